package at.sollaria.knowledgepulse.business.model.domain.embeddeds

import java.io.Serializable

/**
 * The default skin a server announces in its ServerInfo; lastEdit is in milliseconds.
 */
class DefaultSkinInfo : Serializable {
    var id: Long = 0
    var lastEdit: Long = 0
    var name: String? = null
    var path: String? = null
}
