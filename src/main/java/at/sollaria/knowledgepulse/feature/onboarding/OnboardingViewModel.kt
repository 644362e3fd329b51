/*
 * Runs the onboarding flow as a state machine kept in LiveData: welcome, server confirmation or
 * platform selection, login or registration, then verified and finished. Rx calls into the use
 * case and repositories do the login, registration, password, social login and server work. init
 * must run first, because it creates every LiveData and the CompositeDisposable. cleanup detaches
 * observers bound to the stored lifecycle owner and disposes the subscriptions. Each async action
 * posts LOADING, and postProgressAndState then sets NOT_LOADING and an optional next state on
 * success. On failure, handleError routes the error into the throwable LiveData of that action.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.exceptions.KFoxException
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.business.model.domain.LearningPlatform
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider
import at.sollaria.knowledgepulse.business.model.dto.PasswordPolicyMessage
import at.sollaria.knowledgepulse.business.model.dto.PasswordStrengthResult
import at.sollaria.knowledgepulse.business.repository.LearningPlatformRepository
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.business.usecase.InitAppUseCase
import at.sollaria.knowledgepulse.business.usecase.OnboardingUseCase
import at.sollaria.knowledgepulse.common.SocialLoginUserData
import at.sollaria.knowledgepulse.feature.analytics.EventUserForgotPassword
import at.sollaria.knowledgepulse.feature.analytics.EventUserLogin
import at.sollaria.knowledgepulse.feature.analytics.EventUserRegister
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking
import at.sollaria.knowledgepulse.feature.common.KFoxViewModel
import at.sollaria.knowledgepulse.logic.impl.FacebookLoginManager
import at.sollaria.knowledgepulse.logic.impl.MoodleLoginManager
import at.sollaria.knowledgepulse.logic.interfaces.ISocialLoginProviderManager
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URL
import org.koin.java.KoinJavaComponent
import timber.log.Timber

/**
 * tracking is nullable, so every analytics call below uses a safe call and is skipped when no
 * tracker is supplied.
 */
