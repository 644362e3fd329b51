/*
 * Plays a video inside a WebView and moves it into a window-level overlay for fullscreen playback.
 * showVideo picks a NeoVideoPlayerDriver from the video's extension, lets it set up the WebView
 * and load a generated HTML page. The driver's WebView callbacks then report back through
 * onProgressChanged, onProgressError and onLoadResource, which toggle the progress bar, video icon
 * and error icon. Fullscreen state lives in isFullScreenActive, viewFullscreen and
 * customViewCallback, which showFullScreen, hideFullScreen, resetFullScreen and onRotationChanged
 * share. The fullscreen methods read videoDriver, so a successful showVideo call must come first.
 */
package at.sollaria.knowledgepulse.feature.multimedia

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.SdkVersionChecker
import at.sollaria.knowledgepulse.helpers.CrashHelper

import timber.log.Timber

/**
 * Its one constructor takes an AttributeSet, so the player is built from an XML layout, and it
 * inflates view_neo_video_player into itself.
 */
class NeoVideoPlayer : FrameLayout, VideoPlayer {

    companion object {
        const val PROVIDER_YOUTUBE = "YOUTUBE"
        const val PROVIDER_VIMEO = "VIMEO"
        const val MIME_TYPE_HTTPTEXT = "text/html"
        const val MIME_ENCODING_UTF8 = "UTF-8"
        /**
         * Filled in by String.format: %s receives the video id, and each %% becomes a single
         * percent sign in the CSS.
         */
        const val YOUTUBE_PLAYER_TEMPLATE =
                "<!DOCTYPE html><HTML><HEAD><style>*{margin:0;padding:0;} .embed-container{position: relative; padding-bottom: 56%%; height: 0; overflow: hidden} .embed-container iframe {position: absolute; top: 0;   left: 0;    width: 100%%;    height: 100%%;}</style></HEAD><BODY><div class='embed-container'><iframe  allowtransparency='true' type='text/html'   src='https://www.youtube.com/embed/%s?modestbranding=1&rel=0&showinfo=0&fs=1&loop=1&controls=2&autoplay=1' frameBorder='0' allowFullScreen='true' webkitallowfullscreen='true' mozallowfullscreen='true' /></div></BODY></HTML>"
        /**
         * Formatted the same way as the YouTube template, but it also carries its own
         * Content-Security-Policy meta tag, and %s receives the Vimeo video name.
         */
        const val VIMEO_PLAYER_TEMPLATE =
                "<!DOCTYPE html><HTML><HEAD><meta http-equiv=\"Content-Security-Policy\" content=\"default-src * gap:; script-src * 'unsafe-inline' 'unsafe-eval'; connect-src *; img-src * data: blob: android-webview-video-poster:; style-src * 'unsafe-inline';\"><style>*{margin:0;padding:0;} .embed-container{position: relative; padding-bottom: 56%%; height: 0; overflow: hidden} .embed-container iframe {position: absolute; top: 0;   left: 0;    width: 100%%;    height: 100%%;}</style></HEAD><BODY><div class='embed-container'><iframe  allowtransparency='true' type='text/html'   src='https://player.vimeo.com/video/%s'                                                frameborder='0' allowFullScreen='true' webkitallowfullscreen='true' mozallowfullscreen='true' /></div></BODY></HTML>"
        private const val HTML_META_ALLOW_IMAGE =
                "<meta http-equiv=\"Content-Security-Policy\" content=\"default-src * gap:; script-src * 'unsafe-inline' 'unsafe-eval'; connect-src *; img-src * data: blob: android-webview-video-poster:; style-src * 'unsafe-inline';\">"
        private const val HTML_STYLE =
                "<style>*{margin:0;padding:0;} .embed-container{position: relative; padding-bottom: 56%%; height: 0; overflow: hidden} .embed-container iframe {position: absolute; top: 0;   left: 0;    width: 100%%;    height: 100%%;}</style>"
    }

    private lateinit var iconError: View
    private lateinit var innerWebView: WebView
    private lateinit var viewEmbedded: FrameLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var neoVideoPlayerRoot: ViewGroup
    private lateinit var iconVideo: View

    /**
     * Assigned only after a driver has configured the WebView and started loading this video.
     */
    private var lastVideo: Multimedia? = null

