package at.sollaria.parents

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class DrawableUtil {
    companion object {
        /**
         * Returns the drawable itself when it already is a BitmapDrawable; otherwise draws it into
         * a bitmap of its intrinsic size (at least 1x1 px).
         */
        fun drawableToBitmapDrawable(resources: Resources, drawable: Drawable): BitmapDrawable {
            if (drawable is BitmapDrawable && drawable.bitmap != null) {
                return drawable
            }
            val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
            val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return BitmapDrawable(resources, bitmap)
        }
    }
}
