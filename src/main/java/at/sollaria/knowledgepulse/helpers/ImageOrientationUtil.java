/*
 * Reads the EXIF orientation tag of an image file and turns it into a Matrix that shows the image
 * upright. The two methods are meant to be chained: the value from getExifOrientation goes into
 * getTransformationMatrixFromExifOrientation. The resulting matrix can then be applied when
 * drawing the image or creating a bitmap from it.
 */
package at.sollaria.knowledgepulse.helpers;

import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageOrientationUtil {

    private ImageOrientationUtil() {
    }

    /**
     * EXIF orientation tag of the image file (1 = normal). An unreadable file gives 0 (undefined).
     */
    public static int getExifOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A file without the tag gets the normal default, so both a missing tag and an
            // unreadable file end up with the identity matrix.
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * The matrix that turns an image stored with this EXIF orientation upright. Normal or unknown
     * values give the identity.
     */
    public static Matrix getTransformationMatrixFromExifOrientation(int orientation) {
        Matrix matrix = new Matrix();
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
                // postScale acts after the rotation, so the image is turned by 90 degrees first
                // and then mirrored horizontally.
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
                break;
        }
        return matrix;
    }
}
