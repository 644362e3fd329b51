/*
 * Static helpers that show a Material Snackbar from either a string resource id or a plain string.
 * They anchor it on a given view or on an activity's content view and return the shown Snackbar,
 * or null when there is no usable view.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import timber.log.Timber;

public class SnackBarManager {

    /**
     * Boxed copies of the Snackbar duration constants, passed as time_param; the overloads without
     * a time use the long duration.
     */
    public static final Integer TIME_LONG = Snackbar.LENGTH_LONG;
    public static final Integer TIME_SHORT = Snackbar.LENGTH_SHORT;
    public static final Integer TIME_INFINITE = Snackbar.LENGTH_INDEFINITE;

    public static Snackbar show(Activity activity, int text) {
        // Anchors on the activity's root content view; the activity itself must not be null.
        return show(activity.getWindow().getDecorView().findViewById(android.R.id.content), text, SnackBarManager.TIME_LONG);
    }

    public static Snackbar show(Activity activity, String text) {
        return show(activity.getWindow().getDecorView().findViewById(android.R.id.content), text, TIME_LONG);
    }

    public static Snackbar show(View view, int text) {
        return show(view, text, SnackBarManager.TIME_LONG);
    }

    public static Snackbar show(View view, int text, Integer time_param) {
        // A missing view or context is only logged, and callers receive null instead of a
        // Snackbar.
        if (view == null || view.getContext() == null) {
            Timber.e("Cannot use empty view or context with snackbar");
            return null;
        }

        // text is a string resource id resolved through the view's context.
        Snackbar snack = Snackbar.make(view, view.getContext().getResources().getText(text), time_param);
        snack.show();
        return snack;
    }

    public static Snackbar show(View view, String text, Integer time_param) {
        if (view == null || view.getContext() == null) {
            Timber.e("Cannot use empty view or context with snackbar");
            return null;
        }

        Snackbar snack = Snackbar.make(view, text, time_param);
        snack.show();
        return snack;
    }
}
