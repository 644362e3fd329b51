/*
 * Prepares a picked or captured picture for upload as a profile image. validateImage reads only
 * the image bounds and rejects pictures that cannot be read or are too long on one side.
 * getCompressedImageStream reads the bounds, decodes at a power-of-two sample size, turns the
 * bitmap upright from its EXIF orientation and compresses it as a JPEG. Each step reopens the uri
 * through the activity's content resolver, so the uri must stay readable across several opens.
 * Before Android N, the EXIF data is read through the file path that getPath resolves.
 */
package at.sollaria.knowledgepulse.feature.my_kfox;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import at.sollaria.knowledgepulse.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Reads, checks and compresses a picture picked from the gallery or taken with the camera, for
 * the upload as profile image.
 */
public class ImageAvatarCameraHelper {
    /** The longer side of an uploaded profile image is brought down to about this size. */
    private static final int MAX_IMG_UPLOAD_SIZE = 1000;
    /** Width to height (or height to width) ratio a profile image may have at most. */
    private static final double MAX_RATIO = 4.0;
    /**
     * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 50;

    private final Activity activity;

    public ImageAvatarCameraHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the file path behind a content uri; a plain file uri is returned as its path.
     */
    public String getPath(Uri uri) {
        // Any uri that is not a content uri, such as a file uri, is returned as its path, or as
        // its full string when it has no path.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath() != null ? uri.getPath() : uri.toString();
        }
        // Asks the content provider for the "_data" column. If the cursor is empty or the query
        // throws, the result falls back to the uri's path part, which need not be a real file
        // path.
        final String[] projection = {"_data"};
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            Timber.w(e, "Could not resolve path of %s", uri);
        }
        return uri.getPath();
    }

    /**
     * Checks that the uri holds a readable image with an acceptable side ratio; otherwise the
     * reason is appended to the message and false is returned.
     */
    public boolean validateImage(Uri uri, StringBuilder message) {
        BitmapFactory.Options options = readBounds(uri);
        // readBounds returns null when the stream cannot be opened, and BitmapFactory reports a
        // width or height of -1 when the data cannot be decoded; either case fails with the
        // general message only.
        if (options == null || options.outWidth <= 0 || options.outHeight <= 0) {
            message.append(activity.getString(R.string.CCard_error_ImageValidation));
            return false;
        }
        // Example: 4000x1000 gives 4.0 and passes; 4100x1000 gives 4.1 and fails with "4.1:1
        // (4100x1000)"; 1000x4100 gives about 0.24 and fails with about "1:4.1". A ratio of
        // exactly 1 always passes, so the "1:" branch only handles portrait images.
        final double ratio = (double) options.outWidth / options.outHeight;
        if (ratio <= MAX_RATIO && ratio >= 1.0 / MAX_RATIO) {
            return true;
        }
        final String ratioString = (ratio > 1 ? ratio + ":1" : "1:" + (1 / ratio))
                + " (" + options.outWidth + "x" + options.outHeight + ")";
        message.append(activity.getString(R.string.CCard_error_ImageValidation))
                .append("\n")
                .append(activity.getString(R.string.CCard_error_ImageRatio, ratioString));
        return false;
    }

    /**
     * Decodes the image scaled down to the upload size, turns it upright according to its EXIF
     * orientation and compresses it as JPEG.
     */
    public ByteArrayOutputStream getCompressedImageStream(Uri uri) throws IOException {
        BitmapFactory.Options bounds = readBounds(uri);
        if (bounds == null) {
            // FileNotFoundException is an IOException, so callers handle it on the same path as
            // the decode failure below.
            throw new FileNotFoundException("Image not readable: " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // If the data is undecodable, the bounds are -1, so the sample size stays 1 and
        // decodeStream returns null, which is caught below.
        options.inSampleSize = getSampleSize(Math.max(bounds.outWidth, bounds.outHeight));

        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Image could not be decoded: " + uri);
        }

        final Matrix matrix = getOrientationMatrix(uri);
        if (matrix != null) {
            // createBitmap can return the same bitmap when the matrix changes nothing, so the
            // source is recycled only when a new bitmap was made.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is recycled after compressing; the returned stream holds the only copy of the
        // image, as JPEG bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        return out;
    }

    private BitmapFactory.Options readBounds(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only outWidth and outHeight are filled in and no pixel memory
        // is allocated.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
            return options;
        } catch (IOException | SecurityException e) {
            Timber.w(e, "Could not read image %s", uri);
            return null;
        }
    }

    private Matrix getOrientationMatrix(Uri uri) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            // The InputStream constructor of ExifInterface is only available from Android N on;
            // older versions need a file path, and no rotation is applied when getPath returns
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    orientation = new ExifInterface(in).getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }
            } else {
                String path = getPath(uri);
                if (path != null) {
                    orientation = new ExifInterface(path).getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable EXIF block leaves the orientation at normal, so no matrix is
            // returned.
            Timber.w(e, "No EXIF data for %s", uri);
        }
        Matrix matrix = new Matrix();
        // Each EXIF orientation maps to the rotation, mirror, or both that turn the image upright;
        // for example, TRANSPOSE rotates by 90 and then mirrors horizontally.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // Normal and undefined orientations return null, so no second bitmap is created.
                return null;
        }
        return matrix;
    }

    /**
     * Doubles the sample size while the halved size still exceeds the upload size.
     */
    private static int getSampleSize(int size) {
        // Example: for 4000, the loop gives 2 (2000) and then 4 (1000) and stops, because 1000 is
        // not above the limit. For 3000, it also gives 4, with a longer side of 750. The decoded
        // longer side therefore ends at or below 1000.
        int sampleSize = 1;
        int tempSize = size;
        while (tempSize > MAX_IMG_UPLOAD_SIZE) {
            sampleSize *= 2;
            tempSize /= 2;
        }
        return sampleSize;
    }
}
