package at.sollaria.knowledgepulse.helpers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import at.sollaria.knowledgepulse.BuildConfig;

/**
 * Serves the pictures taken with the camera app for new cards from the app's private
 * "camera_images" folder. The camera app writes to a URI from getContentUri (passed as
 * EXTRA_OUTPUT, which grants it access); queries answer the "_data" column with the file's path.
 */
public class CameraImageContentProvider extends ContentProvider {

    public static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".cameraimages";

    private static final String CAMERA_IMAGES_FOLDER = "camera_images";
    private static final String COLUMN_DATA = "_data";
    private static final String MIME_TYPE_JPEG = "image/jpeg";

    /**
     * Set when the system creates the provider; null while it is not running.
     */
    public static CameraImageContentProvider Instance;

    public static Uri getContentUri(String fileName) {
        return new Uri.Builder()
                .scheme("content")
                .authority(AUTHORITY)
                .appendPath(fileName)
                .build();
    }

    @Override
    public boolean onCreate() {
        Instance = this;
        return true;
    }

    /**
     * Creates the folder the camera images are written to, if it does not exist yet.
     */
    public void initCameraImagesFolder() {
        File folder = getCameraImagesFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    private File getCameraImagesFolder() {
        return new File(getContext().getFilesDir(), CAMERA_IMAGES_FOLDER);
    }

    private File getFile(Uri uri) {
        return new File(getCameraImagesFolder(), uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        initCameraImagesFolder();
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{COLUMN_DATA};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (COLUMN_DATA.equals(columns[i])) {
                row[i] = getFile(uri).getAbsolutePath();
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MIME_TYPE_JPEG;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
