/*
 * Handles a task failure: it logs the error, shows a short message and closes the activity it was
 * created with.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.app.Activity;
import android.text.TextUtils;

import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandler;
import timber.log.Timber;

/**
 * Handles a task failure by showing the error and closing the given activity.
 */
public class FinishActivityExceptionHandler implements IExceptionHandler {

    private final Activity activity;

    public FinishActivityExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleException(Exception ex) {
        // Logged before the null check, so a failure is recorded even when no activity exists.
        Timber.e(ex, "Task failed, finishing %s", activity);
        if (activity == null) {
            // Returning false reports that the failure was not handled.
            return false;
        }
        // An activity that is already finishing is left alone, but the failure still counts as
        // handled.
        if (!activity.isFinishing()) {
            String message = ex != null ? ex.getLocalizedMessage() : null;
            if (TextUtils.isEmpty(message) && ex != null) {
                // A failure without a message falls back to the exception's class name, so the
                // user still sees something.
                message = ex.getClass().getSimpleName();
            }
            if (!TextUtils.isEmpty(message)) {
                ToastManager.INSTANCE.showError(activity, message);
            }
            activity.finish();
        }
        return true;
    }
}
