/*
 * Shows the last onboarding screen after verification and uses the onboarding view model that Koin
 * scopes to the host activity, so it sees the same state as the other onboarding steps. Views are
 * bound in onActivityCreated, and onResume then uses them. onResume loads the banner, sets the
 * title for registration, calls prepareInitApp and ties the start button's visibility to the
 * shared state. Tapping start passes control to the view model.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import at.sollaria.knowledgepulse.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class VerificationFinishedFragment : OnboardingFragment() {
    private val viewModel: OnboardingViewModel by sharedViewModel()

    private lateinit var onboardingImage: ImageView
    private lateinit var containerLoginStart: LinearLayout
    private lateinit var txtLoginStartTitle: TextView
    private lateinit var txtLoginStartText: TextView
    private lateinit var btnStart: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_neo_onboarding_verified_finished, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These lateinit views must be assigned here before onResume runs, because reading a
        // lateinit field that was never set throws.
        onboardingImage = requireView().findViewById(R.id.onboardingImage)
        containerLoginStart = requireView().findViewById(R.id.containerLoginStart)
        txtLoginStartTitle = requireView().findViewById(R.id.txtLoginStartTitle)
        txtLoginStartText = requireView().findViewById(R.id.txtLoginStartText)
        btnStart = requireView().findViewById(R.id.btnStart)
        btnStart.setOnClickListener { viewModel.actionClickStartAfterFinish() }
    }

    override fun onResume() {
        super.onResume()

        screen.loadImageBanner(onboardingImage)

        // Reads the current type once instead of observing it, so a later change does not update
        // the title, and a null value leaves the layout's title.
        updateUI(viewModel.liveLoginRegisterType.value)

        viewModel.prepareInitApp()

        // The button is hidden in VERIFIED and shown in FINISHED; any other state leaves its
        // visibility unchanged.
        viewModel.liveState.observe(this, Observer {
            if (it == OnboardingViewModel.State.VERIFIED) {
                btnStart.visibility = View.INVISIBLE
            }

            if (it == OnboardingViewModel.State.FINISHED) {
                btnStart.visibility = View.VISIBLE
            }
        })
    }

    /**
     * The title is replaced only for REGISTER when needRegisterVerification is true; in every
     * other case the title from the layout stays.
     */
    private fun updateUI(loginRegisterType: OnboardingViewModel.LoginRegisterType?) {
        if (loginRegisterType == OnboardingViewModel.LoginRegisterType.REGISTER &&
            viewModel.needRegisterVerification()
        ) {
            txtLoginStartTitle.setText(R.string.onboarding_verification_register_title)
        }
    }
}
