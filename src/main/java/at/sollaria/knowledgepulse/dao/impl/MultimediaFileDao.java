/*
 * Stores and reads media bytes as files in the app's private directory, naming each file from the
 * media's id followed by its extension. Every save, load, existence check and delete first derives
 * its path through calculateMultimediaFilename, so they all agree on where a given Multimedia
 * lives. Failures are logged through Timber rather than thrown: loads return null, and saves still
 * return or finish normally. Most public methods are synchronized on this instance, so those do
 * not run concurrently on the same object.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collection;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * A rudimentary implementation for saving and loading multimedia objects to/from disk.
 */
public class MultimediaFileDao implements IMultimediaFileDao {
    private Context context;
    /**
     * Resolved from Koin when the DAO is constructed, so the Koin graph must already be started at
     * that point.
     */
    private final KFoxTracking kfoxTracking = KoinJavaComponent.get(KFoxTracking.class);

    /**
     * The directory name passed to Context.getDir, which creates the private directory when
     * needed.
     */
    private static final String MULTIMEDIA_DIRECTORY = "activecourse";

    public MultimediaFileDao(Context context) {
        this.context = context;
    }

    @Override
    public synchronized boolean doesMultimediaFileExists(String url, Multimedia multimedia) {
        // Checked here because a missing id or extension would still produce a filename, just not
        // one that belongs to this media.
        if (multimedia == null || multimedia.getId() == null || multimedia.getExtension() == null) {
            return false;
        }

        String filename = calculateMultimediaFilename(url, multimedia);
        File file = new File(filename);
        // The file must also be readable, not merely present.
        boolean result = file.exists() && file.canRead();

        return result;
    }

    @Override
    public String calculateMultimediaFilename(Multimedia multimedia) {
        return calculateMultimediaFilename("", multimedia);
    }

    @Override
    public String calculateMultimediaFilename(String url, Multimedia multimedia) {
        String result = null;

        try {
            String filename = null;

            // A missing id falls back to an empty base name, so the file is named by its extension
            // alone.
            if (multimedia.getId() != null) {
                filename = multimedia.getId().toString();
                Timber.w("Multimedia with ID: %s", multimedia);
            } else {
                filename = "";
                Timber.w("Multimedia without ID: %s", multimedia);
            }

            String extension = multimedia.getExtension();

            StringBuilder finalfilename = new StringBuilder();

            // If the directory is null or absent, no prefix is added and the path stays relative.
            File multiMediaDirectory = context.getDir(MULTIMEDIA_DIRECTORY, Context.MODE_PRIVATE);
            if (multiMediaDirectory != null && multiMediaDirectory.exists()) {
                finalfilename.append(multiMediaDirectory.getAbsolutePath()).append("/");
            }

            // The extension is appended with no separator, so id 42 with extension ".png" gives
            // "<dir>/42.png".
            finalfilename.append(filename).append(extension);

            Timber.d("calculated filename %s", finalfilename.toString());

            result = finalfilename.toString();
        } catch (Throwable throwable) {
            Timber.w(throwable);
        }

        return result;
    }

    @Override
    public synchronized String saveMultimediaObject(byte[] multimedia, Multimedia multimediaObject) {
        // Delegates with an empty url.
        return this.saveMultimediaObject(multimedia, multimediaObject, "");
    }

    @Override
    @Deprecated
    public synchronized String saveMultimediaObject(byte[] multimedia, Multimedia multimediaObject, String url) {
        // The computed path is returned whether or not the write succeeded; write errors are only
        // logged.
        String filename = this.calculateMultimediaFilename(url, multimediaObject);
        try (FileOutputStream out = new FileOutputStream(new File(filename))) {
            out.write(multimedia);
        } catch (Exception e) {
            Timber.e(e, "error writing multimedia file!");
        }

        return filename;
    }

