package at.sollaria.knowledgepulse.gui.interfaces;

import android.content.Intent;

/**
 * Source of activity results that are handed on to registered listeners.
 */
public interface ActivityResultObservable {

    /**
     * Receives an activity result forwarded by the host.
     */
    interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
