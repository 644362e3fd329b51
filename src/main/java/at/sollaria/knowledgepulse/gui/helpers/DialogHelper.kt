package at.sollaria.knowledgepulse.gui.helpers

import android.content.Context
import android.widget.Toast

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException

import timber.log.Timber

/**
 * Stateless holder. Every function builds a Toast or KPAlertDialog on the given context and shows
 * it at once.
 */
class DialogHelper {

    companion object {
        //<editor-fold desc="Toast-Methods">

        /**
         * show simple info toast if device is offline, use supplied text as replacement
         */
        fun showOfflineToast(
            context: Context,
            overrideText: String = ""
        ) {
            // Only an empty overrideText falls back to the default offline string. Unlike the
            // dialogs below, a whitespace-only text is shown as it is.
            val toast = Toast.makeText(
                context,
                if (overrideText.isEmpty())
                    context.getText(R.string.loginDeviceOffline).toString()
                else
                    overrideText,
                Toast.LENGTH_LONG
            )
            toast.show()
        }

        //</editor-fold>

        //<editor-fold desc="Dialogs">

        /*
         * show a dialog that asks the user to confirm logout
         * - if "yes" is chosen -> okFunc is executed
         * - if "no" is chosen -> cancelFunc is executed
         */
        fun showConfirmLogoutDialog(context: Context, okFunc: () -> Unit, cancelFunc: () -> Unit) {
            Timber.i("handle crash reporting configuration with dialog")

            // okFunc runs only from the positive button and cancelFunc only from the negative one.
            // Neither receives the dialog or the button id.
            val alertBuilder = KPAlertDialog.Builder(context)
            alertBuilder.setTitle(R.string.logout_dialog_title)
            alertBuilder.setMessage(R.string.logout_dialog_message)
            alertBuilder.setPositiveButton(R.string.logout_dialog_ok) { dialog, id ->
                okFunc()
            }
            alertBuilder.setNegativeButton(R.string.logout_dialog_cancel) { dialog, id ->
                cancelFunc()
            }

            val alertDialog = alertBuilder.create()
            NeoSkinningHelper.getInstance().applySkinToDialog(alertDialog)
            alertDialog.show()
        }

        /**
         * run func if the device is online, otherwise show the supplied dialog
         * or an offline-restricted dialog with the given text
         */
        fun guardOnlineWithRestrictedDialog(
            context: Context,
            isOnlineCheck: () -> Boolean,
            func: () -> Unit,
            overrideDialog: KPAlertDialog.Builder? = null,
            text: String = ""
        ) {
            // isOnlineCheck is evaluated exactly once per call. func runs only when it returns
            // true.
            if (isOnlineCheck()) {
                Timber.d("Device is online")
                func.invoke()
            } else {
                Timber.w("Device is offline, show Dialog")
                // A supplied overrideDialog takes precedence and text is then ignored. The dialog
                // is shown with only the buttons the caller set, because showNeutralDialog is not
                // used here.
                if (overrideDialog != null) {
                    val alertDialog = overrideDialog.create()
                    NeoSkinningHelper.getInstance().applySkinToDialog(alertDialog)
                    alertDialog.show()
                } else {
                    // An empty text yields the default offline-restricted message.
                    showOfflineRestrictedDialog(
                        context,
                        text
                    )
                }
            }
        }

        /**
         * show an offline/timeout error dialog, optionally with a replacement text
         */
        fun showOfflineTimeoutDialog(
            context: Context,
            overrideText: String = "",
            func: (() -> Unit)? = null) {
            val builder = KPAlertDialog.Builder(context)
            builder.setTitle(R.string.error_dialog_title)
            // A blank text, whether empty or whitespace-only, falls back to the resource string.
            if (overrideText.isNotBlank())
                builder.setMessage(overrideText)
            else
                builder.setMessage(R.string.general_errors_offline_or_timeout)
            showNeutralDialog(builder, func)
        }

        /**
         * show an offline-restricted error dialog, optionally with a replacement text
         */
        fun showOfflineRestrictedDialog(
            context: Context,
            overrideText: String = "",
            func: (() -> Unit)? = null) {
            val builder = KPAlertDialog.Builder(context)
            builder.setTitle(R.string.error_dialog_title)
            // The same blank-text fallback applies here, with the offline-restricted string.
            if (overrideText.isNotBlank())
                builder.setMessage(overrideText)
            else
                builder.setMessage(R.string.general_errors_offline_restricted)
            showNeutralDialog(builder, func)
        }

        /**
         * show dialog with given title and message, acknowledged by user by clicking "OK"
         */
        private fun showDialog(context: Context, title: String, text: String, func: (() -> Unit)? = null) {
            val builder = KPAlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(text)
            showNeutralDialog(builder, func)
        }

        /**
         * show an error with a KPWebServiceException-exception as cause
         */
        fun showKPError(context: Context, contextConstantsHelper: ContextConstantsHelper, error: Throwable, showAsDialog: Boolean = true): Boolean {
            // Only the direct cause is inspected, not deeper causes. Overloads resolve on the
            // static type, so a KPWebServiceException typed as Throwable lands here and is shown
            // only if its own cause is one too. Returns false when nothing was shown.
            if (error.cause != null && error.cause is KPWebServiceException) {
                val cause = error.cause as KPWebServiceException
                return showKPError(context, contextConstantsHelper, cause, showAsDialog)
            }

            return false
        }

        /**
         * show a KPWebServiceException-exception as error dialog or toast
         */
        fun showKPError(context: Context, contextConstantsHelper: ContextConstantsHelper, kpWebServiceException: KPWebServiceException, showAsDialog: Boolean = true): Boolean {
            // Always shows the message and returns true. showAsDialog chooses between an error
            // dialog and a long toast with the same text.
            val message = contextConstantsHelper.getWebServiceExceptionString(kpWebServiceException)
            if (showAsDialog) {
                showErrorDialog(context, message)
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }

            return true
        }

        /**
         * show error-dialog with given message, acknowledged by user by clicking "OK"
         */
        fun showErrorDialog(
                context: Context,
                message: String,
                func: (() -> Unit)? = null,
                dialogTitleOverride: String? = null) {
            val builder = KPAlertDialog.Builder(context)

            // Only null selects the default title. An empty string override is used as an empty
            // title.
            if (dialogTitleOverride != null) {
                builder.setTitle(dialogTitleOverride)
            } else {
                builder.setTitle(R.string.error_dialog_title)
            }
            builder.setMessage(message)
            showNeutralDialog(builder, func)
        }

        fun showGeneralErrorToast(
                context: Context,
                message: String
        ) {
            Toast.makeText(
                    context,
                    message,
                    Toast.LENGTH_LONG
            ).show()
        }

        /*
         * show an alertBuilder with an "OK"-button
         * - optionally a func can be supplied that will be executed on clicking "OK"
         */
        private fun showNeutralDialog(builder: KPAlertDialog.Builder, func: (() -> Unit)? = null) {
            // The single button is neutral, and func runs only from its click handler.
            builder.setNeutralButton(R.string.btn_ok) { dialog, id ->
                Timber.d("OK clicked")
                func?.invoke()
            }

            // The skin is applied to the created dialog before it is shown, in the same order as
            // the other dialog paths.
            val alertDialog = builder.create()
            NeoSkinningHelper.getInstance().applySkinToDialog(alertDialog)
            alertDialog.show()
        }

        //</editor-fold>
    }
}
