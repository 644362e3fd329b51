package at.sollaria.knowledgepulse.gui.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Holder for a site icon that is loaded in the background.
 */
public class Favicon {

    private volatile Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * @return the icon as drawable, or null while none is loaded
     */
    public BitmapDrawable getDrawable(Resources resources) {
        Bitmap current = bitmap;
        return current == null ? null : new BitmapDrawable(resources, current);
    }
}
