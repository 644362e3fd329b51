/*
 * Runs the onboarding flow as a single activity whose screens are fragments swapped into one
 * container. The view model drives it: setupViewModel observes its state LiveData and maps each
 * state to a fragment, and forwards its loading LiveData to the fragment shown last. Back presses
 * go to the view model first, and activity results go to the login fragment. Observers must be
 * registered before enterWelcome is called, and an intent extra can restart the whole flow with a
 * reset view model on resume.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.common.SdkVersionChecker
import at.sollaria.knowledgepulse.common.SkinDialogHelper
import at.sollaria.knowledgepulse.feature.cockpit.NeoCockpitScreen
import at.sollaria.knowledgepulse.feature.courses_my.ImageTransition
import at.sollaria.knowledgepulse.gui.helpers.ToastManager
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog
import at.sollaria.knowledgepulse.skinning.neolight.ImageKey
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException
import at.sollaria.parents.FoxHeadlessActivity

import io.reactivex.disposables.CompositeDisposable

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class OnboardingScreen : FoxHeadlessActivity() {

    private val viewModel: OnboardingViewModel by viewModel()
    private val contextHelper: ContextConstantsHelper by inject()
    private val settingsManager: SettingsManager by inject()

    private val disposables = CompositeDisposable()

    /**
     * Set by every showFragment call and read by indicatorState and onActivityResult, so a loading
     * update or result that arrives before the first fragment is shown would hit an uninitialized
     * property.
     */
    private lateinit var lastFragment: OnboardingFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureToolbar(false, R.string.tutorialTitle)
        setContentView(R.layout.activity_neo_onboarding)
        // Observers are attached before enterWelcome so that the welcome state reaches
        // showWelcome.
        setupViewModel()
        viewModel.enterWelcome()
    }

    private fun setupViewModel() {
        viewModel.init(this)
        // Both server states show the same ChangeServerFragment, and AFTER_FINISHED leaves
        // onboarding by opening the cockpit and finishing this activity.
        viewModel.liveState.observe(this, Observer { state -> when(state) {
            OnboardingViewModel.State.WELCOME -> showWelcome()
            OnboardingViewModel.State.SELECTING_PLATFORM -> showSelectPlatform()
            OnboardingViewModel.State.CONFIRM_SERVER -> showChangeServer()
            OnboardingViewModel.State.CHANGING_SERVER -> showChangeServer()
            OnboardingViewModel.State.LOGIN_REGISTER -> showLoginRegister()
            OnboardingViewModel.State.VERIFIED -> showVerifiedFinished()
            OnboardingViewModel.State.AFTER_FINISHED -> startCockpit()
            else -> Timber.w("Undefined OnboardingViewModel.State used!")
        }})
        // Only LOADING turns the indicator on; any other loading state turns it off.
        viewModel.liveLoadingState.observe(this, Observer { state -> indicatorState(state == OnboardingViewModel.LoadingState.LOADING)  })
    }

    override fun onResume() {
        super.onResume()
        // restart the onboarding flow with a fresh view model when requested by the caller
        if(intent.hasExtra("cleanup_vm")) {
            if (intent.getBooleanExtra("cleanup_vm", false)) {
                // Removing the extra keeps later resumes of the same intent from resetting the
                // flow again.
                intent.removeExtra("cleanup_vm")
                viewModel.cleanup()
                // The old observers are dropped before setupViewModel registers new ones;
                // otherwise each state change would be handled twice and push duplicate fragments.
                viewModel.liveState.removeObservers(this)
                viewModel.liveLoadingState.removeObservers(this)
                setupViewModel()
                viewModel.enterWelcome()
            }
        }
    }

    private fun startCockpit() {
        val cockpitScreenIntent = Intent(this, NeoCockpitScreen::class.java)
        startActivity(cockpitScreenIntent)
        // Finishing removes onboarding from the task, so pressing back in the cockpit does not
        // return here.
        finish()
    }

    private fun indicatorState(isLoading: Boolean) {
        lastFragment.indicateLoading(isLoading)
    }

    private fun showVerifiedFinished() {
        showFragment(VerificationFinishedFragment(), true)
        // The verified screen is committed first, and only then does the view model prepare the
        // app.
        viewModel.prepareInitApp()
    }

    private fun showLoginRegister() {
        showFragment(LoginRegisterFragment(), true)
    }

    private fun showChangeServer() {
        showFragment(ChangeServerFragment(), true)
    }

    private fun showSelectPlatform() {
        showFragment(SelectPlatformFragment(), true)
    }

    private fun showError(it: Throwable) {
        tracking.trackException(it, it.message, true)

        // Web service errors are turned into readable text by the context helper; any other error
        // shows its raw message, which must not be null here.
        if(it is KPWebServiceException) {
            ToastManager.showError(this, contextHelper.getWebServiceExceptionString(it))
        } else {
            ToastManager.showError(this, it.message!!)
        }
    }

    private fun showLoginError(it: Throwable) {
        tracking.trackException(it, it.message, true)
    }

    private fun showWelcome() {
        // Welcome is the only screen kept off the back stack, so backing out of the first pushed
        // screen returns to it.
        showFragment(WelcomeFragment())
    }

    override fun onBackPressed() {
        // The view model decides first; only when it reports the press as unhandled does the
        // default behaviour pop the back stack or close the activity.
        if(!viewModel.handleBackPressedState()) {
            super.onBackPressed()
        }
    }

    private fun showFragment(fragment: OnboardingFragment, addToBackStack: Boolean = false, from: View? = null) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)

        // A shared image transition is set up only when a source view is passed and the SDK check
        // allows it, with ImageTransition for both enter and return under one fixed transition
        // name.
        if (from != null && SdkVersionChecker.foregroundWorksAfterSDK23()) {
            from.transitionName = "transitionSharedImage"
            transaction.addSharedElement(from, "transitionSharedImage")
            fragment.setSharedElementEnterTransition(ImageTransition())
            fragment.setSharedElementReturnTransition(ImageTransition())
        }

        if(addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
        // Recorded after the commit so that loading updates and activity results reach the
        // fragment now on screen.
        lastFragment = fragment
    }

    fun loadImageBanner(imageBanner: ImageView, loadCockpit: Boolean = true, bannerTextHolder: TextView? = null, bannerTextHolderImage: ImageView? = null) {
        val launchBanner = NeoSkinningHelper.getInstance().getLaunchBanner(this)
        val cockpitBanner = NeoSkinningHelper.getInstance().getCockpitBanner(this)

        // With neither skinned banner, the text holder replaces the image, and its icon view is
        // shown only if the app icon bitmap exists.
        if (launchBanner == null && cockpitBanner == null) {
            // no skinned banner available: show the text holder with the app icon instead
            bannerTextHolder?.visibility = View.VISIBLE
            imageBanner.visibility = View.GONE
            val imageBitmap = NeoSkinningHelper.getInstance().getImageBitmap(ImageKey.IMG_APP_ICON)
            if (imageBitmap is Bitmap) {
                bannerTextHolderImage?.setImageBitmap(imageBitmap)
                bannerTextHolderImage?.visibility = View.VISIBLE
            } else {
                bannerTextHolderImage?.visibility = View.GONE
            }
        } else {
            // loadCockpit picks which banner is preferred, and the other serves as fallback: with
            // loadCockpit true, no cockpit banner and a launch banner present, the launch banner
            // is shown.
            if (loadCockpit) {
                if (cockpitBanner != null) {
                    imageBanner.setImageBitmap(cockpitBanner)
                } else if (launchBanner != null) {
                    imageBanner.setImageBitmap(launchBanner)
                }
            } else if (launchBanner != null) {
                imageBanner.setImageBitmap(launchBanner)
            } else if (cockpitBanner != null) {
                imageBanner.setImageBitmap(cockpitBanner)
            }
            bannerTextHolder?.visibility = View.GONE
            imageBanner.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.cleanup()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The login fragment gets the result for its Facebook sign-in handling, and it is
        // forwarded before the default processing runs.
        if(lastFragment is LoginRegisterFragment) {
            (lastFragment as LoginRegisterFragment).handleFacebookResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun checkTestVersion() {
        try {
            // The dialog appears only when the version string contains DEV or RC, and any failure
            // while building or showing it is logged instead of thrown.
            if ("5.4.3".contains("DEV") || "5.4.3".contains("RC")) {
                val alertDialog = KPAlertDialog.Builder(this).apply {
                    setTitle("5.4.3")
                    setMessage(R.string.clientDebugVersionDialogText)
                    setPositiveButton(R.string.clientDebugVersionDialogButtonText) { dialog, which -> dialog.dismiss()}
                    setCancelable(true)
                }
                alertDialog.show(SkinDialogHelper.getInstance())
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
