/*
 * Shows the onboarding welcome screen, where the user picks registration or login. The layout is
 * inflated first, its views are bound once the activity exists, and onResume refreshes the banner,
 * welcome text and register-button visibility on each return. Both button clicks are passed
 * through guardOnline and then delegated to the activity-wide OnboardingViewModel.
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
import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.common.CustomStringProvider
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Welcome frame of the onboarding,
 * on this frame the user can choose between registration and the login
 */
class WelcomeFragment : OnboardingFragment() {

    private val contextConstantsHelper: ContextConstantsHelper by inject()

    private lateinit var onboardingImage: ImageView
    private lateinit var sliderContent: LinearLayout
    private lateinit var txtWelcomeMessage: TextView
    private lateinit var buttonRegister: Button
    private lateinit var buttonLogin: Button
    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so other fragments in the
     * same activity get the same OnboardingViewModel.
     */
    internal val viewModel: OnboardingViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the inflated view to the container to the fragment
        // framework.
        return inflater.inflate(R.layout.fragment_neo_onboarding_welcome, container, false)
    }

    /**
     * The view from onCreateView exists by now, so view!! holds here; the lateinit views must be
     * bound before onResume reads them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //find elements
        onboardingImage = view!!.findViewById(R.id.onboardingImage)
        sliderContent = view!!.findViewById(R.id.sliderContent)
        txtWelcomeMessage = view!!.findViewById(R.id.txtWelcomeMessage)
        buttonRegister = view!!.findViewById(R.id.buttonRegister)
        buttonLogin = view!!.findViewById(R.id.buttonLogin)

        //set click listeners
        buttonLogin.setOnClickListener {
            //call processing function
            guardOnline { viewModel.actionClickLogin() }
        }

        buttonRegister.setOnClickListener {
            //call processing function
            guardOnline { viewModel.actionClickRegister() }
        }
    }

    //checks for network access
    internal fun guardOnline(func: () -> Unit) {
        // The click action goes in as func, and the online check is a lambda that calls
        // viewModel.checkOnline again, so connectivity is read at click time rather than taken
        // from onResume.
        DialogHelper.guardOnlineWithRestrictedDialog(context = context!!, isOnlineCheck = { viewModel.checkOnline() }, func = func)
    }

    override fun onResume() {
        super.onResume()

        //load image
        screen.loadImageBanner(onboardingImage, false)

        //check online and server
        viewModel.checkOnline()

        // Runs after checkOnline on every resume, so the register button and default text follow
        // the server's current answer.
        if (viewModel.actionCheckServerForRegister()) {
            //server has registration available
            buttonRegister.visibility = View.VISIBLE
            txtWelcomeMessage.text = context!!.getString(R.string.onboarding_welcome_slider_text1)
        } else {
            //server has no registration available, hide button and show short text
            buttonRegister.visibility = View.INVISIBLE
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            txtWelcomeMessage.text = context!!.getString(R.string.onboarding_welcome_slider_text2)
        }

        //fill screen with custom text
        val customStringProvider = CustomStringProvider()
        val customText = customStringProvider.getCustomString(activity!!, "onboarding_welcome")
        // A non-null custom string replaces whichever default text was chosen above; null keeps
        // that default.
        if (null != customText) {
            txtWelcomeMessage.text = customText
        }
    }
}
