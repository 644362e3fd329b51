package at.sollaria.knowledgepulse.common

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel

import java.io.Serializable
import java.util.Date

/**
 * Skin assigned to a course, as parsed from the course data.
 */
class Skin : KFoxBaseModel(), Serializable {
    var name: String? = null
    var description: String? = null
    var path: String? = null
    var lastEdit: Date? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
