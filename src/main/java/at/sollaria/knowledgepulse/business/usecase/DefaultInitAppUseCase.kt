package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.helper.FirebaseHelper
import at.sollaria.knowledgepulse.business.model.domain.AuthToken
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.business.model.dto.DeviceRegistrationTokenRequest
import at.sollaria.knowledgepulse.business.repository.AuthTokenMigrationInfo
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.KnowledgeMatchIntermediateRepository
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.business.repository.SkinRepository
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.UserProfile
import at.sollaria.knowledgepulse.helpers.CameraImageContentProvider
import at.sollaria.knowledgepulse.service.interfaces.KPCardService
import at.sollaria.knowledgepulse.skinning.neolight.ManagedNeoSkin

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * Runs app startup (server info, auth token, profile, then background jobs) and logout. Each step
 * blocks on its Single, so these methods are meant to run on io threads.
 */
class DefaultInitAppUseCase(private val skinRepository: SkinRepository, private val serverInfoRepository: ServerInfoRepository,
                            private val authTokenRepository: AuthTokenRepository, private val cardService: KPCardService,
                            private val settingsManager: SettingsManager, private val coursesRepository: CoursesRepository,
                            private val sentUnsentCardFeedbackUseCase: SendUnsentCardFeedbackUseCase,
                            private val userProfileRepository: UserProfileRepository,
                            private val knowledgeMatchIntermediateRepository: KnowledgeMatchIntermediateRepository,
                            private val firebaseHelper: FirebaseHelper,
                            private val generalApi: GeneralApi) : KFoxUseCase(), InitAppUseCase {

    /**
     * The repository call is moved to the io scheduler, and results are delivered there too.
     */
    private fun prepareServerInfo(): Single<ServerInfo> {
        return serverInfoRepository
            .currentServerInfo
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    /**
     * fetchSkin and fetchCourses only gate their own loads; token registration, feedback sending
     * and test abort run whenever a user is present.
     */
    override fun prepareApp(fetchSkin: Boolean, fetchCourses: Boolean): Single<InitAppLog> {
        return Single.create<InitAppLog> { emitter ->
            val log = InitAppLog()

            try {
                // Only a server-info failure gets here unguarded. It goes to the outer catch and
                // fails the Single, while auth token and profile are fetched through tryGet.
                val serverInfo: ServerInfo = prepareServerInfo().blockingGet()
                log.serverInfo = serverInfo

                // before loading other information from the server the KPAuth token is needed
                val authToken = tryGet {
                    prepareAuthToken().blockingGet()
                }

                log.authToken = authToken

                // after loading the auth token, the profile of the user is required!
                // after the profile it is safe to start further right
                log.userProfile = tryGet {
                    prepareUserProfile().blockingGet()
                }

                // Both values must be non-null before anything else runs. runBlocking waits for
                // every launched job, so when 120 emits, all writes to log (such as neoSkin) have
                // already happened.
                if (log.authToken != null && log.userProfile != null) {
                    runBlocking {
                        launch (Dispatchers.IO){
                            // A failed token lookup is logged and yields an empty token, so the
                            // registration is skipped and the sibling jobs keep running.
                            val firebaseToken = try {
                                firebaseHelper.getInstanceId().blockingGet()
                            } catch (e: Exception) {
                                Timber.w(e, "FCM token could not be loaded, notifications over FCM won't work correctly")
                                ""
                            }
                            // register the current token with the server
                            if (firebaseToken.isNotEmpty()) {
                                try {
                                    generalApi.updateDeviceRegistrationToken(
                                        DeviceRegistrationTokenRequest(
                                            firebaseToken
                                        )
                                    ).blockingGet()
                                } catch (e: Exception) {
                                    Timber.w(
                                        e,
                                        "FCM registration could not be updated, notifications over FCM won't work correctly"
                                    )
                                }
                            }
                        }

                        launch(Dispatchers.IO) {
                            if (fetchSkin) {
                                val neoSkin = tryGet { loadOnlineSkin(serverInfo).blockingGet() }
                                log.neoSkin = neoSkin
                                Timber.i("Received neoSkin: $neoSkin")
                            }
                            Unit
                        }

                        // Feedback sending and the course fetch share one coroutine, so unsent
                        // feedback is always sent before courses are requested. The other jobs run
                        // alongside it in no fixed order.
                        launch(Dispatchers.IO) {
                            // before fetching any courses unsent card feedback is sent
                            val sentUnsentResult = tryGet {
                                sentUnsentCardFeedbackUseCase.sendAllUnsentData().blockingGet()
                            }
                            Timber.i("Performed sendAllUnsentData: ${sentUnsentResult?.data}")

                            if (fetchCourses) {
                                tryGet { prepareMyCourses().blockingGet() }
                                Timber.i("Received courses")
                            }
                        }

                        // This job has no dispatcher, so it runs on the thread that called
                        // runBlocking, which is the io scheduler thread from subscribeOn.
                        launch {
                            prepareCamera()
                            abortRunningTest()
                        }
                    }
                    emitter.onSuccess(log)
                } else {
                    // Success is still emitted without a user, so callers must check log.authToken
                    // and log.userProfile themselves. None of the follow-up jobs ran.
                    Timber.w("User not available: $log")
                    emitter.onSuccess(log)
                }
                
            } catch (e: Throwable) {
                Timber.e(e, "Without ServerInfo app is offline or broken!")
                emitter.onError(e)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun logoutAndClear(): Single<Resource<Boolean>> {
        return wrap(Single.create<Resource<Boolean>> { emitter ->
            Timber.i("Perform a logout")
            try {
                // execute all clear data functions in parallel (Single is executed when subscribed)
                runBlocking(Dispatchers.IO) {
                    launch {
                       Timber.i("authTokenRepository.logout()")
                        authTokenRepository.logout().blockingGet() }
                    launch {
                        Timber.i("serverInfoRepository.clearData")
                        serverInfoRepository.clearData().blockingGet() }
                    launch {
                        Timber.i("coursesRepository.clearData")
                        coursesRepository.clearData().blockingGet() }
                    launch {
                        Timber.i("userProfileRepository.clearData")
                        userProfileRepository.clearData().blockingGet() }
                    launch {
                        Timber.i("settingsManager.clearUserData")
                        settingsManager.clearUserData() }
                    launch {
                        Timber.i("authTokenRepository.deleteToken")
                        authTokenRepository.clearUserData().blockingGet() }
                    launch {
                        Timber.i("authTokenRepository.deleteToken")
                        knowledgeMatchIntermediateRepository.clearData().blockingGet() }
                }
                emitter.onSuccess(Resource.success(true))
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }, OfflineMode.UNIFORM)
    }


    // This function has to be called with other ensures that it is running on a background thread!
    private fun prepareCamera() {
        // Image path needs to be created
        if (CameraImageContentProvider.Instance != null) {
            CameraImageContentProvider.Instance.initCameraImagesFolder()
        }
    }

    // This function has to be called with other ensures that it is running on a background thread!
    private fun abortRunningTest() {
        // Any exception from stopping the test is caught and logged, so a leftover test never
        // stops startup.
        try {
            if (settingsManager.testRunning) {
                Timber.e("aborting a previously started test...")
                cardService.stopTest(true)
            }
        } catch (e: Exception) {
            Timber.e("error aborting previously started test!")
        }
    }

    /**
     * The !! on defaultSkin throws while this method is called, before any Single exists, so a
     * missing default skin surfaces inside the caller's tryGet block.
     */
    private fun loadOnlineSkin(serverInfo: ServerInfo): Single<ManagedNeoSkin> {
        // This function has to be called with other ensures that it is running on a background thread!
        // --- SKIN BEGIN ---

        return skinRepository.loadAndDeployOnlineSkin(serverInfo.defaultSkin!!.id, false)
                .doOnSuccess { skin: ManagedNeoSkin -> Timber.d("Online skin loaded: $skin") }
                // errors are reported right away
                // now only as log output
                .doOnError { t: Throwable -> Timber.e(t.message, t) }
        // --- SKIN END ---
    }

    /**
     * doOnError sits before flatMap, so it logs only migration failures. Errors from the later
     * authToken fetch pass through without this log line.
     */
    private fun prepareAuthToken(): Single<AuthToken> {
        return authTokenRepository
                .migrateCredentialsIfNecessary()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError { t: Throwable -> Timber.e(t, "Could not migrate Token") }
                .flatMap { migrationInfo: AuthTokenMigrationInfo ->
                    // everything ok, continue with loading the auth token

                    // if we did just migrate the credentials,
                    // no need to call the api again
                    if (migrationInfo.didMigrate) {
                        // Migration already produced a token, so the repository is not asked for
                        // one again.
                        return@flatMap Single.just(migrationInfo.authToken)
                    } else {
                        return@flatMap authTokenRepository
                                .getAuthToken()
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                    }
                }
    }

    private fun prepareUserProfile(): Single<UserProfile> {
        // This function has to be called with other ensures that it is running on a background thread!
        // --- USER PROFILE BEGIN ---
        return userProfileRepository
                .getMyUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
        // --- USER PROFILE END ---
    }

    private fun prepareMyCourses(): Single<List<Course>> {
        // This function has to be called with other ensures that it is running on a background thread!
        // --- MY COURSES BEGIN ---
        return coursesRepository
                .getSubscribedCourses(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
        // --- MY COURSES END ---
    }

    override fun sentUnsentCardFeedback(): Single<Resource<Boolean>> {
        return sentUnsentCardFeedbackUseCase.sendAllUnsentData()
    }

}
