package at.sollaria.knowledgepulse.business.model.domain

/**
 * A selectable platform, read from the bundled platforms.json. The name is what the platform
 * picker shows.
 */
data class LearningPlatform(
    val name: String,
    val host: String,
    val overrideCockpitTitle: String? = null
) {
    override fun toString(): String = name
}
