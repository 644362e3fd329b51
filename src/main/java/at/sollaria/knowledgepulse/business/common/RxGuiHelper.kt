/*
 * Turns errors from reactive calls into user-facing messages. handleOfflineError looks for an
 * OfflineModeException, directly or as the immediate cause, decides from its mode and two flags
 * whether to show a dialog or toast, and reports whether it did. handleGeneralError always logs
 * and shows the given message. The Java overloads fix the presentation method and flags, because
 * Java callers cannot use Kotlin default arguments.
 */
package at.sollaria.knowledgepulse.business.common

import android.content.Context

import at.sollaria.knowledgepulse.business.exceptions.OfflineModeException
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper

import timber.log.Timber

class RxGuiHelper {
    companion object {
        /**
         * The cache variants turn on showErrorWhenCached, which shows a message for both
         * ONLINE_ONLY and CACHED modes.
         */
        @JvmStatic fun handleOfflineCacheErrorJava(context: Context, error: Throwable): Boolean {
            return handleOfflineError(context, error, MessagePresentationMethod.DIALOG, showErrorWhenCached = true)
        }

        @JvmStatic fun handleOfflineCacheErrorJava(context: Context, error: Throwable, presentationMethod: MessagePresentationMethod): Boolean {
            return handleOfflineError(context, error, presentationMethod, showErrorWhenCached = true)
        }

        @JvmStatic fun handleOfflineErrorJava(context: Context, error: Throwable): Boolean {
            return handleOfflineError(context, error, MessagePresentationMethod.DIALOG)
        }

        @JvmStatic fun handleOfflineErrorJava(context: Context, error: Throwable, presentationMethod: MessagePresentationMethod): Boolean {
            return handleOfflineError(context, error, presentationMethod)
        }

        @JvmStatic fun handleOfflineError(context: Context, error: Throwable, presentationMethod: MessagePresentationMethod = MessagePresentationMethod.DIALOG,
                               overrideMessageText: String = "", showErrorWhenOnlineOnly: Boolean = true, showErrorWhenCached: Boolean = false): Boolean {
            // Unwraps only one level of cause, so an OfflineModeException nested two levels deep
            // is not recognised.
            val actualError = if (error !is OfflineModeException && error.cause is OfflineModeException) error.cause!! else error
            var handled = false
            if (actualError is OfflineModeException) {
                // With the defaults (online-only true, cached false), ONLINE_ONLY shows a message
                // and CACHED does not; with both flags false, nothing is shown.
                val show = (actualError.mode == OfflineMode.ONLINE_ONLY && showErrorWhenOnlineOnly)
                        || (actualError.mode == OfflineMode.ONLINE_ONLY && showErrorWhenCached)
                        || (actualError.mode == OfflineMode.CACHED && showErrorWhenCached)
                // Every offline exception is logged, even when no message is shown.
                Timber.w(actualError)
                if (show) {
                    when (presentationMethod) {
                        MessagePresentationMethod.DIALOG -> {
                            DialogHelper.showOfflineTimeoutDialog(context, overrideMessageText)
                        }
                        MessagePresentationMethod.TOAST -> {
                            DialogHelper.showOfflineToast(context, overrideMessageText)
                        }
                    }
                    // Stays false for non-offline errors and for suppressed offline ones, so
                    // callers know they must handle the error themselves.
                    handled = true;
                }
            }
            return handled
        }

        @JvmStatic fun handleGeneralErrorJava(context: Context, errorMessage: String, error: Throwable) {
            handleGeneralError(context, errorMessage, error, MessagePresentationMethod.DIALOG, null)
        }

        @JvmStatic fun handleGeneralErrorJava(context: Context, errorMessage: String, error: Throwable, dialogTitleOverride: String?) {
            handleGeneralError(context, errorMessage, error, MessagePresentationMethod.DIALOG, dialogTitleOverride)
        }

        /**
         * Unlike handleOfflineError, this has no condition and returns nothing; the error is
         * always logged and the message always shown.
         */
        @JvmStatic fun handleGeneralError(context: Context, errorMessage: String, error: Throwable, presentationMethod: MessagePresentationMethod = MessagePresentationMethod.DIALOG,
                               dialogTitleOverride: String? = null) {
            Timber.w(error)
            when (presentationMethod) {
                MessagePresentationMethod.DIALOG -> {
                    DialogHelper.showErrorDialog(context, errorMessage, null, dialogTitleOverride)
                }
                MessagePresentationMethod.TOAST -> {
                    DialogHelper.showGeneralErrorToast(context, errorMessage)
                }
            }
        }
    }
}
