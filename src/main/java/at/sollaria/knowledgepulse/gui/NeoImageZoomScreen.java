/*
 * Opens one multimedia image full screen on a black background in a zoomable view, fitted to that
 * view once it has been laid out. The file path comes from the multimedia object in the
 * "MULTIMEDIA_OBJECT" extra. If that yields no path, the id in "MULTIMEDIA_ID" is looked up
 * through the repository instead. When no path is found or the file cannot be decoded, the error
 * is logged and the screen closes. After layout, a matrix scales the bitmap to fit centred, and
 * the resulting on-screen size is passed to the zoom view.
 */
package at.sollaria.knowledgepulse.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.transition.ChangeImageTransform;
import android.transition.Fade;
import android.view.Window;
import android.widget.ImageView;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.MultimediaRepository;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import at.sollaria.knowledgepulse.gui.helpers.ZoomView;
import at.sollaria.parents.FoxToolbarActivity;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Shows a multimedia image in a zoomable full-screen view.
 */
public class NeoImageZoomScreen extends FoxToolbarActivity {

    /**
     * Decoded bitmap, kept so the layout listener can read its size.
     */
    private Bitmap mImage;

    private ZoomView mZoomView;
    /**
     * Reused across layout passes; each pass rebuilds it from scratch.
     */
    private Matrix mImageMatrix = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so these calls run
        // ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setSharedElementEnterTransition(new ChangeImageTransform());
        getWindow().setSharedElementReturnTransition(new Fade());
        super.onCreate(savedInstanceState);

        IMultimediaFileDao multimediaDao = ((KnowledgePulseApplication) getApplication()).getMultimediaDao();
        MultimediaRepository multimediaRepository = KoinJavaComponent.get(MultimediaRepository.class);

        mZoomView = (ZoomView) findViewById(R.id.zoom_imageView);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        if (getIntent().hasExtra("MULTIMEDIA_OBJECT")) {
            Multimedia multimedia = (Multimedia) getIntent().getSerializableExtra("MULTIMEDIA_OBJECT");
            if (multimedia != null) {
                // An empty result from the dao counts the same as null and triggers the id
                // fallback below.
                String imagePath = multimediaDao.calculateMultimediaFilename("", multimedia);
                if (imagePath == null || imagePath.isEmpty()) {
                    Long multimediaId = (Long) getIntent().getSerializableExtra("MULTIMEDIA_ID");
                    if (multimediaId != null) {
                        // blockingGet waits on the calling thread for the repository lookup before
                        // the path is computed.
                        imagePath = multimediaDao.calculateMultimediaFilename("", multimediaRepository.findMultimedia(multimediaId).blockingGet());
                    }
                    if (imagePath == null || imagePath.isEmpty()) {
                        Timber.e("Cannot use empty image file in NeoImageZoomScreen: %s", multimedia);
                        finish();
                        return;
                    }
                }

                // decodeFile returns null when the file is missing or is not a decodable image;
                // that case is handled just below.
                mImage = BitmapFactory.decodeFile(imagePath);
                if (mImage == null) {
                    Timber.e("Cannot decode image file in NeoImageZoomScreen: %s", imagePath);
                    finish();
                    return;
                }
                mZoomView.setImageBitmap(mImage);
                mZoomView.setScaleType(ImageView.ScaleType.MATRIX);

                // Width and height are zero until layout has run, so fitting waits for this
                // callback. It fires on each layout pass, which refits the image if the view size
                // changes.
                mZoomView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    mImageMatrix.setTranslate(mZoomView.getWidth() / 2 - mImage.getWidth() / 2, mZoomView.getHeight() / 2 - mImage.getHeight() / 2);
                    RectF drawableRect = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
                    RectF viewRect = new RectF(0, 0, mZoomView.getWidth(), mZoomView.getHeight());
                    // CENTER scales uniformly to fit and centres the result. For example, a
                    // 2000x1000 bitmap in a 1000x1600 view is scaled by 0.5 to 1000x500 and
                    // shifted down by 550.
                    mImageMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
                    mZoomView.setImageMatrix(mImageMatrix);

                    RectF rect = new RectF();
                    rect.right = mZoomView.getDrawable().getIntrinsicWidth();
                    rect.bottom = mZoomView.getDrawable().getIntrinsicHeight();
                    // Maps the drawable's bounds through the matrix to get its displayed size,
                    // which is 1000x500 in the example above.
                    mImageMatrix.mapRect(rect);
                    mZoomView.setBlankSpaceSize(rect.width(), rect.height());
                });
            }
        }
    }

    @Override
    protected int createRootLayout() {
        return R.layout.activity_zoomimage;
    }
}
