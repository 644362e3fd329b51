package at.sollaria.knowledgepulse.business.model.domain.relations

import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy

/**
 * Holds a multimedia with the links whose multimedia_id is the multimedia's id.
 */
class MultimediaWithData {
    //multimedia
    var multimedia: Multimedia? = null

    //links
    var linkedBys: List<MultimediaLinkedBy> = emptyList()
}
