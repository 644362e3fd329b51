package at.sollaria.knowledgepulse.feature.multimedia

import android.content.res.Configuration

/**
 * Screen or fragment that shows videos and must pass rotation and back navigation to them.
 */
interface VideoControlScreen {

    /**
     * @return true if the change was handled
     */
    fun handleRotationChange(newConfig: Configuration): Boolean

    /**
     * @return true if back was consumed, for example by leaving fullscreen
     */
    fun interceptOnBackPressed(): Boolean

    /**
     * @return true if the back or up action was handled
     */
    fun backOrUpAction(): Boolean
}
