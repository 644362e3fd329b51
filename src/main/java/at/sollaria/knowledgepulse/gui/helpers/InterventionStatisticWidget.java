/*
 * Draws the correct-answer share of an InterventionCounter as a ring: a white disc, a full
 * background ring, a progress arc that starts at the top, and a number in the centre. setModel
 * builds a ValueAnimator that runs from 0 to the correct count. Each update stores the running
 * fraction in segmentDegree and calls invalidate, so onDraw redraws from that shared field. The
 * animator starts on attach to the window or through startAnimation. onDraw reads the model, so
 * setModel has to come before the first draw.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import at.sollaria.knowledgepulse.aspects.InterventionCounter;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

public class InterventionStatisticWidget extends View {
  /**
   * Fraction of the ring to fill, from 0 to 1. The animator writes it and onDraw reads it.
   */
  private float segmentDegree = 0;

  private InterventionCounter mModel;
  private int mStrokeWidth;

  private ValueAnimator mAnimator;

  private Paint mWhiteFill;
  private Paint mProgressBackground;
  private Paint mProgressPaint;
  private Paint mCounterTextPaint;

  private RectF mRect;

  public InterventionStatisticWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    initWidgets(context);
  }

  private void initWidgets(Context context) {
    mWhiteFill = new Paint();
    mWhiteFill.setColor(0xFFFFFFFF);
    mWhiteFill.setStyle(Paint.Style.FILL);
    mWhiteFill.setAntiAlias(true);

    // Stroke width in pixels for both ring paints, also used to derive the drawing margin in
    // onDraw.
    mStrokeWidth = 20;

    mProgressBackground = new Paint();
    mProgressBackground.setStrokeWidth(mStrokeWidth);
    mProgressBackground.setStyle(Paint.Style.STROKE);
    mProgressBackground.setColor(NeoSkinningHelper.Companion.getInstance().getProgressBarBackgroundColor());
    mProgressBackground.setAntiAlias(true);

    mProgressPaint = new Paint();
    mProgressPaint.setColor(NeoSkinningHelper.Companion.getInstance().getProgressBarProgressColor());
    mProgressPaint.setStrokeWidth(mStrokeWidth);
    mProgressPaint.setStyle(Paint.Style.STROKE);
    mProgressPaint.setAntiAlias(true);

    mCounterTextPaint = new Paint();
    mCounterTextPaint.setColor(mProgressPaint.getColor());
    mCounterTextPaint.setTextSize(38.0f);
    mCounterTextPaint.setTextAlign(Paint.Align.CENTER);

    mRect = new RectF();
  }

  /**
   * Replaces the model and builds a new animator but does not start it. It starts on attach to the
   * window or through an explicit startAnimation call.
   */
  public void setModel(InterventionCounter model) {
    mModel = model;

    setValuesAnimated();
  }

  private void setValues() {
    segmentDegree = (float) mModel.getCorrect()
        / (float) (mModel.getCorrect() + mModel.getIncorrect());
  }

  private void setValuesAnimated() {
    final int total = mModel.getCorrect() + mModel.getIncorrect();

    // Duration scales with the correct share. For example, 3 correct and 1 incorrect give 0.75 ×
    // 1000 = 750 ms.
    final long duration = (long) (((float) mModel.getCorrect() / (float) total) * 1000.0f);

    // Animates the correct count rather than the fraction, so the listener divides by total. With
    // the example above, the value runs 0→3 over 750 ms and the fraction runs 0→0.75.
    mAnimator = ValueAnimator.ofFloat(0.0f, (float) mModel.getCorrect()).setDuration(duration);
    mAnimator.addUpdateListener(animation -> {
      Float value = (Float) animation.getAnimatedValue();
      segmentDegree = (float) value / (float) total;
      invalidate();
    });
    mAnimator.setStartDelay(200);
  }

  @Override
  protected void onAttachedToWindow() {
    // If setModel is called after the view is already attached, this has already run, and the
    // caller must call startAnimation itself.
    startAnimation();
    super.onAttachedToWindow();
  }

  public void startAnimation() {
    if (mAnimator != null) {
      mAnimator.start();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // After this branch, w is always the longer side and h the shorter one.
    final boolean isLandscape = getWidth() > getHeight();

    final int w, h;

    if (isLandscape) {
      w = getWidth();
      h = getHeight();
    } else {
      w = getHeight();
      h = getWidth();
    }

    // Offset that centres a square of side h along the longer side. For a 600×400 view it is
    // (600−400)/2 = 100.
    final int offset = (w - h) / 2;
    // Integer math gives 20×6/4 = 30. This keeps the stroke, which is drawn centred on the path,
    // inside the view.
    final int margin = mStrokeWidth * 6 / 4;

    if (isLandscape) {
      // For 600×400 the square is (130, 30, 470, 370), 340 px wide.
      mRect.set(margin + offset,margin, getHeight() + offset - margin, getHeight() - margin);
    } else {
      mRect.set(margin,margin + offset, getWidth() - margin, getWidth() + offset - margin);
    }

    float y = mRect.centerY();
    float rad = mRect.width() / 2;

    canvas.drawCircle(mRect.centerX(), y, rad, mWhiteFill);

    final float sweep = 360 * segmentDegree;

    canvas.drawArc(mRect, 0, 360, false, mProgressBackground);
    // Angle 270 is twelve o'clock, and the arc sweeps clockwise. A fraction of 0.75 sweeps 270°.
    canvas.drawArc(mRect, 270, sweep, false, mProgressPaint);

    adjustTextSizeForHeight(mCounterTextPaint, mRect.height());

    int circleCenterX = getWidth() / 2;
    // ascent is negative, so subtracting half of descent+ascent moves the baseline down until the
    // text is vertically centred.
    int circleCenterY = (int) (getHeight() / 2 - (mCounterTextPaint.descent() + mCounterTextPaint.ascent()) / 2);

    // Turns the fraction back into a running count so the number ticks up with the arc. For
    // example, 0.5 of 4 answers shows "2".
    String subline = Integer.toString(Math.round(segmentDegree * (float) (mModel.getCorrect() + mModel.getIncorrect())));
    canvas.drawText(subline, circleCenterX, circleCenterY, mCounterTextPaint);

    int sublineCenterY = (int) (circleCenterY + mRect.bottom) / 2;
  }

  private void adjustTextSizeForHeight(Paint tPaint, float height) {
    // Grows in 12 px steps from the starting size until the line height reaches 70% of the ring.
    // The size is reset first, because the same Paint is reused on every draw.
    tPaint.setTextSize(38.0f);
    // For a 340 px ring the loop stops once the line height reaches 238 px.
    while (tPaint.descent() - tPaint.ascent() < height * 0.7) {
      tPaint.setTextSize(tPaint.getTextSize() + 12.0f);
    }
  }

}
