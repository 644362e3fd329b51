/*
 * Declares how the app's locally stored skin is handled: startup loading, either directly or as an
 * RxJava Single, reading the deployed skin and its colors, and storing an online or platform skin.
 */
package at.sollaria.knowledgepulse.skinning.neolight;

import at.sollaria.knowledgepulse.business.model.domain.LocalNeoSkinColors;
import at.sollaria.knowledgepulse.business.model.dto.OnlineNeoSkin;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface SkinFileManager {
    ManagedNeoSkin onAppInit() throws IOException;

    LocalNeoSkinColors getDeployedSkinColors();

    ManagedNeoSkin loadDeployedSkin() throws IOException;

    boolean hasDeployedSkin() throws IOException;

    boolean saveOnlineSkin(OnlineNeoSkin skin, Map<ImageKey, File> loadOnlineImages);

    boolean deployPlatformSkin(String platformHost);

    Single<ManagedNeoSkin> handleOnAppInit();
}
