/*
 * Lets the user pick a learning platform during onboarding and moves the app's server to that
 * platform's host. The spinner is filled from the shared view model's platform list. Picking an
 * item parses the platform host and asks the view model to change server on an IO thread; on
 * success the fragment is detached and re-attached so its views rebuild. Observers registered in
 * onResume set the continue button's text and enabled state, show errors and show loading. Views
 * are looked up in onActivityCreated, so everything in onResume depends on that having run first.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.business.model.domain.LearningPlatform
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper

import androidx.lifecycle.Observer

import com.jaredrummler.materialspinner.MaterialSpinner

import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

import java.net.URL

class SelectPlatformFragment : OnboardingFragment() {

    private lateinit var selectPlatformSpinner: MaterialSpinner
    private lateinit var buttonContinue: Button
    private lateinit var btnContinueLoginFallback: Button
    private lateinit var buttonRegister: Button
    private lateinit var onboardingImage: ImageView

    internal val viewModel: OnboardingViewModel by sharedViewModel()

    private lateinit var txtErrorRegisterNotPossible: TextView

    private val contextConstantsHelper: ContextConstantsHelper by inject()

    private lateinit var adapter: ArrayAdapter<LearningPlatform>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_neo_onboarding_select_platform, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The views are looked up through view!!, so this needs onCreateView to have returned the
        // inflated layout.
        selectPlatformSpinner = view!!.findViewById(R.id.selectPlatform)
        buttonContinue = view!!.findViewById(R.id.buttonContinue)

        onboardingImage = view!!.findViewById(R.id.onboardingImage)
        txtErrorRegisterNotPossible = view!!.findViewById(R.id.txtErrorRegisterNotPossible)

        // The click only moves the view model on to the login/register state if guardOnline lets
        // the action through.
        buttonContinue.setOnClickListener {
            guardOnline {
                viewModel.goToLoginRegisterState()
            }
        }

        // The adapter starts from a snapshot of the current platform list, or an empty list if
        // none has arrived yet. Later changes come only from the observer set up in onResume.
        adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_item, viewModel.liveAvailableLearningPlatforms.value?.toList() ?: mutableListOf<LearningPlatform>())
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectPlatformSpinner.setAdapter(adapter)

        selectPlatformSpinner.setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<LearningPlatform> { view, position, id, item ->
            val serverUrl = viewModel.liveAvailableLearningPlatforms.value?.get(position)?.host
            changeServerToPlatformUrl(serverUrl)
        })

    }

    internal fun guardOnline(func: () -> Unit) {
        // Hands the view model's online check and the guarded action to DialogHelper, which
        // decides whether the action runs.
        DialogHelper.guardOnlineWithRestrictedDialog(context!!, { viewModel.checkOnline() }, func)
    }

    override fun onResume() {
        super.onResume()
        screen.loadImageBanner(onboardingImage, false)

        viewModel.checkOnline()

        // Sets the button text before any state arrives: false gives the login-only wording, true
        // gives the normal continue wording.
        if (!viewModel.actionCheckServerForRegister()) {
            buttonContinue.setText(context!!.getString(R.string.onboarding_platform_continue_to_login))
        } else {
            buttonContinue.setText(context!!.getString(R.string.onboarding_server_continue_button))
        }

        // These observers are added on every resume and removed again in onPause, so they do not
        // pile up across resumes.
        viewModel.liveState.observe(this, Observer {
            if (it != null) updateUiForSubstate(it)
        })

        viewModel.liveSelectedPlatformValid.observe(this, Observer {
            buttonContinue.isEnabled = it
        })

        viewModel.liveServerInfoThrowable.observe(this, Observer {
            handleServerFailure(it)
        })

        viewModel.liveChangeServerThrowable.observe(this, Observer {
            handleServerFailure(it)
        })

        viewModel.liveLoadingState.observe(this, Observer {
            indicateLoading(it)
        })

        // onPause does not remove this observer, so it is cleared here before being added again,
        // leaving exactly one.
        viewModel.liveAvailableLearningPlatforms.removeObservers(this)
        viewModel.liveAvailableLearningPlatforms.observe(this, Observer { platforms ->
            adapter.clear()
            adapter.addAll(platforms.toList())
            adapter.notifyDataSetChanged()
            val currentServerUrl = viewModel.liveServerInfo.value
            if (currentServerUrl?.serverUrl != null) {
                val currentServerUrlString = viewModel.liveServerInfo.value!!.serverUrl
                val currentServerUri = URL(currentServerUrlString)
                // Falls back to the first entry when no host matches; if several match, the last
                // one wins. For example, with platform hosts [a, b, b] and a server URL whose host
                // is b, the index ends at 2.
                var selectedIndex: Int = 0
                platforms.forEachIndexed { index, platform ->
                    if (platform.host == currentServerUri.host) {
                        selectedIndex = index
                    }
                }
                selectPlatformSpinner.selectedIndex = selectedIndex
            }

        })
    }

    override fun onPause() {
        super.onPause()
        viewModel.liveState.removeObservers(this)
        viewModel.liveSelectedPlatformValid.removeObservers(this)
        viewModel.liveServerInfoThrowable.removeObservers(this)
        viewModel.liveChangeServerThrowable.removeObservers(this)
        viewModel.liveLoadingState.removeObservers(this)
    }

    /**
     * Shared by the server-info and change-server error streams. The continue button stays
     * disabled until liveSelectedPlatformValid emits again.
     */
    private fun handleServerFailure(throwable: Throwable) {
        showOnboardingError(throwable)
        selectPlatformSpinner.error = throwable.localizedMessage
        buttonContinue.isEnabled = false
    }

    private fun changeServerToPlatformUrl(platformUrlString: String?) {
        if (platformUrlString != null) {
            val parsedUrl = viewModel.parseValidUrl(platformUrlString)
            // Skips the server change when the parsed URL already equals the current server URL.
            if ( parsedUrl.toString() != viewModel.liveServerInfo.value?.serverUrl ) {
                // The subscription is handed to the view model to hold. Failures are only logged,
                // so the spinner keeps the new item while the server stays unchanged.
                viewModel.addDisposable(viewModel.actionChangeServer(parsedUrl.toString(), false)
                        .subscribeOn(Schedulers.io())
                        .subscribe({ _ ->
                            // Refresh the screen by detaching and re-attaching this fragment
                            fragmentManager?.beginTransaction()?.let {
                                // Re-attaching runs the view lifecycle again, so the layout,
                                // adapter and observers are rebuilt against the new server.
                                it.detach(this)?.attach(this)?.commit()
                            }
                        }, { throwable ->
                            Timber.e(throwable)
                        })
                )
            }
        }
    }


    private fun updateUiForSubstate(substate: OnboardingViewModel.State? = null) {
        // Any state other than the two platform-selection states, including null, is logged and
        // ignored.
        if (substate !in listOf(OnboardingViewModel.State.SELECTING_PLATFORM, OnboardingViewModel.State.SELECTING_PLATFORM_LOGINONLY)) {
            Timber.i("StateEvent $substate is not handled by ChangeServerFragment")
            return
        }

        when (substate ?: viewModel.liveState.value) {
            OnboardingViewModel.State.SELECTING_PLATFORM -> {
                txtErrorRegisterNotPossible.visibility = View.GONE
                buttonContinue.setText(context!!.getString(R.string.onboarding_server_continue_button))
            }
            // In login-only mode the notice that registration is impossible is shown, and the
            // button gets the login wording to match.
            OnboardingViewModel.State.SELECTING_PLATFORM_LOGINONLY -> {
                txtErrorRegisterNotPossible.visibility = View.VISIBLE
                buttonContinue.setText(context!!.getString(R.string.onboarding_platform_continue_to_login))
            }
            else -> {}
        }
    }

}
