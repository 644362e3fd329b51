package at.sollaria.knowledgepulse.feature.cards.model

/**
 * What the learning screen has to do after the current card was handled.
 */
enum class CardHandleReaction {
    UNDEFINED,
    STOPPED,
    SOLVED,
    SOLVED_INTERVENTION,
    DISMISSED,
    DISMISSED_INTERVENTION,
    BROWSEINDEX_FINISHED,
    MATCH_ROUND_ENDED,
    TEST_FINISHED,
    LEARN_FINISHED
}
