/*
 * Serializable pair of a server URL, empty by default, and a nullable serverInfoId.
 */
package at.sollaria.knowledgepulse.business.model.domain

import java.io.Serializable

class PublicServer : Serializable {
    var url: String = ""

    var serverInfoId: Long? = null
}
