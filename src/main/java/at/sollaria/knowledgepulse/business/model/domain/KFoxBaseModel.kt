package at.sollaria.knowledgepulse.business.model.domain

import java.io.Serializable

/**
 * Common base of all persisted models: the row id plus the creation and modification timestamps
 * (milliseconds since epoch) that KFoxDao stamps on every write.
 */
abstract class KFoxBaseModel : Serializable {
    open var id: Long? = null

    var createdAt: Long? = null

    var modifiedAt: Long? = null
}
