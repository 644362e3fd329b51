package at.sollaria.knowledgepulse.feature.cards.card_state

/**
 * Result of evaluating the user's answer to a card.
 */
enum class CardEvaluation {
    CORRECT_ALL,
    WRONG_SOME,
    NOTHING_TO_DO
}
