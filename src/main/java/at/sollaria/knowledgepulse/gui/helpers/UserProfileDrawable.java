/*
 * Paints a bitmap through a clamped BitmapShader into a circle whose diameter is the smaller side
 * of the bounds. onBoundsChange computes the shader matrix, which scales the bitmap so its shorter
 * side fills that diameter and centers it. draw then paints the picture circle and, above it, the
 * ring on the same radius. Without a bitmap, only the ring is drawn, if its width is above zero.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Profile picture drawn as a circle, center-cropped to the bounds, with an optional white ring of
 * the given width in pixels.
 */
public class UserProfileDrawable extends Drawable {

    private final Bitmap bitmap;
    private final int borderWidth;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public UserProfileDrawable(Bitmap bitmap, int borderWidth) {
        this.bitmap = bitmap;
        // A negative width is clamped to zero, which turns the ring off.
        this.borderWidth = Math.max(0, borderWidth);
        if (bitmap != null) {
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A zero-sized bitmap would divide by zero below, so in that case the matrix is left
        // unchanged.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float size = Math.min(bounds.width(), bounds.height());
        // Example: a 200x100 bitmap in 50x50 bounds gives scale 0.5, that is a 100x50 image, and
        // dx is (50-100)/2 = -25, which crops equal parts on the left and right.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        float dx = bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f;
        float dy = bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        if (bitmapPaint.getShader() != null) {
            bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        if (bitmap != null) {
            // The circle is inset by half the border because a stroke is centered on its path, so
            // the ring's outer edge lands exactly on the bounds.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, bitmapPaint);
        }
        if (borderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells the platform that there is no intrinsic size.
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the picture is filtered, so the ring stays white.
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because everything outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
