/*
 * Eager singleton whose six callbacks each write one Timber debug line with the step name and the
 * fragment's simple class name. The Bundle and View parameters are accepted but never read, and no
 * callback keeps state.
 */
package at.sollaria.parents;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import timber.log.Timber;

/**
 * Receives the lifecycle callbacks of every BaseFoxFragment.
 */
public final class EveryFragmentUtil {
    /**
     * Built when the class loads, so getInstance needs no lazy check and every caller shares this
     * object.
     */
    private static final EveryFragmentUtil INSTANCE = new EveryFragmentUtil();

    private EveryFragmentUtil() {
    }

    public static EveryFragmentUtil getInstance() {
        return INSTANCE;
    }

    public void onCreate(Fragment fragment, Bundle savedInstanceState) {
        Timber.d("onCreate %s", fragment.getClass().getSimpleName());
    }

    public void onViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
        Timber.d("onViewCreated %s", fragment.getClass().getSimpleName());
    }

    public void onStart(Fragment fragment) {
        Timber.d("onStart %s", fragment.getClass().getSimpleName());
    }

    public void onResume(Fragment fragment) {
        Timber.d("onResume %s", fragment.getClass().getSimpleName());
    }

    public void onPause(Fragment fragment) {
        Timber.d("onPause %s", fragment.getClass().getSimpleName());
    }

    public void onStop(Fragment fragment) {
        Timber.d("onStop %s", fragment.getClass().getSimpleName());
    }
}
