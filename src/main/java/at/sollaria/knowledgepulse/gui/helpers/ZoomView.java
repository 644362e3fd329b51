/*
 * Keeps one Matrix that both gestures change. The scale detector post-scales it around the pinch
 * focus, and one-finger moves post-translate it. After each change, applyMatrix shifts the mapped
 * image back within the view before it hands the matrix to the view. setImageMatrix replaces the
 * matrix and resets the zoom to 1. When a blank-space size is set, it replaces the drawable's
 * mapped size in that bounds check, scaled by the current zoom.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that can be zoomed with two fingers and moved with one. The image matrix set from
 * outside is the starting state; the image cannot be zoomed out below it, and it cannot be moved
 * further than the blank space around the shown image allows.
 */
public class ZoomView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Zoom relative to the starting matrix, kept between 1 and MAX_ZOOM.
     */
    private float currentZoom = 1f;
    private float blankWidth;
    private float blankHeight;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the total zoom and then recomputes the step. For example, at zoom 4 a
                // pinch of 1.5 would reach 6, so the zoom becomes 5 and the factor actually
                // applied is 1.25.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, currentZoom * factor));
                factor = newZoom / currentZoom;
                currentZoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Size in pixels at which the image is shown unzoomed; used to keep it on screen.
     */
    public void setBlankSpaceSize(float width, float height) {
        this.blankWidth = width;
        this.blankHeight = height;
    }

    @Override
    public void setImageMatrix(Matrix newMatrix) {
        matrix.set(newMatrix);
        currentZoom = 1f;
        // Calls the base setter directly and skips applyMatrix, so the given starting state is
        // shown without correction.
        super.setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first so it can track pinches, while this method
        // still handles one-finger panning.
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // The tracked pointer may be missing from this event, and then the move is
                // skipped.
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // During a pinch, the position is still recorded but no pan is applied, so the
                // image does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = event.getActionIndex();
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    // When the tracked finger lifts, tracking moves to the other finger (index 1
                    // if the lifted one was 0, otherwise 0), and that finger's position becomes
                    // the new reference.
                    int newIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                    activePointerId = event.getPointerId(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // Every gesture that ends in ACTION_UP counts as a click, including one that ended
                // a pan or zoom.
                performClick();
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the drawable's intrinsic rectangle to where it currently sits in the view.
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            // A blank size of 0 or less falls back to the mapped image size.
            float shownWidth = blankWidth > 0 ? blankWidth * currentZoom : rect.width();
            float shownHeight = blankHeight > 0 ? blankHeight * currentZoom : rect.height();
            matrix.postTranslate(correction(rect.left, rect.right, shownWidth, getWidth()),
                    correction(rect.top, rect.bottom, shownHeight, getHeight()));
        }
        super.setImageMatrix(matrix);
        invalidate();
    }

    /**
     * Smaller than the view: keep it centered. Larger: keep the edges from leaving the view edges.
     */
    private static float correction(float start, float end, float shownSize, int viewSize) {
        // The centering offset uses the mapped extent, not shownSize. Example: in a 1000 px view,
        // an image at 100..500 moves by (1000-400)/2-100 = 200, to 300..700.
        if (shownSize <= viewSize) {
            return (viewSize - (end - start)) / 2f - start;
        }
        // For an image larger than the view, a start of 50 gives -50 and snaps the left edge to 0,
        // and an end of 900 gives +100 to meet the right edge.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
