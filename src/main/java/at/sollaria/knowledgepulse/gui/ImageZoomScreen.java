/*
 * Shows a single multimedia image full screen in a zoomable view, skinned for a course. onCreate
 * resolves the course from an explicit id extra or, failing that, from the active course. It then
 * decodes the image file named by the multimedia's data-access helper and fits the image to the
 * view once layout has given the view a size.
 */
package at.sollaria.knowledgepulse.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.gui.helpers.ZoomView;
import at.sollaria.knowledgepulse.gui.interfaces.CourseSkinableActivity;
import at.sollaria.parents.FoxToolbarActivity;

import org.koin.java.KoinJavaComponent;

@Deprecated
public class ImageZoomScreen extends FoxToolbarActivity implements CourseSkinableActivity {
    /**
     * Intent extra key for the course id; when it is absent, the active course is used.
     */
    public static final String COURSE_ID = "courseId";
    private Matrix mImageMatrix = new Matrix();
    private Bitmap mImage;
    private ZoomView mZoomView;
    private Course mCourse;
    private CoursesRepository coursesRepository;

    @Override
    protected int createRootLayout() {
        return R.layout.activity_zoomimage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The course is loaded before super.onCreate, so getCourse() already returns it while the
        // parent activity sets itself up.
        coursesRepository = KoinJavaComponent.get(CoursesRepository.class);

        if (getIntent().hasExtra(COURSE_ID)) {
            final long courseId = getIntent().getLongExtra(COURSE_ID, -1);
            // blockingGet waits for the repository on the calling thread.
            mCourse = coursesRepository.getSubscribedCourse(courseId).blockingGet();
        } else {
            mCourse = coursesRepository.getActiveCourse().blockingGet();
        }

        super.onCreate(savedInstanceState);

        mZoomView = (ZoomView) findViewById(R.id.zoom_imageView);

        if (getIntent().hasExtra("MULTIMEDIA_OBJECT")) {
            Multimedia mMultimedia =
                    (Multimedia) getIntent().getSerializableExtra("MULTIMEDIA_OBJECT");
            if (mMultimedia != null) {
                KnowledgePulseApplication application = (KnowledgePulseApplication) getApplication();
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded, a case the layout listener checks for.
                mImage = BitmapFactory.decodeFile(application.getMultimediaDao().calculateMultimediaFilename("", mMultimedia));

                mZoomView.setImageBitmap(mImage);
                mZoomView.setScaleType(ImageView.ScaleType.MATRIX);
                // The view's width and height are zero until layout, so fitting is deferred to a
                // global layout callback; the listener stays registered and runs again on each
                // layout pass.
                mZoomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mImage == null) return;
                        mImageMatrix.setTranslate((mZoomView.getWidth() / 2) - (mImage.getWidth() / 2),
                                (mZoomView.getHeight() / 2) - (mImage.getHeight() / 2));
                        // Fit to screen.
                        RectF mbmprc = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
                        RectF vw = new RectF(0, 0, mZoomView.getWidth(), mZoomView.getHeight());

                        // Replaces the matrix with a uniform scale that fits the whole image
                        // inside the view and centres it; for example, a 400x200 image in a
                        // 1000x1000 view is scaled by 2.5 to 1000x500 and shifted down by 250.
                        mImageMatrix.setRectToRect(mbmprc, vw, Matrix.ScaleToFit.CENTER);

                        mZoomView.setImageMatrix(mImageMatrix);
                        RectF rectF = new RectF();
                        rectF.right = mZoomView.getDrawable().getIntrinsicWidth();
                        rectF.bottom = mZoomView.getDrawable().getIntrinsicHeight();
                        // Maps the drawable's intrinsic bounds through the final matrix to get the
                        // displayed size, which the zoom view receives as its blank space size.
                        mImageMatrix.mapRect(rectF);
                        mZoomView.setBlankSpaceSize(rectF.width(), rectF.height());
                    }
                });
            }
        }
    }

    /**
     * Returns the course resolved in onCreate before the parent setup ran.
     */
    @Override
    public Course getCourse() {
        return mCourse;
    }
}
