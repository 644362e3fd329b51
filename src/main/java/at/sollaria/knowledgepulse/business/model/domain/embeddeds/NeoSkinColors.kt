/*
 * Server-side skin colors, all nullable Strings; LocalNeoSkinColors.applyColors copies every one
 * of them.
 */
package at.sollaria.knowledgepulse.business.model.domain.embeddeds

/**
 * Colors of an online skin as sent by the server.
 */
class NeoSkinColors {
    /**
     * These are vals initialized to null with no constructor parameters, so other values can only
     * arrive through code that writes the fields directly, such as a reflective deserializer.
     */
    val background: String? = null
    val onBackground: String? = null
    val surface: String? = null
    val primary: String? = null
    val onPrimary: String? = null
    val secondary: String? = null
    val onSecondary: String? = null
    val error: String? = null
    val onError: String? = null
    val progress: String? = null
    val onProgress: String? = null
    val solutionCorrect: String? = null
    val solutionWrong: String? = null
    val appBar: String? = null
    val onAppBar: String? = null

    val launchScreenBackground: String? = null
    val launchScreenText: String? = null
    val launchScreenIcon: String? = null
    val launchScreenDivider: String? = null
    val launchScreenImageFringe: String? = null

    val cockpitScreenBackground: String? = null
    val cockpitScreenText: String? = null
    val cockpitScreenIcon: String? = null
    val cockpitScreenDivider: String? = null
    val cockpitScreenImageFringe: String? = null

    /**
     * Nullable, unlike LocalNeoSkinColors.wheelEntries, which turns null into an empty list.
     */
    val wheelEntries: List<String>? = null
    val onWheelEntry: String? = null
}