class OnboardingViewModel(
    internal val useCase: OnboardingUseCase,
    private val serverInfoRepository: ServerInfoRepository,
    internal val tracking: KFoxTracking?,
    private val appManager: KnowledgePulseAppManager,
    private val settingsManager: SettingsManager,
    private val contextConstantsHelper: ContextConstantsHelper,
    private val learningPlatformRepository: LearningPlatformRepository
) : KFoxViewModel() {
    /**
     * The _LOGINONLY states are only read by this class: in back handling, goToLoginRegisterState
     * and actionChangeServer.
     */
    enum class State {
        INIT,
        WELCOME,
        CONFIRM_SERVER,
        CHANGING_SERVER,
        CHANGING_SERVER_LOGINONLY,
        SELECTING_PLATFORM,
        SELECTING_PLATFORM_LOGINONLY,
        LOGIN_REGISTER,
        VERIFIED,
        FINISHED,
        AFTER_FINISHED
    }

    enum class LoadingState {
        LOADING,
        NOT_LOADING
    }

    enum class LoginRegisterType {
        LOGIN,
        REGISTER
    }

    /**
     * Holds each Rx subscription started by the actions; it is lateinit, so calling an action
     * before init throws UninitializedPropertyAccessException.
     */
    internal lateinit var observers: CompositeDisposable
    private lateinit var lifecycleOwner: LifecycleOwner

    /**
     * These LiveData fields are replaced by new instances on every init, so the UI has to observe
     * them after init has run.
     */
    lateinit var liveLoadingState: MutableLiveData<LoadingState>
    lateinit var liveState: MutableLiveData<State>
    lateinit var liveLoginRegisterType: MutableLiveData<LoginRegisterType>
    lateinit var liveServerInfo: MutableLiveData<ServerInfo>
    lateinit var livePasswordPolicy: MutableLiveData<PasswordPolicyMessage>
    lateinit var liveEvaluatePasswordStrength: MutableLiveData<PasswordStrengthResult>
    lateinit var liveForgotPassword: MutableLiveData<Boolean>
    lateinit var liveAvailableLearningPlatforms: MutableLiveData<List<LearningPlatform>>
    lateinit var liveSelectedPlatformValid: MutableLiveData<Boolean>

    /**
     * Decides whether a non-KApp login or register click goes straight to LOGIN_REGISTER or first
     * to CONFIRM_SERVER. performConfirmServer sets it true, and resetServer sets it false.
     */
    var doneServerChosen: Boolean = false

    /**
     * Set by socialError together with the posted throwable, so the UI can pick the message that
     * belongs to that error.
     */
    var lastMessageId: Int? = null

    // should results of registration be verified?
    fun needRegisterVerification(): Boolean = false

    /**
     * Creates observers first so that no action can find it missing, then the LiveData fields and
     * throwables. It resets the server flag and posts INIT, which reaches observers later on the
     * main thread.
     */
    override fun init(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        observers = CompositeDisposable()

        liveState = MutableLiveData()
        liveLoginRegisterType = MutableLiveData()
        liveForgotPassword = MutableLiveData()
        liveLoadingState = MutableLiveData()
        liveServerInfo = MutableLiveData()
        livePasswordPolicy = MutableLiveData()
        liveEvaluatePasswordStrength = MutableLiveData()
        liveAvailableLearningPlatforms = MutableLiveData()
        liveSelectedPlatformValid = MutableLiveData()

        initThrowables()
        doneServerChosen = false
        liveState.postValue(State.INIT)
    }

    /**
     * removeObservers only detaches observers registered with the stored owner; clear disposes the
     * subscriptions but leaves the composite usable for new ones.
     */
    override fun cleanup() {
        liveState.removeObservers(lifecycleOwner)
        liveLoginRegisterType.removeObservers(lifecycleOwner)
        liveForgotPassword.removeObservers(lifecycleOwner)
        liveLoadingState.removeObservers(lifecycleOwner)
        liveServerInfo.removeObservers(lifecycleOwner)
        livePasswordPolicy.removeObservers(lifecycleOwner)
        liveEvaluatePasswordStrength.removeObservers(lifecycleOwner)
        liveAvailableLearningPlatforms.removeObservers(lifecycleOwner)
        liveSelectedPlatformValid.removeObservers(lifecycleOwner)
        cleanupThrowables()
        observers.clear()
    }

    /**
     * Lets callers tie their own subscriptions to this model's lifetime, so cleanup disposes them
     * too.
     */
    fun addDisposable(disposable: Disposable) {
        observers.add(disposable)
    }

    /**
     * There is one error channel per action, so the UI can tell which operation failed by which
     * LiveData fires.
     */
    lateinit var liveLoginThrowable: MutableLiveData<Throwable>
    lateinit var liveForgotPasswordThrowable: MutableLiveData<Throwable>
    lateinit var liveRegisterThrowable: MutableLiveData<Throwable>
    lateinit var liveSocialLoginThrowable: MutableLiveData<Throwable>
    lateinit var liveFacebookLoginThrowable: MutableLiveData<Throwable>
    lateinit var liveChangeServerThrowable: MutableLiveData<Throwable>
    lateinit var liveServerInfoThrowable: MutableLiveData<Throwable>
    lateinit var livePasswordPolicyThrowable: MutableLiveData<Throwable>
    lateinit var liveEvaluatePasswordStrengthThrowable: MutableLiveData<Throwable>

    private fun initThrowables() {
        liveLoginThrowable = MutableLiveData()
        liveForgotPasswordThrowable = MutableLiveData()
        liveRegisterThrowable = MutableLiveData()
        liveSocialLoginThrowable = MutableLiveData()
        liveFacebookLoginThrowable = MutableLiveData()
        liveChangeServerThrowable = MutableLiveData()
        liveServerInfoThrowable = MutableLiveData()
        livePasswordPolicyThrowable = MutableLiveData()
        liveEvaluatePasswordStrengthThrowable = MutableLiveData()
    }

    private fun cleanupThrowables() {
        liveLoginThrowable.removeObservers(lifecycleOwner)
        liveForgotPasswordThrowable.removeObservers(lifecycleOwner)
        liveRegisterThrowable.removeObservers(lifecycleOwner)
        liveSocialLoginThrowable.removeObservers(lifecycleOwner)
        liveFacebookLoginThrowable.removeObservers(lifecycleOwner)
        liveChangeServerThrowable.removeObservers(lifecycleOwner)
        liveServerInfoThrowable.removeObservers(lifecycleOwner)
        livePasswordPolicyThrowable.removeObservers(lifecycleOwner)
        liveEvaluatePasswordStrengthThrowable.removeObservers(lifecycleOwner)
    }

    /**
     * Returns true when back was consumed here and false when the host should handle it. The
     * throwable LiveData are rebuilt first so old errors are not redelivered. Observers of the old
     * instances are dropped, so the UI must observe the new ones again.
     */
    override fun handleBackPressedState(): Boolean {
        // Read before any post, because postValue updates value only later on the main thread.
        val currentState = liveState.value
        cleanupThrowables()
        initThrowables()
        when (currentState) {
            State.SELECTING_PLATFORM_LOGINONLY -> {
                liveState.postValue(State.WELCOME)
                return true
            }

            State.SELECTING_PLATFORM -> {
                liveState.postValue(State.WELCOME)
                return true
            }

            State.CHANGING_SERVER_LOGINONLY -> {
                liveState.postValue(State.CONFIRM_SERVER)
                return true
            }

            State.CHANGING_SERVER -> {
                liveState.postValue(State.CONFIRM_SERVER)
                return true
            }

            State.WELCOME -> {
                return false
            }

            State.CONFIRM_SERVER -> {
                liveState.postValue(State.WELCOME)
                return true
            }

            State.LOGIN_REGISTER -> {
                // In a KApp, back returns to platform selection only when more than one platform
                // is loaded. For example, 3 platforms go to SELECTING_PLATFORM, while 1 platform
                // or none loaded go to WELCOME.
                if (contextConstantsHelper.isKApp) {
                    Timber.i("Back for KApp -> WELCOME")
                    if ((liveAvailableLearningPlatforms.value?.size ?: 0) > 1) {
                        liveState.postValue(State.SELECTING_PLATFORM)
                    } else {
                        liveState.postValue(State.WELCOME)
                    }
                    // The server still counts as chosen in a KApp, so the next click does not ask
                    // for server confirmation again.
                    doneServerChosen = true
                } else {
                    Timber.i("Back for !KApp Kfox -> CONFIRM_SERVER")
                    liveState.postValue(State.CONFIRM_SERVER)
                    // A non-KApp must confirm the server again, so the next login or register
                    // click returns to CONFIRM_SERVER.
                    doneServerChosen = false
                }
                return true
            }

            // After verification, back is swallowed and the state is unchanged, so the user cannot
            // step back out of a logged-in session.
            State.VERIFIED -> {
                return true
            }

            State.FINISHED, State.AFTER_FINISHED -> {
                return true
            }

            else -> {
            }
        }

        // Reached for INIT or for a null state before init posted a value.
        Timber.w("Undefined OnboardingViewModel.State used!")
        return false
    }

    // ---- Actions ----
    fun actionClickLogin() {
        actionClickedLoginOrRegister(LoginRegisterType.LOGIN)
    }

    fun actionClickRegister() {
        actionClickedLoginOrRegister(LoginRegisterType.REGISTER)
    }

    /**
     * Each call adds a new subscription and leaves the loading state alone, so quick typing can
     * post results in the order they arrive.
     */
    fun editRegisterPasswordChanged(password: String) {
        observers.add(
            useCase.evaluatePasswordStrength(password)
                .subscribe({
                    liveEvaluatePasswordStrength.postValue(it)
                }, {
                    handleError(it, liveEvaluatePasswordStrengthThrowable)
                })
        )
    }

    // Login
    fun performLogin(userName: String, password: String) {
        // The user must first pick login through actionClickLogin; otherwise this throws
        // synchronously before any loading state is posted.
        if (liveLoginRegisterType.value != LoginRegisterType.LOGIN)
            throw IllegalStateException("Must be in LOGIN state")
        postProgressAndState(Resource.Status.LOADING)
        observers.add(
            useCase.loginUser(userName, password)
                .subscribe({
                    Timber.i("Retrieved AuthTokenMessage $it from AuthTokenRepository")
                    // The state is posted before tracking, so a failing tracker cannot hold back
                    // the move to VERIFIED.
                    postProgressAndState(Resource.Status.SUCCESS, State.VERIFIED)
                    tracking?.track(EventUserLogin())
                }, {
                    handleError(it, liveLoginThrowable)
                })
        )
    }

    /**
     * Requires the LOGIN type like performLogin, because forgot password is reached from the login
     * form.
     */
    fun performForgotPassword(usernameEmail: String) {
        if (liveLoginRegisterType.value != LoginRegisterType.LOGIN)
            throw IllegalStateException("Must be in LOGIN state")
        postProgressAndState(Resource.Status.LOADING)
        observers.add(
            useCase.forgotPassword(usernameEmail)
                .subscribe({
                    // A false result still counts as success: the state returns to LOGIN_REGISTER
                    // and the boolean goes to liveForgotPassword for the UI to judge.
                    if (it) {
                        Timber.i("Triggered forgotPassword for $usernameEmail successfully")
                    } else {
                        Timber.i("Triggered forgotPassword for $usernameEmail, but could not send a password reset request")
                    }
                    tracking?.track(EventUserForgotPassword())
                    postProgressAndState(Resource.Status.SUCCESS, State.LOGIN_REGISTER)
                    liveForgotPassword.postValue(it)
                }, {
                    handleError(it, liveForgotPasswordThrowable)
                })
        )
    }

    // Registration
    fun performRegistration(userName: String, password: String, email: String) {
        // Requires REGISTER, so a login click followed by this call throws.
        if (liveLoginRegisterType.value != LoginRegisterType.REGISTER)
            throw IllegalStateException("Must be in REGISTER state")
        postProgressAndState(Resource.Status.LOADING)
        observers.add(
            useCase.registerUser(userName, password, email)
                .subscribe({
                    Timber.i("Retrieved AuthTokenMessage $it from AuthTokenRepository")
                    postProgressAndState(Resource.Status.SUCCESS, State.VERIFIED)
                    tracking?.track(EventUserRegister())
                }, {
                    handleError(it, liveRegisterThrowable)
                })
        )
    }

    /**
     * Posts the state and LoadingState according to the given [resourceState], you can set another
     * [successState] if [resourceState]==SUCCESS, e.g. switch the state to VERIFIED
     */
    internal fun postProgressAndState(
        resourceState: Resource.Status,
        successState: State? = null
    ) {
        // For example, with SUCCESS and VERIFIED while the current state is LOGIN_REGISTER, it
        // posts NOT_LOADING and then VERIFIED. If the state is already VERIFIED, only NOT_LOADING
        // is posted. Any other status, such as an error, just ends loading.
        when (resourceState) {
            Resource.Status.LOADING -> {
                liveLoadingState.postValue(LoadingState.LOADING)
            }
            Resource.Status.SUCCESS -> {
                liveLoadingState.postValue(LoadingState.NOT_LOADING)
                successState?.let {
                    // Compares against the current value, which may lag behind a postValue that is
                    // still pending.
                    if (it != liveState.value)
                        liveState.postValue(it)
                }
            }
            else -> {
                liveLoadingState.postValue(LoadingState.NOT_LOADING)
            }
        }
    }

    /**
     * Always ends loading and reports the throwable to tracking before posting it to the given
     * error LiveData.
     */
    private fun handleError(
        throwable: Throwable?,
        targetLiveThrowable: MutableLiveData<Throwable>,
        errorMessage: String? = null
    ) {
        liveLoadingState.postValue(LoadingState.NOT_LOADING)

        // Unwraps exactly one level. A wrapper whose cause is a KPWebServiceException posts that
        // cause, and deeper nesting is posted as the wrapper. A null throwable becomes a
        // KFoxException carrying errorMessage or the default text.
        if (throwable != null) {
            tracking?.trackException(throwable)

            // if direct, post KPWebServiceException, otherwise post throwable cause
            if (throwable is KPWebServiceException) {
                targetLiveThrowable.postValue(throwable)
            } else if (throwable.cause is KPWebServiceException) {
                targetLiveThrowable.postValue(throwable.cause)
            } else {
                targetLiveThrowable.postValue(throwable)
            }
        } else {
            targetLiveThrowable.postValue(KFoxException(errorMessage ?: "UseCase Exception"))
        }
    }

    /**
     * Uses setValue, so it must run on the main thread; it throws unless the flow is in FINISHED.
     */
    fun actionClickStartAfterFinish() {
        if (liveState.value != State.FINISHED)
            throw IllegalStateException("Wrong state")
        liveState.value = State.AFTER_FINISHED
    }

    // Social Login
    fun performFacebookTokenLogin(
        facebookAccessToken: String,
        fallbackSocialLoginData: SocialLoginUserData
    ) {

        // Sets the LOGIN type, which also moves the state: to platform selection or automatic
        // server confirmation in a KApp, and to CONFIRM_SERVER or LOGIN_REGISTER otherwise.
        actionClickedLoginOrRegister(LoginRegisterType.LOGIN)

        // Checks
        if (liveLoginRegisterType.value == null) {
            throw IllegalStateException("Must be in REGISTER state, is in state: ${liveLoginRegisterType.value}")
        }

        // The Facebook access token goes to the use case, which swaps it for an app token; success
        // leads to VERIFIED.
        postProgressAndState(Resource.Status.LOADING)
        observers.add(
            useCase.registerByFacebookTokenSwap(facebookAccessToken)
                .subscribe({
                    Timber.i("Retrieved AuthTokenMessage $it from AuthTokenRepository")
                    postProgressAndState(Resource.Status.SUCCESS, State.VERIFIED)
                }, {
                    handleError(it, liveFacebookLoginThrowable)
                })
        )
    }

    /**
     * Follows the same LOGIN type change as Facebook login before it sends the provider's user
     * data to registerSocial.
     */
    fun performSocialLogin(socialData: SocialLoginUserData) {

        actionClickedLoginOrRegister(LoginRegisterType.LOGIN)

        // Checks
        if (liveLoginRegisterType.value == null) {
            throw IllegalStateException("Must be in REGISTER state, is in state: ${liveLoginRegisterType.value}")
        }

        // Build hash for Social Login
        val loginKey = socialData.userId
        // The hash combines the provider user id with the current server URL. liveServerInfo must
        // already hold a value, or the non-null assertion throws NullPointerException.
        val socialLoginHash = useCase.getSocialLoginHash(loginKey, liveServerInfo.value!!.serverUrl)

        postProgressAndState(Resource.Status.LOADING)
        observers.add(
            useCase.registerSocial(
                loginKey,
                socialData.email,
                socialData.socialLoginProvider.socialLoginProviderType.name,
                socialData.firstName,
                socialData.lastName,
                socialLoginHash
            )
                .subscribe({
                    Timber.i("Retrieved AuthTokenMessage $it from AuthTokenRepository")
                    postProgressAndState(Resource.Status.SUCCESS, State.VERIFIED)
                }, {
                    handleError(it, liveSocialLoginThrowable)
                })
        )
    }

    /**
     * LOADING is posted at once, but the returned Single is cold: ServerChangeSubscribe only runs
     * when the caller subscribes.
     */
    fun actionChangeServer(
        serverUrl: String,
        loadOnlineSkin: Boolean = true
    ): Single<ServerInfo> {
        postProgressAndState(Resource.Status.LOADING)
        // remove selected platform
        if (liveState.value == State.SELECTING_PLATFORM || liveState.value == State.SELECTING_PLATFORM_LOGINONLY)
            liveSelectedPlatformValid.postValue(false)
        return Single.create(ServerChangeSubscribe(this, serverUrl, loadOnlineSkin))
    }

    /**
     * Blocks the calling thread on the repository. Registration is refused only when the server
     * sets registration explicitly to false or the organisation has expired; a null flag counts as
     * allowed.
     */
    fun actionCheckServerForRegister(): Boolean {
        var register = true
        try {
            val serverInfo = serverInfoRepository.currentServerInfo.blockingGet()
            register =
                serverInfo.webServiceRegistrationEnabled != false && !serverInfo.orgExpired
            Timber.w("CHECK Register is possible: $register")
        } catch (e: Throwable) {
            // Any failure, including a missing server info, falls back to allowing registration.
            Timber.w(e, "CheckRegister failed, return true as default")
        }
        return register
    }

    /**
     * Switches the type to LOGIN and shows the login form; it is used when registration cannot be
     * done on the current server.
     */
    fun actionLoginAsFallback() {
        Timber.i("Perform LOGIN instead of REGISTER for strange server")
        liveLoginRegisterType.postValue(LoginRegisterType.LOGIN)
        postProgressAndState(Resource.Status.SUCCESS, State.LOGIN_REGISTER)
    }

    // Server
    fun performConfirmServer() {
        // Loads the stored server info on the io scheduler. If its URL matches the one in
        // liveServerInfo, it is reused as is; a different URL, or none loaded yet, goes through
        // useCase.changeServer.
        postProgressAndState(Resource.Status.LOADING)
        observers.add(
            serverInfoRepository.currentServerInfo
                .subscribeOn(Schedulers.io())
                .flatMap {
                    if (liveServerInfo.value != null && it.serverUrl == liveServerInfo.value!!.serverUrl) {
                        Single.just(it)
                    } else {
                        useCase.changeServer(it.serverUrl)
                    }
                }
                .subscribe({
                    it?.let { liveServerInfo.postValue(it) }
                    // Marking the server as chosen lets later login or register clicks skip
                    // CONFIRM_SERVER.
                    doneServerChosen = true
                    postProgressAndState(Resource.Status.SUCCESS, State.LOGIN_REGISTER)
                }, {
                    handleError(it, liveServerInfoThrowable)
                })
        )
    }

    /**
     * Has no subscribeOn, so the repository call runs on whatever thread its Single uses. The
     * state is posted only when it differs, which avoids a repeated WELCOME emission.
     */
    fun enterWelcome() {
        observers.add(
            serverInfoRepository.currentServerInfo.subscribe({
                it?.let { liveServerInfo.postValue(it) }
                if (liveState.value != State.WELCOME)
                    liveState.postValue(State.WELCOME)
            }, {
                handleError(it, liveServerInfoThrowable)
            })
        )
    }

    /**
     * Uses setValue, so this and its callers must run on the main thread.
     */
    private fun actionClickedLoginOrRegister(loginRegisterType: LoginRegisterType) {
        liveLoginRegisterType.value = loginRegisterType

        // A KApp fetches its platforms with a blocking call. With more than one platform, the user
        // chooses one. Otherwise performConfirmServer runs at once and ends in LOGIN_REGISTER.
        if (contextConstantsHelper.isKApp) {
            // Check if platform is set beforehand, otherwise show selection
            val learningPlatforms =
                learningPlatformRepository.availableLearningPlatforms.blockingGet()
            if (learningPlatforms.size > 1) {
                liveAvailableLearningPlatforms.postValue(learningPlatforms)
                liveState.value = State.SELECTING_PLATFORM
            } else {
                // no selection if only one option anyway
                performConfirmServer()
            }
        } else {
            // Check if server has already been set
            if (doneServerChosen)
                liveState.value = State.LOGIN_REGISTER
            else
                liveState.value = State.CONFIRM_SERVER
        }
    }

    // Password Policy
    fun fetchPasswordPolicy() {
        // Loads the policy for the current language on the io scheduler and posts it for the
        // password form; errors go to their own channel.
        observers.add(
            useCase.getPasswordPolicyForCurrentLanguage()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    livePasswordPolicy.postValue(it)
                }, { throwable ->
                    handleError(throwable, livePasswordPolicyThrowable)
                })
        )
    }

    fun parseValidUrl(serverUrl: String): URL {
        val updServerUrl = if (serverUrl.startsWith("https://") || serverUrl.startsWith("http://"))
            serverUrl
        else
            "https://$serverUrl"
        return URL(updServerUrl)
    }

    /**
     * Forgets the chosen server and shows server confirmation, posting only when the state
     * actually changes.
     */
    fun resetServer() {
        doneServerChosen = false
        if (liveState.value != State.CONFIRM_SERVER)
            liveState.postValue(State.CONFIRM_SERVER)
    }

    // --- helper object to manage Social Login ---

    fun getSocialLoginProvider(providerType: SocialLoginProvider.SocialLoginProviderType): ISocialLoginProviderManager? {
        // Without loaded server info, no provider can be configured, so null is returned.
        val serverInfo = liveServerInfo.value ?: return null

        val socialLoginManager: ISocialLoginProviderManager? = when (providerType) {
            // Moodle is offered only if the server lists a provider of that type; the first match
            // configures the manager.
            SocialLoginProvider.SocialLoginProviderType.MOODLE -> {
                val socialLoginProvider = serverInfo
                    .socialLoginProviders
                    .filter { it.socialLoginProviderType == providerType }
                    .let {
                        if (it.isEmpty()) null else it[0]
                    }
                if (socialLoginProvider != null) {
                    return MoodleLoginManager()
                        .also {
                            Timber.i("Configure Moodle with $socialLoginProvider")
                            Timber.i("Configure Moodle with ${socialLoginProvider.providerUri}")
                            it.configuration = socialLoginProvider
                        }
                } else
                    null
            }

            // Facebook needs no server entry: its configuration is built from the server URL
            // alone.
            SocialLoginProvider.SocialLoginProviderType.FB -> {
                val fbConfiguration = SocialLoginProvider.createForFacebook(serverInfo.serverUrl)
                return FacebookLoginManager()
                    .also {
                        it.configuration = fbConfiguration
                    }
            }
            else -> {
                null
            }
        }

        if (socialLoginManager != null)
            return socialLoginManager

        return null
    }

    /**
     * InitAppUseCase is resolved from Koin at call time, not injected. The first argument is the
     * negated KApp flag. Success moves the flow to FINISHED, and errors go to liveLoginThrowable.
     */
    fun prepareInitApp() {
        val iauc = KoinJavaComponent.get(InitAppUseCase::class.java)
        postProgressAndState(Resource.Status.LOADING)
        observers.add(
            iauc.prepareApp(!contextConstantsHelper.isKApp, true)
                .subscribe({
                    Timber.i("Done prepareInitApp ")
                    postProgressAndState(
                        Resource.Status.SUCCESS,
                        State.FINISHED
                    )
                }, {
                    handleError(it, liveLoginThrowable)
                })
        )
    }

    /**
     * Delegates straight to the settings manager.
     */
    fun checkOnline(): Boolean = settingsManager.checkOnline()

    /**
     * Bypasses handleError, so nothing is tracked and the loading state is left as it is.
     */
    fun socialError(error: Throwable, msgId: Int) {
        liveSocialLoginThrowable.postValue(error)
        lastMessageId = msgId
    }

    /**
     * Registration started from a login-only platform or server step is downgraded to LOGIN before
     * the form is shown. Both values are posted asynchronously.
     */
    fun goToLoginRegisterState() {
        if ((liveLoginRegisterType.value == LoginRegisterType.REGISTER) && (liveState.value == State.SELECTING_PLATFORM_LOGINONLY || liveState.value == State.CHANGING_SERVER_LOGINONLY)) {
            liveLoginRegisterType.postValue(LoginRegisterType.LOGIN)
        }

        liveState.postValue(State.LOGIN_REGISTER)
    }

}
