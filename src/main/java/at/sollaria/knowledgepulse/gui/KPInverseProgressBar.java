/*
 * Draws the same pill-shaped bar as KPProgressBar, but the whole track is painted in a separate
 * wrong-answer color. The filled share from getFraction goes on top in the foreground color, and
 * the border is drawn last. It reuses the parent's paints, rect and border width and changes only
 * the track paint.
 */
package at.sollaria.knowledgepulse.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Progress bar for a test result: the filled part shows the correct answers, the rest of the bar
 * is drawn in the wrong-answer color.
 */
public class KPInverseProgressBar extends KPProgressBar {

    private final Paint wrongPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KPInverseProgressBar(Context context) {
        this(context, null);
    }

    public KPInverseProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the parent constructor has set the background color, so until
        // setNeoWrongColor is called the track looks like a plain KPProgressBar.
        wrongPaint.setColor(bgPaint.getColor());
    }

    public void setNeoWrongColor(int color) {
        wrongPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderWidth / 2f;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        float radius = (bottom - top) / 2f;

        rect.set(left, top, right, bottom);
        // With an empty range (max equal to min) nothing can be wrong, so the neutral background
        // paint is used instead.
        canvas.drawRoundRect(rect, radius, radius, getMax() > getMin() ? wrongPaint : bgPaint);

        float fraction = getFraction();
        if (fraction > 0f) {
            rect.set(left, top, left + (right - left) * fraction, bottom);
            canvas.drawRoundRect(rect, radius, radius, fgPaint);
        }

        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }
}
