/*
 * Answers Android API-level questions by comparing Build.VERSION.SDK_INT with named version codes,
 * and runs tasks that may fail on some versions. performSafely swallows any Throwable, logs it
 * through Timber, and reports the SDK level and the exception to CrashHelper.
 */
package at.sollaria.knowledgepulse.common;

import android.os.Build;

import at.sollaria.knowledgepulse.helpers.CrashHelper;

import timber.log.Timber;

public class SdkVersionChecker {

    public static final String SDK_SKINNING_ISSUE = "SDK_SKINNING_ISSUE";

    /**
     * Same check as minimum_23_M, under a name for the foreground case.
     */
    public static boolean foregroundWorksAfterSDK23() {
        return minimum_23_M();
    }

    public static boolean minimum_23_M() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean minimum_24_N() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean minimum_26_O() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void performSafely(Runnable runnableTask) {
        try {
            runnableTask.run();
        } catch (Throwable t) {
            Timber.e(t);
            // Records the running SDK level under the SDK_SKINNING_ISSUE key before the exception
            // itself, so the report shows which version failed.
            CrashHelper.getInstance().log(4, SDK_SKINNING_ISSUE, String.valueOf(Build.VERSION.SDK_INT));
            CrashHelper.getInstance().logException(t);
        }
    }

}
