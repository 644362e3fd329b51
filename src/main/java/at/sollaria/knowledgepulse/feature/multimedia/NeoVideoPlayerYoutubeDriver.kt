/*
 * Builds an HTML page that embeds a YouTube player iframe for a Multimedia item, using its
 * baseName as the video id, and supplies it to the NeoVideoPlayerDriver base. Fullscreen does not
 * happen inside the page. Instead, the chrome client's onShowCustomView opens the watch URL
 * through a VIEW intent. Load progress is forwarded to the parent NeoVideoPlayer.
 */
package at.sollaria.knowledgepulse.feature.multimedia

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import at.sollaria.knowledgepulse.common.Multimedia

import timber.log.Timber

class NeoVideoPlayerYoutubeDriver(val video : Multimedia) : NeoVideoPlayerDriver() {
    /**
     * Prefix for the watch link; baseName is appended to it in onShowCustomView.
     */
    val PROVIDER_YOUTUBE_FULLSCREEN_URL = "https://www.youtube.com/watch?v="

    /**
     * In-page fullscreen is not offered; fullscreen requests are routed to an external viewer by
     * the chrome client below.
     */
    override fun isSupportingFullscreen(): Boolean {
        return false
    }

    override fun specificFormattedWebViewHtml(video: Multimedia): String {

        // Any extension other than "YOUTUBE" is rejected before markup is built.
        if (video.extension != "YOUTUBE") {
            throw IllegalArgumentException("No support for " + video + ".extension")
        }

        // The doubled %% become literal percent signs, and the single %s takes baseName, so
        // baseName "abc" yields src .../embed/abc?modestbranding=1... The padding-bottom of 56%
        // with zero height keeps the container near a 16:9 ratio of its width.
        return String.format(
            "<!DOCTYPE html>" + "<HTML>" +
                    "<HEAD>" +
                    "<style>*{margin:0;padding:0;} .embed-container{position: relative; padding-bottom: 56%%; height: 0; overflow: hidden} .embed-container iframe {position: absolute; top: 0;"
                    +
                    "   left: 0;" +
                    "    width: 100%%;" +
                    "    height: 100%%;}</style>" +
                    "</HEAD>" +
                    "<BODY>" +
                    "<div class='embed-container'>"
                    + "<iframe " +
                    " allowtransparency='true' type='text/html' " +
                    "  " +
                    "src='https://www.youtube.com/embed/%s" +
                    "?modestbranding=1&rel=0&showinfo=0&fs=1&loop=1&controls=2&"
                    + "autoplay=1' frameBorder='0' allowFullScreen='true' webkitallowfullscreen='true' mozallowfullscreen='true' />" +
                    "</div>" +
                    "</BODY>" +
                    "</HTML>",
            video.baseName
        )
    }

    /**
     * Returning false lets the WebView load every URL itself.
     */
    override fun specificShouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        return false
    }

    override fun specificWebChromeClient(parent: NeoVideoPlayer): WebChromeClient {
        return object : WebChromeClient() {
            override fun onShowCustomView(
                view: View,
                callback: CustomViewCallback
            ) {
                Timber.i("onShowCustomView not implemented for Youtube")

                try {
                    // This uses the class's video property, not a method parameter. Any failure in
                    // parsing or startActivity, such as no activity handling the intent, is logged
                    // rather than thrown, and the custom view and callback are left unused.
                    val uri = Uri.parse(PROVIDER_YOUTUBE_FULLSCREEN_URL + video.baseName)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.putExtra("force_fullscreen", true)
                    parent.context.startActivity(intent)
                } catch (e: Exception) {
                    Timber.w(e.message, e)
                }

            }

            override fun onHideCustomView() {
                Timber.i("onHideCustomView not implemented for Youtube")
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                parent.onProgressChanged(newProgress)
            }
        }
    }
}
