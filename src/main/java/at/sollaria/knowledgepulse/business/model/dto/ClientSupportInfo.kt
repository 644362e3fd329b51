/*
 * Mutable holder for a client's support status, newer-version flag, grace period bounds and
 * localized text.
 */
package at.sollaria.knowledgepulse.business.model.dto

/**
 * Infos about client support
 */
class ClientSupportInfo : RestResponse() {
    var supportStatus = ""
    var knownNewerVersion = false
    var graceBeg: Long? = null
    var graceEnd: Long? = null
    var text = ""
    var locale = ""
}
