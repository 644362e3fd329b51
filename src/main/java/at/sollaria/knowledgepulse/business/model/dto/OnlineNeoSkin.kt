/*
 * Describes a skin offered online and maps it onto the local skin record; colors come from the
 * skinLiteColors JSON key. getImageMap turns optional image paths into a key map, while
 * deriveLocalSkin and updateLocalSkin copy colors, online id and modification time into
 * LocalNeoSkinColors, the values isNewerThanLocal and isSameAsLocal compare.
 */
package at.sollaria.knowledgepulse.business.model.dto

import at.sollaria.knowledgepulse.business.model.domain.LocalNeoSkinColors
import at.sollaria.knowledgepulse.business.model.domain.embeddeds.NeoSkinColors
import at.sollaria.knowledgepulse.business.model.domain.embeddeds.NeoSkinImages
import at.sollaria.knowledgepulse.skinning.neolight.ImageKey

import com.google.gson.annotations.SerializedName

/**
 * Info about online NeoSkins.
 */
class OnlineNeoSkin {
    val id: Long? = null
    val name: String? = null
    val lastModifiedDate: Long? = null

    @SerializedName("skinLiteColors")
    val colors: NeoSkinColors? = null

    val images: NeoSkinImages? = null

    /**
     * Only the three portrait images are mapped; null paths are skipped, and missing images yield
     * an empty map.
     */
    fun getImageMap(): HashMap<ImageKey, String> {
        val imagePathMap = HashMap<ImageKey, String>(30)
        if (images == null) return imagePathMap

        setMapValue(imagePathMap, images.splashPortrait, ImageKey.IMG_SPLASH_PORTRAIT)
        setMapValue(imagePathMap, images.cockpitPortrait, ImageKey.IMG_COCKPITBANNER_PORTRAIT)
        setMapValue(imagePathMap, images.launchPortrait, ImageKey.IMG_LAUNCHBANNER_PORTRAIT)
        return imagePathMap
    }

    private fun setMapValue(imagePathMap: HashMap<ImageKey, String>, value: String?, imageKey: ImageKey) {
        if (value != null) imagePathMap[imageKey] = value
    }

    ////////AUXILIARY METHODS

    fun isNewerThanLocal(other: LocalNeoSkinColors): Boolean {
        // A missing date counts as 0, so dated skins beat undated local copies, and two missing
        // dates are not newer.
        return (lastModifiedDate ?: 0L) > (other.onlineSkinLastModifiedDate ?: 0L)
    }

    fun isSameAsLocal(other: LocalNeoSkinColors): Boolean {
        // A null id never matches, even when the local id is null too.
        return id != null && other.onlineSkinId == id
    }

    fun deriveLocalSkin(): LocalNeoSkinColors {
        val newlocSkin = LocalNeoSkinColors()

        newlocSkin.id = null
        if (colors != null) {
            newlocSkin.applyColors(colors)
        }

        newlocSkin.onlineSkinLastModifiedDate = lastModifiedDate
        newlocSkin.onlineSkinId = id
        return newlocSkin
    }

    fun updateLocalSkin(localSkinColors: LocalNeoSkinColors) {
        if (colors != null) {
            localSkinColors.applyColors(colors)
        }

        localSkinColors.onlineSkinLastModifiedDate = lastModifiedDate
        localSkinColors.onlineSkinId = id
    }

}
