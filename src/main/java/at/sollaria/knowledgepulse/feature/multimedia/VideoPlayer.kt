/*
 * Callers pass a Multimedia to showVideo, forward lifecycle and rotation events, and hand the
 * WebChromeClient custom view and callback to the fullscreen methods.
 */
package at.sollaria.knowledgepulse.feature.multimedia

import android.content.res.Configuration
import android.view.View
import android.webkit.WebChromeClient

import at.sollaria.knowledgepulse.common.Multimedia

// Playback and fullscreen control for a view that shows a video
interface VideoPlayer {

    fun showVideo(video: Multimedia?)

    fun onRotationChanged(newConfig: Configuration)

    fun release()

    fun resume()

    fun pause()

    fun isFullscreen(): Boolean

    fun hideFullScreen(): Boolean

    fun showFullScreen(customView: View, callback: WebChromeClient.CustomViewCallback): Boolean
}
