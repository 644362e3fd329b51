/*
 * Runs the onboarding step where the user either confirms the preset server or enters a different
 * one, switching between a continue panel and a change panel. Which panel shows follows the state
 * held by the view model shared with the other onboarding screens, plus local Change and Cancel
 * clicks. Observers on the view model's live data are added in onResume and removed in onPause, so
 * they drive the UI only while the screen is in front. A submitted URL is checked by the view
 * model, and the server change runs on an IO thread with its subscription kept in the view model.
 * Failures come back through live throwables and are shown as dialogs or inline errors.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.common.RxGuiHelper
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingViewModel.State
import at.sollaria.knowledgepulse.helpers.KAppUtil
import at.sollaria.knowledgepulse.webservice.exception.ResourceOKMessage

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.UnknownHostException

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import retrofit2.HttpException

import timber.log.Timber

class ChangeServerFragment : OnboardingFragment() {

    /**
     * Koin's sharedViewModel ties this instance to the host activity, so every onboarding fragment
     * reads and writes the same state.
     */
    private val viewModel: OnboardingViewModel by sharedViewModel()

    private lateinit var containerContinue: ViewGroup
    private lateinit var onboardingImage: ImageView
    private lateinit var txtServerUrl: TextView
    private lateinit var btnContinue: Button
    private lateinit var btnContinueLoginFallback: Button
    private lateinit var btnChange: Button
    private lateinit var containerChange: ViewGroup
    private lateinit var txtErrorRegisterNotPossible: TextView
    private lateinit var txtExplanation: TextView
    private lateinit var editServerUrl: TextInputEditText
    private lateinit var editServerUrlLayout: TextInputLayout
    private lateinit var txtErrorServerNotUsable: TextView
    private lateinit var btnSubmit: Button
    private lateinit var btnCancel: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_neo_onboarding_change_server, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Views are looked up here rather than in onCreateView, and view!! relies on onCreateView
        // having returned the inflated layout.
        containerContinue = view!!.findViewById(R.id.containerContinue)
        onboardingImage = view!!.findViewById(R.id.onboardingImage)
        txtServerUrl = view!!.findViewById(R.id.txtServerUrl)
        btnContinue = view!!.findViewById(R.id.btnContinue)
        btnContinueLoginFallback = view!!.findViewById(R.id.btnContinueLoginFallback)
        btnChange = view!!.findViewById(R.id.btnChange)
        containerChange = view!!.findViewById(R.id.containerChange)
        txtErrorRegisterNotPossible = view!!.findViewById(R.id.txtErrorRegisterNotPossible)
        txtExplanation = view!!.findViewById(R.id.txtExplanation)
        editServerUrl = view!!.findViewById(R.id.editServerUrl)
        editServerUrlLayout = view!!.findViewById(R.id.editServerUrlLayout)
        txtErrorServerNotUsable = view!!.findViewById(R.id.txtErrorServerNotUsable)
        btnSubmit = view!!.findViewById(R.id.btnSubmit)
        btnCancel = view!!.findViewById(R.id.btnCancel)

        btnContinue.setOnClickListener {
            viewModel.performConfirmServer()
        }
        btnContinueLoginFallback.setOnClickListener {
            viewModel.actionLoginAsFallback()
        }
        btnChange.setOnClickListener {
            // Change and Cancel only switch panels locally and leave liveState untouched, so a
            // later state emission replaces what they show.
            updateUiForSubstate(State.CHANGING_SERVER)
        }
        btnSubmit.setOnClickListener {
            checkUrlAndChangeServer()
        }
        btnCancel.setOnClickListener {
            updateUiForSubstate(State.CONFIRM_SERVER)
        }

        // When KAppUtil.isKApp returns true, the submit button is hidden, so the change panel
        // offers no way to send a URL.
        if (KAppUtil.isKApp(context)) {
            btnSubmit.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The server is reset on every resume, before the observers below are attached.
        viewModel.resetServer()

        if (editServerUrl.text!!.isEmpty()) {
            // setup default url
            var defaulServer = context?.getString(R.string.default_server_uri) ?: ""
            // with more than one dot, keep only the part from the first dot on
            if (defaulServer.filter { char -> char == '.' }.length > 1) {
                // For example, "app.host.tld" has two dots and becomes ".host.tld", while
                // "host.tld" is kept unchanged.
                val startIndex = defaulServer.indexOf(".")
                defaulServer = defaulServer.substring(startIndex, defaulServer.length)
            }
            editServerUrl.setText(defaulServer)
            editServerUrl.requestFocus(View.FOCUS_DOWN)
            // The cursor goes to position 0 so the user types in front of the prefilled suffix.
            editServerUrl.setSelection(0)
        }
        screen.loadImageBanner(onboardingImage)

        // The fragment itself is the lifecycle owner, so these observers would pile up on each
        // resume without the removals in onPause.
        viewModel.liveServerInfo.observe(this, Observer { serverInfo -> serverInfo?.let {
            // Once a server has been chosen, new server info refreshes the panels from the current
            // live state and clears the inline error. Before that, it only updates the displayed
            // URL.
            if(viewModel.doneServerChosen) {
                updateUiForSubstate()
                txtErrorServerNotUsable.visibility = View.GONE
            } else {
                txtServerUrl.text = serverInfo.serverUrl
            }
        }})
        viewModel.liveState.observe(this, Observer { state -> state?.let { updateUiForSubstate(it) }})
        viewModel.liveServerInfoThrowable.observe(this, Observer { err -> showOnboardingError(err) })
        viewModel.liveChangeServerThrowable.observe(this, Observer { err ->
            showOnboardingError(err)
            // A failed change also shows the inline "server not usable" text next to the dialog.
            txtErrorServerNotUsable.visibility = View.VISIBLE
        })
        // The inline error starts hidden on each resume and reappears only through the observer
        // above.
        txtErrorServerNotUsable.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        viewModel.liveServerInfo.removeObservers(this)
        viewModel.liveState.removeObservers(this)
        viewModel.liveServerInfoThrowable.removeObservers(this)
        viewModel.liveChangeServerThrowable.removeObservers(this)
    }

    /**
     * The checks run in order. ResourceOKMessage is ignored, and offline errors are left to
     * RxGuiHelper. Only then is a dialog chosen, with the "oops" title used for soft errors.
     */
    override fun showOnboardingError(error: Throwable, isSoftError: Boolean) {
        if (error is ResourceOKMessage) {
            return
        }
        val ctx = context!!
        if (RxGuiHelper.handleOfflineError(ctx, error)) {
            return
        }
        val errorTitle = if (isSoftError) R.string.error_dialog_title_oops else R.string.error_dialog_title
        when (error) {
            is ConnectException, is UnknownHostException, is IllegalArgumentException -> {
                launchErrorDialog(errorTitle, R.string.onboarding_server_error_cause_not_reachable)
            }
            is HttpException -> {
                // Every HttpException gets the 404 text, whatever its status code.
                launchErrorDialog(errorTitle, R.string.onboarding_server_error_cause_404)
            }
            else -> {
                super.showOnboardingError(error, isSoftError)
            }
        }
    }

    /**
     * If parseValidUrl throws, the catch marks the input field instead of starting a change.
     * Errors the stream emits later are only logged in this method.
     */
    private fun checkUrlAndChangeServer() {
        val url = editServerUrl.text.toString()
        try {
            val newUrl = viewModel.parseValidUrl(url)

            val disp = viewModel.actionChangeServer(newUrl.toString())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ serverInfo ->
                        Timber.i("Server Change complete (${serverInfo.serverUrl})")
                    }, { throwable ->
                        Timber.e(throwable)
                    })
            viewModel.addDisposable(disp)
            // The field error is cleared as soon as the change has been started, before its result
            // is known.
            editServerUrlLayout.error = null
        } catch (e: Throwable) {
            editServerUrlLayout.error = context!!.getText(R.string.onboarding_server_error_text)
        }
    }

    /**
     * Only CONFIRM_SERVER, CHANGING_SERVER and CHANGING_SERVER_LOGINONLY are drawn. Any other
     * state, including null when there is neither an argument nor a live value, is logged and
     * leaves the views unchanged.
     */
    @Suppress("UNUSED_EXPRESSION") // Compiler thinks code doesn't do anything although it does
    private fun updateUiForSubstate(substate: State? = null) {
        // without an explicit substate the current live state is used
        val state = substate ?: viewModel.liveState.value
        when (state) {
            in listOf(State.CONFIRM_SERVER,
                      State.CHANGING_SERVER,
                      State.CHANGING_SERVER_LOGINONLY) -> Unit
            else -> {
                Timber.i("StateEvent $state is not handled by ChangeServerFragment")
                return
            }
        }

        // Every accepted state first resets both panels and the buttons to a baseline, and the
        // matching branch then turns on its own views.
        containerChange.visibility = View.GONE
        containerContinue.visibility = View.GONE
        btnContinue.visibility = View.VISIBLE
        btnContinueLoginFallback.visibility = View.GONE
        when (state) {
            State.CONFIRM_SERVER -> {
                containerContinue.visibility = View.VISIBLE
            }
            State.CHANGING_SERVER -> {
                containerChange.visibility = View.VISIBLE
                txtErrorRegisterNotPossible.visibility = View.GONE
            }
            // In this state the continue panel shows the "register not possible" text and the
            // login fallback button in place of the normal continue button.
            State.CHANGING_SERVER_LOGINONLY -> {
                containerContinue.visibility = View.VISIBLE
                txtErrorRegisterNotPossible.visibility = View.VISIBLE
                btnContinueLoginFallback.visibility = View.VISIBLE
                btnContinue.visibility = View.GONE
            }
            else -> {}
        }
    }
}
