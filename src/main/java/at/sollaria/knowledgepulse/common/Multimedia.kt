/*
 * Describes one media file, mapped from JSON with Gson: its base name, extension, link, media type
 * and the entities that link to it. toString joins the type, base name, extension and linkedBy
 * into one line.
 */
package at.sollaria.knowledgepulse.common

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Multimedia : KFoxBaseModel(), Serializable {
    var organizationId: Long? = null
    var extension: String? = null
    @SerializedName("basename")
    var baseName: String? = null
    var link: String? = null
    @SerializedName("linkedBy")
    var linkedBy: Collection<MultimediaLinkedBy>? = null
    /**
     * Null when the data carries no type, which is separate from the UNDEFINED constant.
     */
    var mediaType: Type? = null
    override fun toString(): String {
        return "Multimedia: $mediaType $baseName $extension - $linkedBy"
    }

    enum class Type {
        AUDIO, VIDEO, PICTURE, TEXT, UNDEFINED
    }

    companion object {
        private const val serialVersionUID = 8598436517379396542L
    }
}