    @Override
    public void saveMultimediaObjectFromStream(InputStream multimediaStream, Multimedia
            multimediaObject, String url) {
        String filename = this.calculateMultimediaFilename(url, multimediaObject);
        // Closing the buffered input also closes multimediaStream, so this method takes ownership
        // of the caller's stream.
        try (BufferedInputStream known = new BufferedInputStream(multimediaStream, 8192);
             BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(filename)), 8192)) {

            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len = known.read(buffer, 0, buffer.length);
            while (len != -1) {
                out.write(buffer, 0, len);
                len = known.read(buffer, 0, buffer.length);
            }
            out.flush();
        } catch (Exception e) {
            Timber.e(e, "error writing multimedia file!");
        }
    }

    @Override
    public synchronized byte[] loadMultimediaObject(String url, Multimedia multimediaObject) {
        byte[] objectData = null;

        String filename = null;
        try {
            filename = this.calculateMultimediaFilename(url, multimediaObject);

            File file = new File(filename);

            try (FileInputStream in = new FileInputStream(file)) {
                // Allocates one array the size of the file and fills it with a single read call.
                objectData = new byte[(int) file.length()];

                in.read(objectData);
            }
        } catch (Exception e) {
            // Any failure, including a missing file, resets the result to null.
            Timber.e(e, "error loading multimedia file " + filename + " : " + e.getMessage());
            objectData = null;
        }

        Timber.i("Loading multimedia file " + filename);

        return objectData;
    }

    @Override
    public synchronized File loadMultimediaFile(String url, Multimedia multimediaObject) {
        String filename = null;
        try {
            filename = this.calculateMultimediaFilename(url, multimediaObject);

            File file = new File(filename);
            // The file is returned only if it exists and is readable; otherwise control falls
            // through to log the miss and return null.
            if (file.exists() && file.canRead()) {
                return file;
            }
        } catch (Exception e) {
            Timber.e("error finding multimedia file " + filename + " : " + e.getMessage());
        }

        Timber.i("Cannot find Multimedia file %s", filename);

        return null;
    }

    @Override
    public synchronized Drawable loadMultimediaDrawable(String url, Multimedia multimediaObject) {
        Drawable drawable = null;

        String filename = this.calculateMultimediaFilename(url, multimediaObject);

        // createFromPath gives null when the file cannot be decoded, and that case is handled by
        // the first check in the try.
        Drawable rawDrawable = Drawable.createFromPath(filename);

        try {
            if (rawDrawable == null) {
                Timber.w("Drawable is null");
                return null;
            }

            // From API 28 on, an animated image is returned through getCurrent without the bitmap
            // scaling below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    rawDrawable instanceof AnimatedImageDrawable) {
                return ((AnimatedImageDrawable)rawDrawable).getCurrent();
            }
            if (rawDrawable instanceof BitmapDrawable) {
                Bitmap rawBitmap = ((BitmapDrawable) rawDrawable).getBitmap();

                Bitmap scaledBitmap;

                int width = rawBitmap.getWidth();
                int height = rawBitmap.getHeight();

                // The scale is pixel size over intrinsic size. A 200-pixel-wide bitmap with an
                // intrinsic width of 100 gives scaleX 2.0, so the new bitmap is 400 pixels wide.
                float scaleX = (float) width / (float) rawDrawable.getIntrinsicWidth();
                float scaleY = (float) height / (float) rawDrawable.getIntrinsicHeight();

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.postScale(scaleX, scaleY);

                // Passing true asks for filtering while scaling.
                scaledBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, width, height, scaleMatrix, true);

                drawable = new BitmapDrawable(scaledBitmap);
            } else {
                // Any drawable type other than animated or bitmap yields null.
                Timber.w("Drawable is strange:" + rawDrawable);
                return null;
            }
        } catch (Throwable exception) {
            // Any Throwable from decoding the bitmap or scaling it is logged, reported to tracking
            // as non-fatal and turned into a null result.
            Timber.w("Drawable could not be crated");
            kfoxTracking.trackException(exception, "Drawable could not be created", false);
            return null;
        }

        return drawable;
    }

    @Override
    public synchronized void deleteMultimediaObjects(Collection<Multimedia> multimediaCollection, String url) {
        String filename = null;
        // A null collection does nothing. Each file is deleted in its own try, so a failure on one
        // does not stop the rest.
        if (multimediaCollection != null) {
            Timber.w("Deletion of multimedia requested: " + multimediaCollection.size());

            for (Multimedia multimedia : multimediaCollection) {
                //delete actual file from file system
                try {
                    filename = this.calculateMultimediaFilename(url, multimedia);

                    File file = new File(filename);

                    file.delete();
                } catch (Exception e) {
                    Timber.e(e, "Could not delete File: " + e.getMessage());
                }
            }
        }
    }
}
