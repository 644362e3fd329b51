/*
 * Eager singleton whose callbacks each write one Timber debug line with the lifecycle step and the
 * activity's simple class name. None of them keeps state or changes the activity.
 */
package at.sollaria.parents;

import android.app.Activity;

import timber.log.Timber;

/**
 * Receives the lifecycle callbacks of every BaseFoxActivity.
 */
public final class EveryActivityUtil {
    /**
     * Created when the class loads, so getInstance always returns this same object without
     * locking.
     */
    private static final EveryActivityUtil INSTANCE = new EveryActivityUtil();

    private EveryActivityUtil() {
    }

    public static EveryActivityUtil getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        Timber.d("onCreate %s", activity.getClass().getSimpleName());
    }

    public void onStart(Activity activity) {
        Timber.d("onStart %s", activity.getClass().getSimpleName());
    }

    public void onResume(Activity activity) {
        Timber.d("onResume %s", activity.getClass().getSimpleName());
    }

    public void onPostResume(Activity activity) {
        Timber.d("onPostResume %s", activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Timber.d("onPause %s", activity.getClass().getSimpleName());
    }
}
