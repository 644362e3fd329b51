/*
 * Draws a horizontal, pill-shaped progress bar from three paints that callers recolor through the
 * setNeo methods, each of which redraws. The setters keep min, max and progress consistent: max
 * never falls below min, and progress is clamped into min..max after every change, so getFraction
 * always yields 0..1. onDraw paints the track, then the filled share, then the border. The
 * protected paints, rect and border width let subclasses draw differently.
 */
package at.sollaria.knowledgepulse.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Flat progress bar with a background, a border and a foreground color that the skin sets. The
 * progress property can be animated (ObjectAnimator "progress").
 */
public class KPProgressBar extends View {

    protected final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF rect = new RectF();
    /**
     * One dp in pixels. It is also used to inset the shapes by half the stroke, so the border
     * stays inside the view.
     */
    protected final float borderWidth;

    private int min = 0;
    private int max = 100;
    private int progress = 0;

    public KPProgressBar(Context context) {
        this(context, null);
    }

    public KPProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KPProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        bgPaint.setColor(Color.LTGRAY);
        fgPaint.setColor(Color.DKGRAY);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setNeoBGColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setNeoFGColor(int color) {
        fgPaint.setColor(color);
        invalidate();
    }

    public void setNeoBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        // Raising min above max pulls max up. For example, min 0, max 10, then setMin(20) gives
        // max 20 and progress 20.
        if (max < min) {
            max = min;
        }
        setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A max below min is raised to min, and progress is then re-clamped into the new range.
        this.max = Math.max(max, min);
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The value is clamped to min..max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    /**
     * Share of the bar that is filled, 0..1.
     */
    protected float getFraction() {
        int range = max - min;
        // For example, min 0, max 10 and progress 4 give 0.4. An empty range gives 0 instead of
        // dividing by zero.
        return range <= 0 ? 0f : (progress - min) / (float) range;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height defaults to 8dp plus vertical padding, but an exact or at-most spec from the
        // parent wins through resolveSize.
        int height = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = borderWidth / 2f;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        // Using half the inner height as the corner radius makes both ends fully round.
        float radius = (bottom - top) / 2f;

        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);

        float fraction = getFraction();
        if (fraction > 0f) {
            rect.set(left, top, left + (right - left) * fraction, bottom);
            canvas.drawRoundRect(rect, radius, radius, fgPaint);
        }

        // The border is drawn last so it lies on top of both fills.
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }
}
