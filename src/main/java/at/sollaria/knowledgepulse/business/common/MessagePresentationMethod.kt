package at.sollaria.knowledgepulse.business.common

/**
 * How a message is shown to the user.
 */
enum class MessagePresentationMethod {
    DIALOG,
    TOAST
}
