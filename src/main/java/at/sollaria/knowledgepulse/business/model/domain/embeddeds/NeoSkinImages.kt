package at.sollaria.knowledgepulse.business.model.domain.embeddeds

/**
 * Image paths of an online skin; a null path means the skin has no such image.
 */
class NeoSkinImages {
    val splashPortrait: String? = null
    val cockpitPortrait: String? = null
    val launchPortrait: String? = null
}
