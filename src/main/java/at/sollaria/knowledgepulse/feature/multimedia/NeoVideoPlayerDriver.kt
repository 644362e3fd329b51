/*
 * Provides the shared WebView setup and page loading for a video provider, while each subclass
 * supplies the HTML page, the WebChromeClient, the URL-loading behaviour and whether fullscreen is
 * allowed. NeoVideoPlayer calls configureDriver and then download on the same WebView. The
 * WebViewClient installed here passes resource loads and main-frame or player errors back to the
 * player.
 */
package at.sollaria.knowledgepulse.feature.multimedia

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import at.sollaria.knowledgepulse.common.Multimedia

abstract class NeoVideoPlayerDriver {

    /**
     * Returns the complete HTML page that download loads into the WebView.
     */
    abstract fun specificFormattedWebViewHtml(video: Multimedia): String
    /**
     * A null return leaves the WebView without a chrome client, so no progress or fullscreen
     * callbacks reach the player.
     */
    abstract fun specificWebChromeClient(parent: NeoVideoPlayer): WebChromeClient?
    abstract fun specificShouldOverrideUrlLoading(webView: WebView, url: String): Boolean
    /**
     * showFullScreen and hideFullScreen return false without acting when this returns false.
     */
    abstract fun isSupportingFullscreen(): Boolean

    @Suppress("DEPRECATION")
    fun configureDriver(neoVideoPlayer: NeoVideoPlayer, webView: WebView) {

        val webSettings: WebSettings = webView.settings
        webSettings.builtInZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.useWideViewPort = false
        webSettings.loadWithOverviewMode = true
        webSettings.saveFormData = true
        // JavaScript and DOM storage are enabled for the embedded player page.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        // A fully transparent background, so the container shows through until the page draws.
        webView.setBackgroundColor(0x00000000)

        val webChromeClient = specificWebChromeClient(neoVideoPlayer)

        webView.webChromeClient = webChromeClient

        webView.webViewClient = object : WebViewClient() {

            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                // Lets each provider decide whether a navigation leaves the WebView.
                return specificShouldOverrideUrlLoading(webView, url)
            }

            // This overload is only called on API 23 and above. Only a failed main frame or player
            // document switches the player to its error state, not a failed subresource.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // The page is local HTML and the player lives in an iframe of these addresses.
                val url = request.url
                val isPlayerDocument =
                    (url.host == "www.youtube.com" && url.path?.startsWith("/embed/") == true) ||
                    (url.host == "player.vimeo.com" && url.path?.startsWith("/video/") == true)
                if (request.isForMainFrame || isPlayerDocument) {
                    neoVideoPlayer.onProgressError(error.toString())
                }
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                // Each resource load hides the player's progress indicator.
                neoVideoPlayer.onLoadResource()
            }
        }

        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
    }

    @SuppressLint("NewApi", "SetJavaScriptEnabled", "SetJavaScriptEnabled")
    fun download(webView: WebView, video: Multimedia) {
        // Loads the generated HTML directly as UTF-8 text/html instead of navigating to a URL;
        // configureDriver must have run first so the clients see this load.
        webView.loadDataWithBaseURL("", specificFormattedWebViewHtml(video), NeoVideoPlayer.MIME_TYPE_HTTPTEXT, NeoVideoPlayer.MIME_ENCODING_UTF8, "")
    }
}