    /**
     * Supplied by the WebChromeClient on entering fullscreen; hideFullScreen calls it so the
     * WebView knows fullscreen has ended.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var isFullScreenActive: Boolean = false
    /**
     * The overlay container added to the WindowManager; null until the first fullscreen, and again
     * after a successful removal.
     */
    private var viewFullscreen: ViewGroup? = null
    /**
     * Assigned only when showVideo finds a driver; the fullscreen methods throw if they run before
     * that.
     */
    private lateinit var videoDriver: NeoVideoPlayerDriver

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_neo_video_player, this, true)

        innerWebView = findViewById(R.id.innerWebView)
        viewEmbedded = findViewById(R.id.viewEmbedded)
        progressBar = findViewById(R.id.progressBar)

        neoVideoPlayerRoot = findViewById(R.id.neoVideoPlayerRoot)
        iconError = findViewById(R.id.iconError)
        iconVideo = findViewById(R.id.iconVideo)

        // Animates the height change that resizeAndRefresh applies to the embedded container, so
        // the resize does not jump.
        neoVideoPlayerRoot.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    override fun showVideo(video: Multimedia?) {
        Timber.i("Preparing Video for display")
        if (video == null) {
            Timber.w("Video is null")
            return
        }
        // This local shadows the field, so a failed lookup leaves the previous driver and page
        // untouched.
        var videoDriver: NeoVideoPlayerDriver? = null
        // Any exception while picking a driver counts the same as no driver.
        try {
            videoDriver = getVideoDriver(video)
        } catch (ignore: Throwable) {
        }

        if (videoDriver == null) {
            // Returns before resizing, so the container keeps its previous size.
            Timber.e("Video cannot be played: $video")
            return
        } else {
            // The WebView is paused while the driver is swapped and the new page starts loading,
            // and resumed afterwards.
            pause()
            this.videoDriver = videoDriver
            // Configuring comes before download, so the chrome and view clients are attached
            // before the page begins loading and no progress callback is lost.
            videoDriver.configureDriver(this, innerWebView)
            videoDriver.download(innerWebView, video)
            this.lastVideo = video
            resume()
        }
        resizeAndRefresh(viewEmbedded)
    }

    private fun getVideoDriver(video: Multimedia): NeoVideoPlayerDriver? {
        // Matching is by exact, case-sensitive string. "VIMEO" gives a Vimeo driver whatever the
        // id. "YOUTUBE" with a null id gives null without showing the error icon. Any other
        // extension, such as "MP4", switches the view to its error state and returns null.
        return when (video.extension) {
            "YOUTUBE" -> {
                if (video.id != null) {
                    NeoVideoPlayerYoutubeDriver(video)
                } else {
                    null
                }
            }
            "VIMEO" -> {
                NeoVideoPlayerVimeoDriver()
            }
            else -> {
                val message = "No videoDriver for extension: ${video.extension}"
                Timber.e(message)
                onProgressError(message)
                null
            }
        }
    }

    override fun isFullscreen(): Boolean = isFullScreenActive

    /**
     * Calls WebView.onPause by reflection; any failure is logged to CrashHelper and swallowed, so
     * pausing never throws.
     */
    override fun pause() {
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause")
                    .invoke(innerWebView)
        } catch (e: Exception) {
            CrashHelper.getInstance().logException(e)
            e.printStackTrace()
        }
    }

    /**
     * The reflective counterpart to pause, calling WebView.onResume with the same logging and
     * swallowing.
     */
    override fun resume() {
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume")
                    .invoke(innerWebView)
        } catch (e: Exception) {
            CrashHelper.getInstance().logException(e)
            e.printStackTrace()
        }
    }

    /**
     * While fullscreen, landscape rebuilds the overlay for the new screen size and leaves the
     * embedded layout alone, and portrait leaves fullscreen and resizes the embedded view. When
     * not fullscreen, only the embedded view is resized for the new orientation.
     */
    override fun onRotationChanged(newConfig: Configuration) {
        val localView = viewEmbedded
        try {
            var resetLayout = !isFullScreenActive
            if (isFullScreenActive) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    resetFullScreen()
                } else {
                    hideFullScreen()
                    resetLayout = true
                }
            }

            if (resetLayout) {
                val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                localView.visibility = View.VISIBLE
                localView.refreshDrawableState()
                resizeAndRefresh(localView, isLandscape)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * In landscape both sides wrap their content. Otherwise the height is the screen width divided
     * by 1.6 and truncated, so a 1080-pixel-wide screen gives 675.
     */
    private fun resizeAndRefresh(localView: FrameLayout, isLandscape: Boolean = false) {
        val display =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        val screenWidth = size.x
        val layoutParams = localView.layoutParams
        val playerHeight = (screenWidth / 1.6).toInt()
        if (isLandscape) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = playerHeight
        }

        localView.layoutParams = layoutParams
        localView.visibility = View.VISIBLE
        localView.refreshDrawableState()
    }

    /**
     * When the driver does not support fullscreen, returns false and adds no overlay.
     */
    override fun showFullScreen(
            customView: View,
            callback: WebChromeClient.CustomViewCallback
    ): Boolean {
        if (!videoDriver.isSupportingFullscreen()) {
            Timber.w("not supporting fullscreen")
            isFullScreenActive = false
            return false
        }
        customViewCallback = callback
        // Reuses the existing overlay; hideFullScreen nulls it after a successful removal, so each
        // fullscreen session normally gets a new container.
        if (viewFullscreen == null) {
            viewFullscreen = FrameLayout(context)
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = getFullScreenLayoutParams(windowManager)
        viewFullscreen?.fitsSystemWindows = true
        windowManager.addView(viewFullscreen, params)

        // remove the web view from the embedded container while in fullscreen
        viewEmbedded.removeView(innerWebView)

        // customView is the fullscreen view that the WebChromeClient hands over.
        viewFullscreen?.addView(customView)
        isFullScreenActive = true
        return true
    }

    /**
     * Undoes showFullScreen: it empties and detaches the overlay, notifies the callback, puts the
     * WebView back into viewEmbedded and restores the portrait height.
     */
    override fun hideFullScreen(): Boolean {
        if (!videoDriver.isSupportingFullscreen()) {
            Timber.w("not supporting fullscreen")
            isFullScreenActive = false
            return false
        }
        Timber.i("isFullscreen")
        viewFullscreen?.removeAllViews()
        if (viewFullscreen != null) {
            viewFullscreen?.setVisibility(View.GONE)

            try {
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.removeView(viewFullscreen)
                // Nulled only when removal succeeds, so after a failed removal the reference and
                // the overlay remain.
                viewFullscreen = null
            } catch (wmRemoveViewExc: Exception) {
                Timber.w(" " + "wm.removeView(viewFullscreen) failed " + wmRemoveViewExc.message)
            }
        }

        customViewCallback?.onCustomViewHidden()

        try {
            // addView throws if innerWebView still has a parent, for example when it was never
            // removed; that failure is logged and skipped.
            viewEmbedded.addView(innerWebView)
        } catch (webViewAddExc: Exception) {
            Timber.w("viewEmbedded.addView(innerWebView) failed " + webViewAddExc.message)
        }

        resizeAndRefresh(viewEmbedded, false)

        isFullScreenActive = false
        return true
    }

    /**
     * Removes the overlay and adds it back with parameters built from the current display metrics,
     * so it fills the rotated screen. Each step is caught separately, so a failed removal still
     * attempts the add.
     */
    private fun resetFullScreen(): Boolean {
        if (!isFullScreenActive) {
            return false
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = getFullScreenLayoutParams(windowManager)
        try {
            windowManager.removeView(viewFullscreen)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            windowManager.addView(viewFullscreen, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isFullScreenActive = true
        return true
    }

    private fun getFullScreenLayoutParams(windowManager: WindowManager): WindowManager.LayoutParams {
        // TYPE_APPLICATION_PANEL is used on API 26 and above, TYPE_TOAST below that.
        val windowLayoutParamsType =
                if (SdkVersionChecker.minimum_26_O())
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                else
                    WindowManager.LayoutParams.TYPE_TOAST
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowLayoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        // Draws over status bar
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        )
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Explicit pixel sizes replace MATCH_PARENT, for example 1920 by 1080 on a landscape
        // display reporting those metrics.
        params.width = metrics.widthPixels
        params.height = metrics.heightPixels
        return params
    }

    /**
     * newProgress comes from the WebChromeClient, usually 0 to 100. At 100 or more, the container
     * is resized and the bar and video icon are hidden; below that, the bar is shown.
     */
    fun onProgressChanged(newProgress: Int) {
        progressBar.progress = newProgress
        if (newProgress >= 100) {
            resizeAndRefresh(viewEmbedded)
            hideIconProgress()
        } else {
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Also reached from getVideoDriver for an unknown extension, before any page has loaded.
     */
    fun onProgressError(error: String) {
        Timber.i("Progress error: $error")
        hideIconProgress()
        iconError.visibility = View.VISIBLE
        innerWebView.visibility = View.INVISIBLE
    }

    /**
     * Each loaded resource hides the progress bar and video icon, even before progress reaches
     * 100.
     */
    fun onLoadResource() {
        hideIconProgress()
    }

    private fun hideIconProgress() {
        iconVideo.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    /**
     * Pauses the WebView and stops any load in progress.
     */
    override fun release() {
        pause()
        innerWebView.stopLoading()
    }

}
