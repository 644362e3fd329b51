/*
 * Singleton hook through which KPAlertDialog is skinned; each dialog is passed to
 * NeoSkinningHelper's shared instance at the moment skinDialog runs.
 */
package at.sollaria.knowledgepulse.common;

import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

/**
 * Skins KPAlertDialogs with the current Neo skin.
 */
public final class SkinDialogHelper implements KPAlertDialog.SkinningHook {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static final SkinDialogHelper INSTANCE = new SkinDialogHelper();

    private SkinDialogHelper() {
    }

    public static SkinDialogHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public void skinDialog(KPAlertDialog dialog) {
        NeoSkinningHelper.Companion.getInstance().applySkinToDialog(dialog);
    }
}
