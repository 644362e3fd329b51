/*
 * Shows one form that works as either login or registration, depending on the login/register type
 * held by the shared onboarding view model, and passes the user's input to that view model. Views
 * are bound in onActivityCreated. onResume registers the LiveData observers once, re-applies the
 * current mode and requests the password policy. Server info decides which social buttons are
 * shown and builds the linked terms text. In register mode, password edits are debounced and sent
 * to the view model, and its strength result enables or disables the submit button. Social
 * providers are kept as activity-result listeners so handleFacebookResult can pass results on to
 * them.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider
import at.sollaria.knowledgepulse.common.SkinDialogHelper
import at.sollaria.knowledgepulse.common.SocialLoginUserData
import at.sollaria.knowledgepulse.gui.interfaces.ActivityResultObservable
import at.sollaria.knowledgepulse.logic.interfaces.ISocialLoginProviderManager
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import at.sollaria.knowledgepulse.webservice.WebURIConstants

import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.textChangeEvents

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

class LoginRegisterFragment : OnboardingFragment() {
    /**
     * sharedViewModel scopes the view model to the host activity, so the other onboarding
     * fragments read and write the same state.
     */
    private val viewModel: OnboardingViewModel by sharedViewModel()
    private lateinit var buttonLoginRegister: Button
    private lateinit var buttonForgotPassword: Button
    private lateinit var buttonFacebook: Button
    private lateinit var buttonMoodle: Button
    private lateinit var buttonAbout: Button
    private lateinit var editPassword: EditText
    private lateinit var editPasswordInputLayout: TextInputLayout
    private lateinit var editUsername: EditText
    private lateinit var editUsernameLayout: TextInputLayout
    private lateinit var txtAcceptTerms: TextView
    private lateinit var containerSocialLogin: ViewGroup
    private lateinit var fragmentContent: NestedScrollView
    private lateinit var onboardingImage: ImageView
    private lateinit var spinner: ProgressBar;

    /**
     * Holds the last forgot-password result dialog, so it can be dismissed before the next result
     * shows another one.
     */
    private var forgotPasswordResponse: Dialog? = null

    /**
     * Created in onActivityCreated and replaced in updateTermsServer; buildTextForCheckbox
     * dereferences it with !!, so it must not run before onActivityCreated.
     */
    private var webUriConstants: WebURIConstants? = null

    /**
     * startSocialLogin clears this list before adding, so it holds at most the provider from the
     * latest social login attempt.
     */
    private val activityResultListeners: MutableList<ActivityResultObservable.ActivityResultListener> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_neo_onboarding_login_register, container, false)

        return view
    }

    override fun onDestroyView() {
        // Stops the debounced password subscription so it no longer reacts to edits after the view
        // is torn down; updateUi creates a new one when register mode is applied again.
        passwordChangedDisposable?.dispose()
        super.onDestroyView()
    }

    @SuppressLint("CheckResult")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onActivityCreated runs after onCreateView, so requireView() returns the inflated layout
        // here instead of throwing.
        fragmentContent = requireView().findViewById(R.id.fragment_content)
        onboardingImage = requireView().findViewById(R.id.onboardingImage)
        buttonFacebook = requireView().findViewById(R.id.buttonFacebook)
        buttonMoodle = requireView().findViewById(R.id.buttonMoodle)
        buttonAbout = requireView().findViewById(R.id.buttonAbout)
        editPassword = requireView().findViewById(R.id.editPassword)
        editPasswordInputLayout = requireView().findViewById(R.id.editPasswordInputLayout)
        editUsername = requireView().findViewById(R.id.editUsername)
        editUsernameLayout = requireView().findViewById(R.id.editUsernameLayout)
        buttonLoginRegister = requireView().findViewById(R.id.buttonLoginRegister)
        buttonForgotPassword = requireView().findViewById(R.id.buttonForgotPassword)
        containerSocialLogin = requireView().findViewById(R.id.containerSocialLogin)
        txtAcceptTerms = requireView().findViewById(R.id.txtAcceptTerms)

        // Built without a server URL at first; updateTermsServer rebuilds it once server info
        // arrives.
        webUriConstants = WebURIConstants(context, null)

        buttonLoginRegister.setOnClickListener { startLoginRegister() }
        buttonForgotPassword.setOnClickListener { startForgotPassword() }
        buttonFacebook.setOnClickListener { startSocialLoginFacebook() }
        buttonMoodle.setOnClickListener { startSocialLoginMoodle() }
        buttonAbout.setOnClickListener {startAboutApp()}
    }

    /**
     * Observers are registered with the fragment as lifecycle owner, and each observe call adds a
     * new Observer. This flag keeps repeated resumes from stacking duplicate observers for the
     * fragment's lifetime.
     */
    private var observersRegistered = false

    override fun onResume() {
        super.onResume()

        // The flag is read before it is set, so only the first resume registers observers.
        val registerObservers = !observersRegistered
        observersRegistered = true
        if (registerObservers) {
        // A null server info is ignored, and the UI keeps whatever the last non-null value set.
        viewModel.liveServerInfo.observe(this, Observer { serverInfo ->
            if (serverInfo != null) {
                updateUiForServer(serverInfo)
            }
        })

        viewModel.liveLoginRegisterType.observe(this, Observer { loginRegisterType ->
            updateUi(loginRegisterType)
        })

        viewModel.liveForgotPassword.observe(this, Observer { forgotPasswordSent ->
            forgotPasswordResponse?.dismiss()

            // true selects the success title and the finished message; false selects the error
            // title and the failed message.
            val contentId = if (forgotPasswordSent) R.string.recovering_password_finished else R.string.recovering_password_failed
            val titleId = if (forgotPasswordSent) R.string.success_dialog_title else R.string.error_dialog_title
            val dialog = KPAlertDialog.Builder(context).apply {
                setTitle(titleId)
                setMessage(contentId)
                setPositiveButton(R.string.btn_ok, null)
            }.create()
            NeoSkinningHelper.getInstance().applySkinToDialog(dialog)
            dialog.show()
            forgotPasswordResponse = dialog;
        })

        viewModel.liveLoadingState.observe(this, Observer { loadingState ->
            indicateLoading(loadingState)
        })

        viewModel.liveLoginThrowable.observe(this, Observer { errorData ->
            showOnboardingError(errorData)
        })

        // Social and provider-token errors show the inline error and also a dialog when the view
        // model has stored a message id; otherwise only the inline error appears.
        viewModel.liveSocialLoginThrowable.observe(this, Observer { errorData ->
            showOnboardingError(errorData)
            viewModel.lastMessageId?.let { messageId ->
                launchErrorDialog(R.string.error_dialog_title, messageId)
            }
        })

        viewModel.liveFacebookLoginThrowable.observe(this, Observer { errorData ->
            showOnboardingError(errorData)
            viewModel.lastMessageId?.let { messageId ->
                launchErrorDialog(R.string.error_dialog_title, messageId)
            }
        })

        viewModel.liveRegisterThrowable.observe(this, Observer { errorData ->
            showOnboardingError(errorData, true)
        })

        viewModel.liveForgotPasswordThrowable.observe(this, Observer { errorData ->
            showOnboardingError(errorData)
        })
        }

        // An already-registered observer is not called again for an unchanged value, so the
        // current mode is re-applied on every resume. This also rebuilds the password subscription
        // that onDestroyView disposed.
        viewModel.liveLoginRegisterType.value?.let { loginRegisterType ->
            updateUi(loginRegisterType)
        }

        if (registerObservers) {
        // The policy text is cached by updatePasswordPolicyErrorMessage, and
        // updatePasswordPolicyVisibility shows it again whenever the strength check fails.
        viewModel.livePasswordPolicy.observe(this) { passwordPolicyMessage ->
            updatePasswordPolicyErrorMessage( passwordPolicyMessage.text)
        }

        viewModel.liveEvaluatePasswordStrength.observe(this) { passwordStrenghResult ->
            updatePasswordPolicyVisibility(passwordStrenghResult.sufficient)
        }
        }

        // Requested on every resume, not only the first, so the policy is fetched again each time
        // the screen returns.
        viewModel.fetchPasswordPolicy()

    }

    private var passwordChangedDisposable: Disposable? = null
    /**
     * Updated only while in register mode; used as the error text when the password is judged
     * insufficient.
     */
    private var lastPasswordPolicyText: String? = ""
    private fun updateUi(loginRegisterType: OnboardingViewModel.LoginRegisterType) {
        if (loginRegisterType == OnboardingViewModel.LoginRegisterType.REGISTER) {
            buttonLoginRegister.text = context!!.getText(R.string.button_register)
            // Stays disabled until a strength result reports the password as sufficient.
            buttonLoginRegister.isEnabled = false
            buttonForgotPassword.visibility = View.GONE
            editPasswordInputLayout.isErrorEnabled = true
            txtAcceptTerms.visibility = View.VISIBLE

            // Shows the policy text if it has already loaded; a null value leaves no error text.
            editPasswordInputLayout.error = viewModel.livePasswordPolicy.value?.text


            editUsernameLayout.hint = context!!.getText(R.string.onboarding_loginregister_email_hint)

            // Disposing first keeps repeated register updates from leaving several subscribers on
            // the same field.
            passwordChangedDisposable?.dispose()
            // textChangeEvents emits the current text on subscribe, then every edit. With the 200
            // ms debounce, typing three characters quickly sends one call with all three, 200 ms
            // after the last key. The callback runs on the scheduler that debounce uses, not on
            // the main thread.
            passwordChangedDisposable = editPassword.textChangeEvents()
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .subscribe { editPassword ->
                        viewModel.editRegisterPasswordChanged(editPassword.view.text.toString())
                    }

            // When the password field gains focus, the content scrolls to the bottom edge of the
            // password layout, so the field and its policy error stay in view.
            editPassword.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val top = editPasswordInputLayout.bottom
                    fragmentContent.scrollTo(0, top)
                }
            }
        } else {
            buttonLoginRegister.text = context!!.getText(R.string.button_login)
            buttonLoginRegister.isEnabled = true
            buttonForgotPassword.visibility = View.VISIBLE
            txtAcceptTerms.visibility = View.GONE
            editPasswordInputLayout.isErrorEnabled = false
            editPasswordInputLayout.error = ""
            editUsernameLayout.hint = context!!.getText(R.string.onboarding_loginregister_usernameemail_hint)

            // In login mode, password edits are no longer forwarded for strength checks.
            passwordChangedDisposable?.dispose()

        }
        screen.loadImageBanner(onboardingImage);
    }

    /**
     * In login mode the policy message is dropped and the error is cleared, so a late policy
     * result cannot disable the login button.
     */
    private fun updatePasswordPolicyErrorMessage(message: String?) {
        if (viewModel.liveLoginRegisterType.value == OnboardingViewModel.LoginRegisterType.REGISTER) {
            // Cached so a later failed strength check can show the error again after a sufficient
            // result hid it.
            lastPasswordPolicyText = message
            editPasswordInputLayout.error = message
            editPasswordInputLayout.isErrorEnabled = true
            buttonLoginRegister.isEnabled = false
        } else {
            editPasswordInputLayout.error = ""
            editPasswordInputLayout.isErrorEnabled = false
            buttonLoginRegister.isEnabled = true
        }
    }

    /**
     * In register mode, an insufficient password shows the cached policy text and disables submit,
     * and a sufficient one hides the error and enables submit. In login mode, submit stays enabled
     * whatever the result.
     */
    private fun updatePasswordPolicyVisibility(newInputSufficient: Boolean) {
            if (viewModel.liveLoginRegisterType.value == OnboardingViewModel.LoginRegisterType.REGISTER) {
                editPasswordInputLayout.isErrorEnabled = !newInputSufficient
                if (!newInputSufficient) {
                    editPasswordInputLayout.error = lastPasswordPolicyText
                    buttonLoginRegister.isEnabled = false
                } else {
                    buttonLoginRegister.isEnabled = true
                }
            } else {
                editPasswordInputLayout.isErrorEnabled = false
                buttonLoginRegister.isEnabled = true
            }
        }

    /**
     * The terms text is rebuilt first, then social buttons are applied. For example, with only
     * Moodle enabled, the container is shown, the Moodle button is visible and the Facebook button
     * is gone; with neither enabled, the whole container is hidden.
     */
    private fun updateUiForServer(serverInfo: ServerInfo) {
        updateTermsServer(serverInfo)

        val facebookLoginEnabled = serverInfo.isFacebookLoginEnabled()
        val moodleLoginEnabled = serverInfo.isMoodleLoginEnabled()

        if (facebookLoginEnabled || moodleLoginEnabled) {
            containerSocialLogin.visibility = View.VISIBLE
            updateSocialButton(facebookLoginEnabled, buttonFacebook)
            updateSocialButton(moodleLoginEnabled, buttonMoodle)
        } else {
            containerSocialLogin.visibility = View.GONE
        }
    }

    private fun updateSocialButton(loginEnabled: Boolean, button: Button) {
        if (loginEnabled) {
            button.visibility = View.VISIBLE
        } else {
            button.visibility = View.GONE
        }
    }

    private fun startLoginRegister() {
        // A null type does nothing, so taps before the type is set are ignored.
        when (viewModel.liveLoginRegisterType.value) {
            OnboardingViewModel.LoginRegisterType.LOGIN -> performLogin()
            OnboardingViewModel.LoginRegisterType.REGISTER -> performRegister()
            else -> {}
        }
    }

    private fun startForgotPassword() {
        // The trimmed text goes to the validation helper, which returns an alert message or null;
        // null means the input passed and the request is sent.
        val email = editUsername.text.trim()
        val alertMessage = VerificationHelper.validateForgotPasswordInput(email)
        if (alertMessage != null) {
            val dialog = KPAlertDialog.Builder(context).apply {
                setTitle(R.string.error_dialog_title)
                setMessage(alertMessage)
                setPositiveButton(R.string.btn_ok, null)
            }.create()
            NeoSkinningHelper.getInstance().applySkinToDialog(dialog)
            dialog.show()
        } else {
            viewModel.performForgotPassword(email.toString())
        }
    }

    private fun startAboutApp(){
        // Does nothing when the fragment is not attached to an activity.
        activity?.let {
            val intent = Intent(it, AboutScreen::class.java)
            it.startActivity(intent)
        }
    }

    private fun performLogin() {
        val userName = editUsername.text.trim()
        val password = editPassword.text.trim()
        val alertMessage = VerificationHelper.validateLoginInputs(userName, password)

        if (alertMessage != null) {
            val dialog = KPAlertDialog.Builder(context).apply {
                setTitle(R.string.error_dialog_title)
                setMessage(alertMessage)
                setPositiveButton(R.string.btn_ok, null)
            }.create()
            NeoSkinningHelper.getInstance().applySkinToDialog(dialog)
            dialog.show()
        } else {
            viewModel.performLogin(userName.toString(), password.toString())
        }
    }

    private fun performRegister() {
        // Registration reads both the email and the user name from the username field, so both
        // arguments carry the same trimmed text.
        val email = editUsername.text.trim()
        val userName = editUsername.text.trim()
        val password = editPassword.text.trim()

        val alertMessage = VerificationHelper.validateRegisterInputs(userName, password)
        if (alertMessage != null) {
            val dialog = KPAlertDialog.Builder(context).apply {
                setTitle(R.string.error_dialog_title)
                setMessage(alertMessage)
                setPositiveButton(R.string.btn_ok, null)
            }.create()
            NeoSkinningHelper.getInstance().applySkinToDialog(dialog)
            dialog.show()
        } else {
            viewModel.performRegistration(email.toString(), password.toString(), userName.toString())
        }
    }

    private fun startSocialLoginFacebook() {
        startSocialLogin(SocialLoginProvider.SocialLoginProviderType.FB)
    }

    private fun startSocialLoginMoodle() {
        startSocialLogin(SocialLoginProvider.SocialLoginProviderType.MOODLE)
    }

    /**
     * Asks the view model for the provider of the given type and starts its authentication flow,
     * with the activity as host. The listener list is cleared even when no provider is returned;
     * in that case nothing starts and later activity results reach no provider.
     */
    private fun startSocialLogin(providerType: SocialLoginProvider.SocialLoginProviderType) {
        val socialLoginProvider = viewModel.getSocialLoginProvider(providerType)

        activityResultListeners.clear()

        socialLoginProvider?.let { it ->
            activityResultListeners.add(it)
            it.startAuthenticationFlow(object : ISocialLoginProviderManager.SocialLoginListener {
                override fun onSocialSuccess(socialLoginUserData: SocialLoginUserData?) {
                    // A success without user data is ignored. The FB type logs in with the
                    // provider access token; every other type goes through the generic social
                    // login.
                    if (socialLoginUserData != null) {
                        if (providerType == SocialLoginProvider.SocialLoginProviderType.FB) {
                            viewModel.performFacebookTokenLogin(socialLoginUserData.accessToken, socialLoginUserData)
                        } else {
                            viewModel.performSocialLogin(socialLoginUserData)
                        }
                    }
                }

                override fun onSocialError(throwable: Throwable) {
                    // The message is chosen by provider type, and any type other than FB and
                    // MOODLE falls back to the offline message.
                    val errorMessage = when (providerType) {
                        SocialLoginProvider.SocialLoginProviderType.FB -> R.string.login_facebook_failed_msg
                        SocialLoginProvider.SocialLoginProviderType.MOODLE -> R.string.login_moodle_failed_msg
                        else -> R.string.loginDeviceOffline
                    }
                    viewModel.socialError(throwable, errorMessage)
                }

            }, (screen as AppCompatActivity))
        }
    }

    /**
     * Shows an error dialog with a neutral OK button and the platform alert icon, using the skin
     * dialog helper as the skinning hook.
     */
    private fun alertLoginFailed(msgId: Int) {
        KPAlertDialog.Builder(screen)
                .setTitle(R.string.error_dialog_title)
                .setMessage(msgId)
                .setNeutralButton(R.string.btn_ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show(SkinDialogHelper.getInstance() as KPAlertDialog.SkinningHook)
    }

    /**
     * Returns an empty string, with a warning, when the fragment has no activity. Otherwise it
     * returns HTML text with two links, which updateTermsServer renders.
     */
    private fun buildTextForCheckbox(): String {
        val activityLocal = activity
        if (activityLocal == null) {
            Timber.w("Lost state")
            return ""
        }

        val termsUri = webUriConstants!!.buildHyperlink(webUriConstants!!.getURITerms(), activityLocal.getText(R.string.registerTerms_linktext))
        val policyUri = webUriConstants!!.buildHyperlink(webUriConstants!!.getURIPolicy(), activityLocal.getText(R.string.registerPolicy_linktext))
        val termsText = activityLocal.getText(R.string.registerTerms_text)
        val policyText = activityLocal.getText(R.string.registerPolicy_text)

        // Joins the terms text, terms link, policy text and policy link with single spaces, in
        // that order.
        return String.format("%s %s %s %s", termsText, termsUri, policyText, policyUri)
    }

    private fun updateTermsServer(serverInfo: ServerInfo) {
        // Rebuilt with the server URL before the text is built, because buildTextForCheckbox reads
        // this field to create both links.
        webUriConstants = WebURIConstants(context, serverInfo.serverUrl)

        // Html.fromHtml turns the built links into spans, and LinkMovementMethod makes them
        // clickable inside the text view.
        txtAcceptTerms.text = Html.fromHtml(buildTextForCheckbox())
        txtAcceptTerms.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Passes an activity result to the provider registered by the latest startSocialLogin call; if
     * the list is empty, the result is only logged.
     */
    fun handleFacebookResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.i("Facebook result:" + requestCode + ", " + resultCode)
        for (listener in activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data)
        }
    }
}
