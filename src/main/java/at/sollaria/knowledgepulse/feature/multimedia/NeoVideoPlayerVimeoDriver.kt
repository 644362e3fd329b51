/*
 * Supplies the Vimeo page for NeoVideoPlayerDriver, and forwards the WebView's fullscreen and
 * progress events to the owning NeoVideoPlayer. Any navigation the page starts is sent to another
 * app instead of loading in the WebView.
 */
package at.sollaria.knowledgepulse.feature.multimedia

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import at.sollaria.knowledgepulse.common.Multimedia

class NeoVideoPlayerVimeoDriver : NeoVideoPlayerDriver() {

    override fun specificFormattedWebViewHtml(video: Multimedia): String {
        // The name is HTML-encoded so quotes or angle brackets cannot end the src attribute; a
        // null baseName is formatted as the text null.
        return String.format(NeoVideoPlayer.VIMEO_PLAYER_TEMPLATE, video.baseName?.let { TextUtils.htmlEncode(it) })
    }

    override fun specificWebChromeClient(parent: NeoVideoPlayer): WebChromeClient? {
        return object : WebChromeClient() {

            /**
             * The return value of showFullScreen is ignored, and the callback is kept only if
             * fullscreen is supported.
             */
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                parent.showFullScreen(view, callback)
            }

            override fun onHideCustomView() {
                parent.hideFullScreen()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                parent.onProgressChanged(newProgress)
            }
        }
    }

    override fun specificShouldOverrideUrlLoading(webView: WebView, url: String) : Boolean {
        // Opens every requested URL with an ACTION_VIEW intent and returns true, so the WebView
        // itself never loads it.
        webView.context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
        )
        return true
    }

    /**
     * Vimeo always allows fullscreen, so showFullScreen and hideFullScreen always go ahead for
     * this driver.
     */
    override fun isSupportingFullscreen(): Boolean = true
}
