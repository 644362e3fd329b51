/*
 * Returns the display metrics used to size views, falling back to the system resources when no
 * activity or window manager is available.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class DisplaySizeHelper {

    private DisplaySizeHelper() {
    }

    /**
     * Metrics of the activity's display; without an activity those of the system resources.
     */
    public static DisplayMetrics getSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity != null && activity.getWindowManager() != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } else {
            // setTo copies the system values into the fresh object, so callers can change the
            // result without touching the shared system metrics.
            metrics.setTo(android.content.res.Resources.getSystem().getDisplayMetrics());
        }
        return metrics;
    }
}
