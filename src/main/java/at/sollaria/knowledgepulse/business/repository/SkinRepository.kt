/*
 * Contract for skins: downloading images per ImageKey into files, where a key's file may be null,
 * loading and deploying an online skin by id with a force flag, deploying a server's platform
 * skin, and saving or reading local skin colors.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.model.domain.LocalNeoSkinColors
import at.sollaria.knowledgepulse.business.model.dto.OnlineNeoSkin
import at.sollaria.knowledgepulse.skinning.neolight.ImageKey
import at.sollaria.knowledgepulse.skinning.neolight.ManagedNeoSkin

import io.reactivex.Single

import java.io.File

interface SkinRepository {
    fun loadOnlineImages(map: Map<ImageKey, String>): Single<Map<ImageKey, File?>>

    fun loadAndDeployOnlineSkin(id: Long, force: Boolean): Single<ManagedNeoSkin>

    fun deployPlatformSkin(newServerUrl: String): Single<ManagedNeoSkin>

    fun loadOnlineSkin(id: Long): Single<OnlineNeoSkin>

    fun saveLocalSkin(skinColors: LocalNeoSkinColors): Single<LocalNeoSkinColors>

    fun getLocalSkin(): Single<LocalNeoSkinColors>
}
