/*
 * Hosts the cockpit: on a fresh start it checks the stored token and user, then either adds a
 * CockpitFragment or logs out and sends the user to onboarding, or to the splash screen when
 * offline. Each resume reloads the user profile, while the public checks for client version
 * support, tracking opt-in and the intro course show dialogs or refresh the fragment. Rx
 * subscriptions collect in one CompositeDisposable, which onPause clears and onResume recreates
 * when it is null or empty. The back key needs two presses to exit unless the about fragment is on
 * top. Blocking helpers give callers the active course and the isKMatchPossible answer.
 */
package at.sollaria.knowledgepulse.feature.cockpit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.sollaria.knowledgepulse.FeatureSet;
import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.common.MessagePresentationMethod;
import at.sollaria.knowledgepulse.business.common.RxGuiHelper;
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.business.model.dto.SupportStatus;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.business.usecase.ClientSupportUseCase;
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase;
import at.sollaria.knowledgepulse.business.usecase.InitAppUseCase;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.feature.onboarding.LaunchCockpitAboutFragment;
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingScreen;
import at.sollaria.knowledgepulse.gui.SplashScreen;
import at.sollaria.knowledgepulse.helpers.CrashHelper;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.parents.BaseFoxFragment;
import at.sollaria.parents.FoxHeadlessActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class NeoCockpitScreen extends FoxHeadlessActivity {
    /**
     * Compared against elapsed milliseconds in checkIntroCourse, so with 10000 a new check runs
     * only after more than 10000 ms have passed since the last result.
     */
    public static final int HOUR = 10000;
    /**
     * Time in milliseconds of the last intro-course result; null means no check has produced a
     * result yet.
     */
    public Long lastTimeCheckedIntroCourse = null;
    /**
     * Last successful result of isKMatchPossible, returned when a later lookup throws; null until
     * one lookup succeeds.
     */
    private Boolean cachedIsKmatchAllowed = null;
    /**
     * Counts back presses since the last resume or about-fragment display; with one earlier press,
     * the next press exits.
     */
    private int backCount = 0;
    /**
     * Lets checkTestVersion run on the first resume of this instance only.
     */
    private boolean testVersionDialogShown = false;
    /**
     * Stays null after a restored onCreate until onResume creates it.
     */
    private CompositeDisposable disposables;
    private UserProfileManager userProfileManager;
    private KnowledgePulseApplication mApp;
    private BaseFoxFragment lastFragment;
    private ClientSupportUseCase supportUseCase;
    private CourseUseCase courseUseCase;
    private CockpitFragment cockpitFragment;
    private CoursesRepository coursesRepository;
    private InitAppUseCase initAppUseCase;
    private SettingsManager settingsManager;
    private UserProfileRepository userProfileRepository;
    private ServerInfoRepository serverInfoRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dependencies are resolved before the restore check below, so they are set even when
        // onCreate returns early.
        mApp = (KnowledgePulseApplication) getApplicationContext();
        userProfileManager = mApp.getUserProfileManager();
        supportUseCase = KoinJavaComponent.get(ClientSupportUseCase.class);
        courseUseCase = KoinJavaComponent.get(CourseUseCase.class);
        initAppUseCase = KoinJavaComponent.get(InitAppUseCase.class);
        coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
        settingsManager = KoinJavaComponent.get(SettingsManager.class);
        userProfileRepository = KoinJavaComponent.get(UserProfileRepository.class);
        serverInfoRepository = KoinJavaComponent.get(ServerInfoRepository.class);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neo_headless_root_layout);

        actWithToolbar = true;
        configureToolbar(false, R.string.tutorialTitle);

        // On recreation the early return skips the auth check, fragment creation, crash helper
        // setup and the disposable container; onResume creates the container afterwards.
        if (savedInstanceState != null) {
            //savedInstanceState cannot be handled here
            return;
        }

        CrashHelper.initialize(mApp, this);

        disposables = new CompositeDisposable();

        // Without a stored token and user, a non-empty auth token is tested with a profile fetch,
        // while an empty token leads straight to logout.
        if (!settingsManager.hasTokenAndUser()) {
            if (StringUtils.isNotEmpty(settingsManager.getAuthToken())) {

                // A fetched profile means the stored token works, so the cockpit fragment is
                // built.
                Disposable disposable = userProfileRepository.getMyUserProfile().subscribe(myUserProfile -> {
                    CreateCockpitFragment();
                }, e -> {
                    // Offline failures keep the stored data and return to the splash screen;
                    // online failures log out and clear instead.
                    if (!settingsManager.checkOnline()) {
                        RxGuiHelper.handleGeneralErrorJava(this, getString(R.string.general_errors_offline_or_timeout), e);

                        // Navigate to the first screen again
                        startActivity(new Intent(this, SplashScreen.class));
                    } else {
                        // After clearing, a logout broadcast is sent, this task is finished and
                        // removed, and OnboardingScreen starts with cleanup_vm set to true.
                        Disposable logoutDisposable = initAppUseCase.logoutAndClear().subscribe(myUserProfile -> {
                            Intent intent = new Intent();
                            intent.setAction("com.package.ACTION_LOGOUT");
                            this.sendBroadcast(intent);

                            this.finishAndRemoveTask();

                            Intent i = new Intent(this, OnboardingScreen.class);
                            i.putExtra("cleanup_vm", true);
                            this.startActivity(i);
                        }, logoutException -> Timber.w("Could not logout!"));

                        disposables.add(logoutDisposable);
                    }
                });

                disposables.add(disposable);
            } else {
                // Runs the same logout sequence as the online-failure path above.
                Disposable disposable = initAppUseCase.logoutAndClear().subscribe(myUserProfile -> {
                    Intent intent = new Intent();
                    intent.setAction("com.package.ACTION_LOGOUT");
                    this.sendBroadcast(intent);

                    this.finishAndRemoveTask();

                    Intent i = new Intent(this, OnboardingScreen.class);
                    i.putExtra("cleanup_vm", true);
                    this.startActivity(i);
                }, e -> Timber.w("Could not logout!"));

                disposables.add(disposable);
            }
        } else {
            CreateCockpitFragment();
        }
    }

    /**
     * Builds a fresh CockpitFragment that receives this activity's intent extras as arguments and
     * adds it to the container without a back stack entry. It then pops the top back stack entry,
     * if there is one.
     */
    private void CreateCockpitFragment() {
        cockpitFragment = new CockpitFragment();
        cockpitFragment.setArguments(getIntent().getExtras());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction =
                fm.beginTransaction()
                        .add(R.id.fragment_container, cockpitFragment);

        transaction.commit();
        fm.popBackStack();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate skips the container when restoring, so a null or empty container is replaced
        // here before loadUserProfile adds to it.
        if (disposables == null || disposables.size() == 0) {
            disposables = new CompositeDisposable();
        }

        // Resetting here keeps a back press from an earlier visit from counting toward the
        // two-press exit.
        backCount = 0;

        loadUserProfile();

        if (!testVersionDialogShown) {
            checkTestVersion();
            testVersionDialogShown = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing disposes every pending subscription, including profile, logout and intro-course
        // calls, so their callbacks do not run after pausing.
        disposables.clear();
    }

    /**
     * Marks the app as run, then observes the support status for the lowercased device language
     * and Android release. The observation is bound to this activity's lifecycle and passes each
     * status to handleSupportCases; any exception is only logged.
     */
    public void checkClientSupport() {
        try {
            String lang = getResources().getConfiguration().locale.getLanguage().toLowerCase();
            mApp.getKnowledgePulseAppManager().setApplicationRunned();
            supportUseCase.checkVersionAndShowDialog(lang, Build.VERSION.RELEASE).observe(this, this::handleSupportCases);
        } catch (Exception e) {
            Timber.e("ClientSupport cannot be checked right now: %s", e.getMessage());
            Timber.e(e);
        }
    }

    public void checkAnalyticsEnabled() {
        try {
            boolean userTrackingAsked = settingsManager.getUserTrackingAsked();
            // The dialog appears only when an opt-in is pending and has not been asked before.
            // Cancelling the dialog disables tracking, just as the NO button does.
            if (getTracking().hasPendingTrackingOptin() && !userTrackingAsked) {
                Timber.i("userTrackingAsked FALSE: Show dialog and wait");
                KPAlertDialog.Builder mAlertBuilder = new KPAlertDialog.Builder(this);
                mAlertBuilder.setTitle(R.string.trackingOptinDialogTitle);
                mAlertBuilder.setMessage(R.string.trackingOptinDialogText);
                // The OK button, the NO button and cancelling all pass true as the second argument
                // to reconfigure; only the first argument, the opt-in choice, differs.
                mAlertBuilder.setPositiveButton(R.string.trackingOptinDialogButtonOK, (dialogInterface, i) -> getTracking().reconfigure(true, true));
                mAlertBuilder.setNegativeButton(R.string.trackingOptinDialogButtonNO, (dialogInterface, i) -> getTracking().reconfigure(false, true));
                mAlertBuilder.setOnCancelListener(dialogInterface -> getTracking().reconfigure(false, true));
                mAlertBuilder.setCancelable(true);
                mAlertBuilder.show(SkinDialogHelper.getInstance());
            }
        } catch (Exception e) {
            Timber.e("ClientSupport cannot be checked right now: %s", e.getMessage());
            Timber.e(e);
        }
    }

    public void checkIntroCourse() {
        Timber.i("lastTimeCheckedIntroCourse %s", lastTimeCheckedIntroCourse);
        // A check runs when no result exists yet or when the last result is more than HOUR ms old;
        // for example, a result at t=0 blocks rechecks until t exceeds 10000.
        if ((courseUseCase != null && lastTimeCheckedIntroCourse == null) || System.currentTimeMillis() - lastTimeCheckedIntroCourse > HOUR) {
            // Results are observed on the main thread because the callback can refresh the
            // fragment.
            Disposable introCourseDisposable = courseUseCase.activateIntroCourseIfNecessary().observeOn(AndroidSchedulers.mainThread()).subscribe(courseResource -> {
                // The timestamp is set for every emitted resource, including unsuccessful ones, so
                // those also delay the next check.
                lastTimeCheckedIntroCourse = System.currentTimeMillis();
                Timber.i("Needs IntroCourse %s", courseResource);
                // Only a successful resource whose Boolean data is true refreshes the active
                // course in the fragment, and only if the fragment has been created.
                if (courseResource.isSuccess() && courseResource.getData()) {
                    if (cockpitFragment != null)
                        cockpitFragment.refreshActiveCourse();
                }
            }, e -> Timber.w("Could not prepare IntroCourse"));
            disposables.add(introCourseDisposable);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void checkTestVersion() {
    }

    private void handleSupportCases(SupportStatus status) {
        Timber.i("Retrieved support status: %s", status);
        // A null status does nothing, and any status other than NOT_SUPPORTED or STILL_SUPPORTED
        // also shows no dialog.
        if (status == null) {
            return;
        } else if (status.equals(SupportStatus.NOT_SUPPORTED)) {
            // Gives a non-cancelable dialog whose only ways out are downloading or exiting, and
            // both of them finish this activity.
            Timber.i("Version NOT_SUPPORTED: Show dialog and exit");
            KPAlertDialog.Builder mAlertBuilder = prepareSupportDialog();
            mAlertBuilder.setNegativeButton(R.string.clientVersionSupportDialogButtonExit,
                    (dialog, which) -> {
                        Timber.i("User clicked confirm button and finished the app");
                        finish();
                    });
            mAlertBuilder.setCancelable(false);
            mAlertBuilder.show(SkinDialogHelper.getInstance());
        } else if (status.equals(SupportStatus.STILL_SUPPORTED)) {
            // Shows a cancelable reminder only when supportUseCase allows it; choosing later
            // records that it was shown, while cancelling records nothing.
            if (!supportUseCase.shouldShowStillSupportedDialog()) {
                Timber.i("Version STILL_SUPPORTED: Skip Dialog and proceed");
            } else {
                Timber.i("Version STILL_SUPPORTED: Show dialog and wait");
                KPAlertDialog.Builder mAlertBuilder = prepareSupportDialog();
                mAlertBuilder.setNegativeButton(R.string.clientVersionSupportDialogButtonLater,
                        (dialog, which) -> {
                            Timber.i("User clicked later button and dismissed the dialog");
                            supportUseCase.saveShownStillSupportDialog();
                        });
                mAlertBuilder.setCancelable(true);
                mAlertBuilder.show(SkinDialogHelper.getInstance());
            }
        }
    }

    /**
     * Shared base for both support dialogs: the title, the message and a download button that
     * opens the store listing through an ACTION_VIEW intent and then finishes this activity.
     */
    private KPAlertDialog.Builder prepareSupportDialog() {
        KPAlertDialog.Builder mAlertBuilder = new KPAlertDialog.Builder(this);
        mAlertBuilder.setTitle(R.string.clientVersionSupportDialogTitle);
        mAlertBuilder.setMessage(R.string.clientVersionSupportDialogNotSupportedText);
        mAlertBuilder.setPositiveButton(R.string.clientVersionSupportDialogButtonDownload,
                (dialog, which) -> {
                    Timber.i("User clicked app store button");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=at.sollaria.obw"));
                    startActivity(intent);
                    finish();
                });
        return mAlertBuilder;
    }

    /**
     * Replaces the container content with the about fragment on the back stack, so one back press
     * restores the previous content; lastFragment lets onBackPressed recognise this state.
     */
    public void showAboutFragment() {
        LaunchCockpitAboutFragment fragment = new LaunchCockpitAboutFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        lastFragment = fragment;
        transaction.commit();
        backCount = 0;
    }

    @Override
    public void onBackPressed() {
        // While the about fragment is on top, back pops it with the default handling and clears
        // lastFragment without touching backCount.
        if (lastFragment instanceof LaunchCockpitAboutFragment) {
            lastFragment = null;
            super.onBackPressed();
            return;
        }
        // Gives the two-press exit: the first press shows a toast and sets backCount to 1, and the
        // next press runs the default back handling and finishes.
        if (backCount > 0) {
            super.onBackPressed();
            finish();
        } else {
            Toast.makeText(this, R.string.press_back_to_close, Toast.LENGTH_LONG).show();
            backCount++;
        }
    }

    public void loadUserProfile() {
        if (userProfileRepository != null) {
            // The profile result is ignored; the call only reports errors through the offline
            // error handler, and onPause disposes the subscription.
            Disposable userProfileDisposable = userProfileRepository.getMyUserProfile().subscribe(myUserProfile -> {
            }, e -> {
                RxGuiHelper.handleOfflineErrorJava(this, e);
            });
            disposables.add(userProfileDisposable);
        }
    }

    public boolean isKMatchPossible() {
        try {
            // Blocks the calling thread on the current server info, derives the active feature set
            // from it and asks userProfileManager; each success refreshes cachedIsKmatchAllowed.
            ServerInfo activeServer = serverInfoRepository.getCurrentServerInfo().blockingGet();
            FeatureSet featureSet = SettingsManager.Companion.getActiveFeatureSet(activeServer);
            boolean ret = userProfileManager.isKMatchPossible(featureSet);
            cachedIsKmatchAllowed = ret;
            return ret;
        } catch (Exception e) {
            // On failure the last successful answer is reused, or false if there is none.
            if (cachedIsKmatchAllowed != null) {
                return cachedIsKmatchAllowed;
            }

            return false;
        }
    }

    public Course getActiveCourse() {
        try {
            // Blocks until the repository returns the active course; on failure the offline-cache
            // handler runs first, and a general loading error is shown only if it returns false.
            return coursesRepository.getActiveCourse().blockingGet();
        } catch (Exception e) {
            if (!RxGuiHelper.handleOfflineCacheErrorJava(this, e, MessagePresentationMethod.TOAST)) {
                RxGuiHelper.handleGeneralErrorJava(this, getString(R.string.myCourses_unexpected_error_loading_courses), e);
            }
            // Callers get null whenever the lookup failed, whether or not an error message was
            // shown.
            return null;
        }
    }
}
