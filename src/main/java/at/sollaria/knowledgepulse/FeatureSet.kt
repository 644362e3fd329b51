package at.sollaria.knowledgepulse

/**
 * The features a server offers: learning, Knowledge Match, both or neither.
 */
enum class FeatureSet(private val learning: Boolean, private val knowledgeMatch: Boolean) {
    NONE(false, false),
    LEARNMODE_ONLY(true, false),
    KMATCH_ONLY(false, true),
    LEARNMODE_AND_KMATCH(true, true);

    companion object {
        @JvmStatic
        fun get(enableLearning: Boolean, enableKnowledgeMatch: Boolean): FeatureSet =
            values().first { it.learning == enableLearning && it.knowledgeMatch == enableKnowledgeMatch }
    }
}
