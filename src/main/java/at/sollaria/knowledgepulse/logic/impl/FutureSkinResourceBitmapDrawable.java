package at.sollaria.knowledgepulse.logic.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import at.sollaria.knowledgepulse.skinning.FutureSkinResource;
import at.sollaria.knowledgepulse.skinning.FutureSkinResourceBitmap;

import timber.log.Timber;

/**
 * Wraps the decoded bitmap in a BitmapDrawable built with mRes, so it scales by those resources'
 * density.
 */
public class FutureSkinResourceBitmapDrawable extends FutureSkinResourceBitmap {
    private Resources mRes;

    public FutureSkinResourceBitmapDrawable(String path, Resources res) {
        super(path);
        mRes = res;
    }

    public FutureSkinResourceBitmapDrawable(String path, String entryPath, Resources res) {
        super(path, entryPath);
        mRes = res;
    }

    @Override
    protected void loadResource() throws FutureSkinResource.ResourceLoadingException {
        try {
            Bitmap bitmap = loadBitmap();
            // A null decode becomes an exception, so every failure is logged and rethrown as
            // ResourceLoadingException and setResource is never called.
            if (bitmap == null) {
                throw new NullPointerException("Decoded bitmap was null for path: " + mPath);
            }
            setResource(new BitmapDrawable(mRes, bitmap));
        } catch (Exception ex) {
            Timber.e(ex, "Failed to load resource: " + mPath);
            throw new FutureSkinResource.ResourceLoadingException(ex);
        }
    }
}
