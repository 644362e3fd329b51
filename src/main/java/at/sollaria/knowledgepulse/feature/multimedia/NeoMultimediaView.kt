/*
 * A FrameLayout that shows one Multimedia item as an image, as audio or as video, using three
 * child views inflated once when it is constructed. Each display call first hides all three
 * children, then shows the one it needs. stopAllMedia runs on detach as well: it releases both
 * players and recycles the shown bitmap. After prepareListener, tapping the image opens a zoom
 * screen with a shared-element transition. Only displayVideo stores the item, so that resetVideo
 * can show it again.
 */
package at.sollaria.knowledgepulse.feature.multimedia

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.gui.NeoImageZoomScreen
import at.sollaria.knowledgepulse.gui.helpers.AudioPlayer

import timber.log.Timber

class NeoMultimediaView(context: Context, attrs: AttributeSet?) : FrameLayout(
    context,
    attrs
) {

    companion object {
        private const val GUARANTED_DPI = 300.0

        /**
         * 300 / 300 gives 1.0: a width-to-height ratio at or below it counts as portrait or
         * square.
         */
        private var RATIO = GUARANTED_DPI / GUARANTED_DPI
    }

    private var root: View? = null
    private var imageView: AppCompatImageView? = null
    private var audioPlayer: AudioPlayer? = null
    private var neoVideoPlayer: NeoVideoPlayer? = null

    private var currentMultimedia: Multimedia? = null

    /**
     * Width divided by height of the last image shown; 0 until displayImage runs.
     */
    private var lastImageRatio = 0f
    private var lastImageScaleType: ImageView.ScaleType? = null

    init {
        createViews(context)
    }

    private fun createViews(context: Context) {
        // With attachToRoot set to true, the children are added to this view and the returned view
        // is this FrameLayout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_neo_multimedia_view, this, true);
        this.root = view

        imageView = view.findViewById(R.id.multimedia_imageview)
        audioPlayer = view.findViewById(R.id.multimedia_audioplayer)
        neoVideoPlayer = view.findViewById(R.id.multimedia_neovideoplayer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopAllMedia()
    }

    fun displayImage(imageDrawable: Drawable, multimedia: Multimedia) {
        Timber.d("display multimedia " + multimedia.baseName)

        hideAllViews()
        imageView!!.setImageDrawable(imageDrawable)
        imageView!!.visibility = View.VISIBLE

        // Example: a 800x400 drawable gives 2.0, which is above 1.0, so it gets FIT_CENTER with
        // adjustViewBounds. A 400x800 drawable gives 0.5, so it gets CENTER_INSIDE with padding.
        lastImageRatio =
            imageDrawable.intrinsicWidth.toFloat() / imageDrawable.intrinsicHeight.toFloat()

        Timber.i("Image ratio = $lastImageRatio vs $RATIO")

        lastImageScaleType = ImageView.ScaleType.CENTER_INSIDE

        if (lastImageRatio <= RATIO) {
            lastImageScaleType = ImageView.ScaleType.CENTER_INSIDE

            // The padding is in raw pixels. Neither branch undoes the other branch's padding or
            // adjustViewBounds, so values set for an earlier image stay on the view.
            imageView!!.setPadding(16, 16, 16, 16)
        } else {
            imageView!!.adjustViewBounds = true
            lastImageScaleType = ImageView.ScaleType.FIT_CENTER
        }
        imageView!!.scaleType = lastImageScaleType
    }

    fun prepareListener(activity: Activity, multimedia: Multimedia) {
        imageView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The name is the same string passed to makeSceneTransitionAnimation, so the
                // framework can pair this view with the target's shared element.
                imageView!!.transitionName = "transitionMultimediaImage"
                startMultimediaScreen(activity, multimedia)
            }
        })
    }

    private fun startMultimediaScreen(activity: Activity, multimedia: Multimedia) {
        val fullscreenImageIntent = Intent()
        fullscreenImageIntent.setClass(activity, NeoImageZoomScreen::class.java)
        // The item is passed both as an extra object and by its id.
        fullscreenImageIntent.putExtra("MULTIMEDIA_OBJECT", multimedia)
        fullscreenImageIntent.putExtra("MULTIMEDIA_ID", multimedia.id)

        val options: ActivityOptions = ActivityOptions
            .makeSceneTransitionAnimation(
                activity,
                imageView,
                "transitionMultimediaImage"
            )
        activity.startActivity(fullscreenImageIntent, options.toBundle())
    }

    fun displayVideo(multimedia: Multimedia) {
        currentMultimedia = multimedia
        hideAllViews()
        neoVideoPlayer!!.visibility = View.VISIBLE
        neoVideoPlayer!!.showVideo(multimedia)
    }

    /**
     * Returns whether the player accepted the path; on failure all three children stay hidden.
     */
    fun displayAudio(audioPath: String): Boolean {
        hideAllViews()
        if (audioPlayer!!.setAudioSourcePath(audioPath)) {
            audioPlayer!!.visibility = View.VISIBLE
            return true
        }
        audioPlayer!!.visibility = View.GONE
        return false
    }

    fun displayNone() {
        hideAllViews()
    }

    /**
     * The safe calls let this run even when the child views were not found, as happens on detach.
     */
    fun stopAllMedia() {
        audioPlayer?.stopMediaPlayer()
        audioPlayer?.release()

        neoVideoPlayer?.release()

        releaseImage()
    }

    /**
     * Only a BitmapDrawable is cleared and recycled; any other drawable stays set on the view. The
     * drawable is removed from the view before recycling so the view never draws a recycled
     * bitmap.
     */
    private fun releaseImage() {
        if (imageView == null) return
        if (imageView!!.drawable == null) return

        val bitmapDrawable: BitmapDrawable
        if (imageView!!.drawable is BitmapDrawable) {
            bitmapDrawable = imageView!!.drawable as BitmapDrawable

            imageView!!.setImageDrawable(null)
            imageView!!.visibility = View.GONE

            if (bitmapDrawable.bitmap != null
                && !bitmapDrawable.bitmap.isRecycled
            ) try {
                bitmapDrawable.bitmap.recycle()
            } catch (e: Throwable) {
                Timber.w(e, "Could not be recycled")
            }
        }
    }

    private fun hideAllViews() {
        // GONE rather than INVISIBLE, so hidden children take no space in the frame.
        audioPlayer?.visibility = View.GONE
        imageView?.visibility = View.GONE
        neoVideoPlayer?.visibility = View.GONE
    }

    /**
     * Shows the last video again through displayVideo and does nothing if no video was ever shown.
     * displayImage does not clear the stored item, so calling this after an image switches back to
     * the last video.
     */
    fun resetVideo() {
        if (currentMultimedia != null) {
            displayVideo(currentMultimedia!!)
        }
    }

    /**
     * Returns true only when the video player was in fullscreen and has now left it, so the caller
     * knows whether the call had an effect.
     */
    fun hideFullscreen(): Boolean {
        val pneoVideoPlayer = neoVideoPlayer
        if (pneoVideoPlayer != null) {
            if (pneoVideoPlayer.isFullscreen()) {
                pneoVideoPlayer.hideFullScreen()
                return true
            }
        }
        return false
    }

    fun onRotationChanged(newConfig: Configuration) {
        neoVideoPlayer?.onRotationChanged(newConfig)
    }
}
