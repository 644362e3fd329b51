package at.sollaria.knowledgepulse.common

/**
 * Types of a card created by the user; the name is sent to the server as the card type.
 */
enum class CardType {
    INFO,
    MCMS,
    MCSS
}
