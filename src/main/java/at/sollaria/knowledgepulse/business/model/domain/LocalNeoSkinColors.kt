/*
 * Locally stored skin colors, persisted with the id and timestamps inherited from KFoxBaseModel.
 * Every color is a nullable String. applyColors overwrites all of them at once from a server
 * NeoSkinColors but leaves the online skin id and last-modified date as they were, and
 * isOnlineSkin only checks whether an online skin id is set.
 */
package at.sollaria.knowledgepulse.business.model.domain

import at.sollaria.knowledgepulse.business.model.domain.embeddeds.NeoSkinColors

/**
 * The colors of the skin deployed on this device. Colors are color strings such as "#RRGGBB".
 * onlineSkinId and onlineSkinLastModifiedDate are set only for a skin that came from the server.
 */
class LocalNeoSkinColors : KFoxBaseModel() {
    /**
     * applyColors never touches this id, so code deploying a server skin must set it itself for
     * isOnlineSkin to become true.
     */
    var onlineSkinId: Long? = null
    var onlineSkinLastModifiedDate: Long? = null

    var background: String? = null
    var onBackground: String? = null
    var surface: String? = null
    var primary: String? = null
    var onPrimary: String? = null
    var secondary: String? = null
    var onSecondary: String? = null
    var error: String? = null
    var onError: String? = null
    var progress: String? = null
    var onProgress: String? = null
    var solutionCorrect: String? = null
    var solutionWrong: String? = null
    var appBar: String? = null
    var onAppBar: String? = null

    var launchScreenBackground: String? = null
    var launchScreenText: String? = null
    var launchScreenIcon: String? = null
    var launchScreenDivider: String? = null
    var launchScreenImageFringe: String? = null

    var cockpitScreenBackground: String? = null
    var cockpitScreenText: String? = null
    var cockpitScreenIcon: String? = null
    var cockpitScreenDivider: String? = null
    var cockpitScreenImageFringe: String? = null

    /**
     * Non-null: applyColors replaces a missing server list with a new empty list.
     */
    var wheelEntries: List<String> = ArrayList()
    var onWheelEntry: String? = null

    val isOnlineSkin: Boolean
        get() = onlineSkinId != null

    /**
     * Copies every color of the online skin, nulls included. Missing wheel entries give an empty
     * list.
     */
    fun applyColors(colors: NeoSkinColors) {
        // Plain field-by-field assignment: a color the server leaves null also clears the local
        // value, so nothing from an earlier skin survives.
        background = colors.background
        onBackground = colors.onBackground
        surface = colors.surface
        primary = colors.primary
        onPrimary = colors.onPrimary
        secondary = colors.secondary
        onSecondary = colors.onSecondary
        error = colors.error
        onError = colors.onError
        progress = colors.progress
        onProgress = colors.onProgress
        solutionCorrect = colors.solutionCorrect
        solutionWrong = colors.solutionWrong
        appBar = colors.appBar
        onAppBar = colors.onAppBar

        launchScreenBackground = colors.launchScreenBackground
        launchScreenText = colors.launchScreenText
        launchScreenIcon = colors.launchScreenIcon
        launchScreenDivider = colors.launchScreenDivider
        launchScreenImageFringe = colors.launchScreenImageFringe

        cockpitScreenBackground = colors.cockpitScreenBackground
        cockpitScreenText = colors.cockpitScreenText
        cockpitScreenIcon = colors.cockpitScreenIcon
        cockpitScreenDivider = colors.cockpitScreenDivider
        cockpitScreenImageFringe = colors.cockpitScreenImageFringe

        // A server list that is present is kept by reference, not copied, so later changes to that
        // list object show up here too.
        wheelEntries = colors.wheelEntries ?: ArrayList()
        onWheelEntry = colors.onWheelEntry
    }
}
