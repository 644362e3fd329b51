/*
 * Displays one image drawable inside an inflated layout, with an optional zoom button and a
 * fallback state for a missing image. The constructor reads four XML flags and prepares two sets
 * of layout params, one for a real image and one for the missing-image icon, and setImageDrawable
 * switches between them. The zoom button opens a zoom screen carrying the last multimedia passed
 * in, plus the course id once setCourse has been called. A tap on the missing-image icon shows an
 * error dialog. The bitmap of a replaced drawable is recycled, so a drawable handed in here should
 * not be drawn anywhere else afterwards.
 */
package at.sollaria.knowledgepulse.gui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import timber.log.Timber;

/**
 * This is the Layout element where image can be displayed. An optional "Open in Zoomview" button can be added if needed.
 */
public class KPImageView extends RelativeLayout implements View.OnClickListener, MultiMediaView {
    /**
     * Drawable currently shown; its bitmap is recycled when a different drawable replaces it or
     * when recycleImage is called.
     */
    private Drawable mDrawable;
    private Multimedia multimedia;
    private boolean showZoomButton;
    private boolean fitScreen;
    private boolean showWhiteBorder;
    private boolean scaleUp;

    /**
     * Visibility the XML asked for. It is restored on the zoom button whenever a real image is set
     * after the missing-image state hid the button.
     */
    private int mZoomButtonVisibility = View.VISIBLE;

    /**
     * Params for a real image: the inflated image params, unless scaleUp swapped in full-width
     * ones.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Params for the missing-image icon: wrap content, pinned top-left, with the image's left
     * margin used on all four sides.
     */
    private LinearLayout.LayoutParams mMissingImageLayoutParams;

    private Button zoomButton;
    private ImageView image;

    private Course mCourse;

    public KPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //load from xml
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.kp_image_viewer, this);

        // Defaults when an attribute is absent: no zoom button, fit to screen, no border and no
        // upscaling; the TypedArray must be recycled once it has been read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.KPImageViewer);

        this.showZoomButton = ta.getBoolean(R.styleable.KPImageViewer_showZoomButton, false);
        this.fitScreen = ta.getBoolean(R.styleable.KPImageViewer_fitScreen, true);
        this.showWhiteBorder = ta.getBoolean(R.styleable.KPImageViewer_showWhiteBorder, false);
        this.scaleUp = ta.getBoolean(R.styleable.KPImageViewer_scaleUp, false);
        ta.recycle();

        zoomButton = (Button) findViewById(R.id.imageviewer_zoomButton);
        zoomButton.setOnClickListener(this);

        image = (ImageView) findViewById(R.id.imageviewer_image);

        if (!showZoomButton) {
            mZoomButtonVisibility = View.GONE;
            // These are the image's own params, edited in place, so the margin read below becomes
            // zero too; without a zoom button the missing-image icon also gets margin 0.
            LinearLayout.LayoutParams cfgParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            cfgParams.setMargins(0, 0, 0, 0);
        }

        //button only visible when demanded via xml
        zoomButton.setVisibility(mZoomButtonVisibility);

        mLayoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        int margin = mLayoutParams.leftMargin;

        mMissingImageLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mMissingImageLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mMissingImageLayoutParams.setMargins(margin, margin, margin, margin);

        //resize the displayed image to to view size
        if (fitScreen) {
            // Caps the image at three quarters of the display height; for example, a 1920 px tall
            // display gives 1440.
            int maxImageHeight = (int) (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getHeight() * 0.75);
            image.setMaxHeight(maxImageHeight);
        }

        if (scaleUp) {
            // Fresh params carry no margins, so with scaleUp the image drops the margins from the
            // layout and fills the width.
            mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            image.setLayoutParams(mLayoutParams);
        }

        //only for using no image dialog
        image.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this turns clicks back off. Only the
        // missing-image state in setImageDrawable enables taps again.
        image.setClickable(false);

        if(showWhiteBorder){
            image.setBackgroundResource(R.drawable.white_border_background);
        }

    }

    /**
     * Recomputes the height cap from the current display, for example after a rotation changes the
     * display height.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        if (fitScreen) {
            int maxImageHeight = (int) (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getHeight() * 0.75);
            image.setMaxHeight(maxImageHeight);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shared handler for both the zoom button and the image; the image only delivers clicks while
     * it shows the missing-image icon.
     */
    public void onClick(View v) {
        if (v == zoomButton) {
            Timber.i("zoom button clicked");

            Intent i = new Intent(getContext(), ImageZoomScreen.class);

            // Carries whatever multimedia the last setImageDrawable call stored, which is null if
            // none was set yet.
            i.putExtra("MULTIMEDIA_OBJECT", multimedia);
            if(this.mCourse != null){
                i.putExtra("courseId", this.mCourse.getId());
            }
            getContext().startActivity(i);
        } else if (v == image) {
            showNoImageDialog();
        }
    }

    /**
     * A null drawable switches to the missing-image state. Otherwise the real-image params and the
     * XML zoom visibility are restored, since an earlier null call may have replaced them.
     */
    public void setImageDrawable(Drawable drawable, Multimedia multimedia) {

        if (drawable == null) {
            image.setImageDrawable(NeoSkinningHelper.Companion.getInstance().getNeoIconDrawable(getContext(), NeoIconKey.IC_IMAGE_MISSING, NeoIconColorType.SECONDARY));

            //show dialog when clicked
            image.setClickable(true);
            //change the layout behavior: avoid white space at bottom and center drawable
            image.setLayoutParams(mMissingImageLayoutParams);

            //button useless in this state
            zoomButton.setVisibility(View.GONE);

        } else {
            image.setImageDrawable(drawable);

            //default state for a real image
            image.setClickable(false);
            image.setLayoutParams(mLayoutParams);
            zoomButton.setVisibility(mZoomButtonVisibility);
        }

        // Must run before mDrawable is reassigned. At this point it still refers to the previous
        // drawable, which the view has just stopped showing unless the same drawable is set again,
        // so only that old bitmap is recycled.
        if (mDrawable != drawable) {
            recycleImage();
        }

        mDrawable = drawable;
        this.multimedia = multimedia;

        // Lets the view resize to keep the drawable's aspect ratio instead of leaving blank bands.
        image.setAdjustViewBounds(true);

        // weird stuff to display images properly
        if (!fitScreen) {
            // Without fit-to-screen, the drawable is scaled to fill the view and the overflow is
            // cropped.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Error dialog with a single OK button that only closes it.
     */
    private void showNoImageDialog() {

        KPAlertDialog.Builder builder = new KPAlertDialog.Builder(getContext());

        builder.setTitle(R.string.error_dialog_title);
        builder.setMessage(R.string.Error_ImageCouldNotBeLoaded);

        builder.setNeutralButton(R.string.btn_ok, null);

        builder.show(SkinDialogHelper.getInstance());
    }

    /**
     * Only BitmapDrawables are freed; other drawable types, null bitmaps and already recycled
     * bitmaps are left alone. A recycled bitmap can no longer be drawn, so call this only once the
     * drawable is off screen.
     */
    public void recycleImage() {
        if (mDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
    }

    /**
     * Optional; when set, the course id goes along with the zoom screen request.
     */
    public void setCourse(Course course) {
        this.mCourse = course;
    }
}
