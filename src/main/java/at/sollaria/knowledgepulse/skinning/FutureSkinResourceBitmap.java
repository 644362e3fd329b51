package at.sollaria.knowledgepulse.skinning;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A skin image read either from a plain file or from an entry of a skin archive.
 */
public abstract class FutureSkinResourceBitmap extends FutureSkinResource<Drawable> {
    protected final String mEntryPath;

    protected FutureSkinResourceBitmap(String path) {
        this(path, null);
    }

    protected FutureSkinResourceBitmap(String path, String entryPath) {
        super(path);
        mEntryPath = entryPath;
    }

    /**
     * Returns null when the data cannot be decoded.
     */
    protected Bitmap loadBitmap() throws IOException {
        if (mEntryPath == null) {
            return BitmapFactory.decodeFile(mPath);
        }
        try (ZipFile zipFile = new ZipFile(mPath)) {
            ZipEntry entry = zipFile.getEntry(mEntryPath);
            if (entry == null) {
                throw new IOException("No entry " + mEntryPath + " in " + mPath);
            }
            try (InputStream in = zipFile.getInputStream(entry)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
