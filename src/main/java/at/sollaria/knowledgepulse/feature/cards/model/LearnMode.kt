/*
 * Lists the learning modes, with two helpers that group BROWSE and INDEX, plus MATCH, for shared
 * checks.
 */
package at.sollaria.knowledgepulse.feature.cards.model

enum class LearnMode {
    LEARNING,
    TEST,
    MATCH,
    INDEX,
    BROWSE;

    fun isBrowseOrIndex(): Boolean {
        return this == BROWSE || this == INDEX
    }

    fun isMatchBrowseOrIndex(): Boolean {
        return this == MATCH || isBrowseOrIndex()
    }
}
