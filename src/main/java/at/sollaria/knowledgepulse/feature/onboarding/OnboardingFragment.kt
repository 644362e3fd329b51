/*
 * Serves as the base for onboarding fragments: it ties each fragment to its OnboardingScreen
 * activity, shows or hides a spinner as the loading indicator, and turns errors into alert
 * dialogs. The screen and spinner are looked up in onActivityCreated, so they are unset before
 * that call. Errors pass from showOnboardingError into the overloaded launchErrorDialog methods,
 * which turn resource ids into strings before building the dialog.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.common.RxGuiHelper
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.common.SkinDialogHelper
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException
import at.sollaria.knowledgepulse.webservice.exception.ResourceOKMessage
import at.sollaria.parents.BaseFoxFragment

import java.net.ConnectException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import org.apache.commons.lang3.StringUtils
import org.koin.android.ext.android.inject

abstract class OnboardingFragment : BaseFoxFragment() {

    protected lateinit var screen: OnboardingScreen

    private var spinner: ProgressBar? = null

    private val contextConstantsHelper: ContextConstantsHelper by inject()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if the host activity is not an OnboardingScreen.
        screen = activity as OnboardingScreen

        // This is null when the layout has no spinner view, and indicateLoading then does nothing.
        spinner = view?.findViewById(R.id.spinner)

        val content = view?.findViewById<ViewGroup>(R.id.fragment_content)

        // This only takes effect if the content layout already has a LayoutTransition; size
        // changes of its children are then animated too.
        content?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
    }

    override fun onResume() {
        super.onResume()
        // The spinner is hidden on resume and on pause, so an earlier loading state is not left
        // showing.
        indicateLoading(false)
    }

    override fun onPause() {
        super.onPause()
        indicateLoading(false)
    }

    fun indicateLoading(state: OnboardingViewModel.LoadingState) {
        // Any state other than LOADING hides the spinner.
        indicateLoading(state == OnboardingViewModel.LoadingState.LOADING)
    }

    fun indicateLoading(showLoading: Boolean) {
        getLoadingView()?.visibility = if (showLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Launch an appropriate error dialog based on the exception
     */
    protected open fun showOnboardingError(error: Throwable, isSoftError: Boolean = false) {
        // Ignore ResourceOKMessages
        if (error is ResourceOKMessage) return

        // A true result from RxGuiHelper.handleOfflineError skips every dialog below.
        if (!RxGuiHelper.handleOfflineError(context!!, error)) {

            // Soft errors get the oops title, but the connection branch below uses the standard
            // title either way.
            val errorTitleId = when {
                isSoftError -> R.string.error_dialog_title_oops
                else -> R.string.error_dialog_title
            }

            when {
                // Branch order matters: the first matching type wins, and the generic message
                // branches are used only when no specific type matched.
                error is ConnectException || error is UnknownHostException -> launchErrorDialog(
                    R.string.error_dialog_title, R.string.error_server_communication_error
                )
                error is KPWebServiceException -> launchErrorDialog(
                    errorTitleId,
                    contextConstantsHelper.getWebServiceExceptionString(error)
                )
                error is SSLException -> launchErrorDialog(
                    errorTitleId,
                    R.string.error_ssl_problem
                )
                // A null or empty localized message falls through to message, then to toString.
                StringUtils.isEmpty(error.localizedMessage).not() -> {
                    // use locale localized messages
                    launchErrorDialog(errorTitleId, error.localizedMessage)
                }
                else -> {
                    // fallback
                    launchErrorDialog(errorTitleId, error.message ?: error.toString())
                }
            }
        }
    }

    /**
     * Launch an error dialog with custom message
     */
    protected fun launchErrorDialog(titleResId: Int, msg: String) {
        // Only the title is resolved; msg is shown as given.
        launchErrorDialog(context!!.getString(titleResId), msg)
    }

    /**
     * Launch an error dialog with a message from resources
     */
    protected fun launchErrorDialog(titleResId: Int, msgResId: Int) {
        launchErrorDialog(context!!.getString(titleResId), context!!.getString(msgResId))
    }

    /**
     * Launch an error dialog
     */
    protected fun launchErrorDialog(title: String, msg: String) {
        // The Ok button gets no listener of its own.
        KPAlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(msg)
            .setNeutralButton(R.string.btn_ok, null)
            .show(SkinDialogHelper.getInstance())
    }

    /**
     * Subclasses can reach the spinner through this; it is null before onActivityCreated or when
     * the layout has no spinner.
     */
    protected fun getLoadingView(): View? = spinner
}
