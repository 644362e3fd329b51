/*
 * Downloads a favicon image from a URL on a background thread and stores the decoded bitmap on the
 * Favicon object. It is a plain AsyncTask with no observer or exception handler, so failures are
 * only logged.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import at.sollaria.knowledgepulse.gui.helpers.Favicon;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import timber.log.Timber;

public class FaviconDownloadTask extends AsyncTask<Void,Void,Void> {

    private Favicon mFavicon;
    private String mUrl;

    public FaviconDownloadTask(Favicon favicon, String url) {
        mFavicon = favicon;
        mUrl = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            URL url = new URL(mUrl);
            URLConnection connection = url.openConnection();
            InputStream inputStream = connection.getInputStream();

            try {
                // decodeStream returns null for data it cannot decode, and that null is passed to
                // setBitmap as well. setBitmap is called on the background thread.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                mFavicon.setBitmap(bitmap);
            } finally {
                // Closing in finally releases the stream even when decoding or setBitmap throws.
                inputStream.close();
            }
        } catch (IOException e) {
            Timber.e(e, "Could not load %s", mUrl);
        }

        return null;
    }
}
