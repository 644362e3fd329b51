/*
 * Routes the app at launch to the cockpit, to onboarding or, for a push-notification launch, to my
 * courses. onCreate either leaves at once for a push launch by a logged-in user, or optionally
 * migrates an old server URL and then calls prepareInitApp. prepareInitApp runs the app init use
 * case, and its result reaches onInitializationDone on the main thread. onInitializationDone sets
 * up notifications and reminders, then posts the navigation to splashHandler so the splash stays
 * visible for at least MIN_SPLASHSCREEN_TIME from onStart. A back press sets splashScreenCanceled,
 * which suppresses that navigation, and onDestroy drops pending subscriptions and posted
 * callbacks.
 */
package at.sollaria.knowledgepulse.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Explode;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.Window;

import androidx.core.app.ActivityOptionsCompat;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper;
import at.sollaria.knowledgepulse.business.usecase.InitAppUseCase;
import at.sollaria.knowledgepulse.business.usecase.OnboardingUseCase;
import at.sollaria.knowledgepulse.common.SdkVersionChecker;
import at.sollaria.knowledgepulse.feature.cockpit.NeoCockpitScreen;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingScreen;
import at.sollaria.knowledgepulse.logic.interfaces.IReminderManager;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.logic.reminders.NotificationChannels;
import at.sollaria.parents.BaseFoxActivity;
import at.sollaria.parents.FoxHeadlessActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class SplashScreen extends FoxHeadlessActivity { //TODO return to FragmentActivity or BaseFoxActivity
	/**
	 * Timestamp taken in onStart, in milliseconds; onInitializationDone subtracts it to get the
	 * time already shown.
	 */
	private long start;
	private static final long MIN_SPLASHSCREEN_TIME = 3000;
	/**
	 * Set by a back press or restored from the "canceled" state key; when true,
	 * onInitializationDone starts no screen.
	 */
	private boolean splashScreenCanceled = false;

	private KnowledgePulseApplication mApp; //TODO remove
	private KnowledgePulseAppManager mKpAppMgr; //TODO remove
	private UserProfileManager mUpMgr; //TODO remove

	private ContextConstantsHelper contextConstantsHelper;
	private SettingsManager settingsManager;
	private InitAppUseCase initAppUseCase;
	private OnboardingUseCase onboardingUseCase;

	private CompositeDisposable disposables = new CompositeDisposable();
	private final Handler splashHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs ahead of
		// super.onCreate and setContentView; showScreen's scene transitions depend on it.
		if (SdkVersionChecker.foregroundWorksAfterSDK23()) {
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		}

		super.onCreate(savedInstanceState);

		mKpAppMgr = (mApp = (KnowledgePulseApplication) getApplication()).getKnowledgePulseAppManager();
		mUpMgr = mApp.getUserProfileManager();

		//new init
		initAppUseCase = KoinJavaComponent.get(InitAppUseCase.class);
		onboardingUseCase = KoinJavaComponent.get(OnboardingUseCase.class);
		settingsManager = KoinJavaComponent.get(SettingsManager.class);

		contextConstantsHelper = KoinJavaComponent.get(ContextConstantsHelper.class);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A "google.message_id" extra marks a launch from a Firebase Cloud Messaging
			// notification; every extra is logged for debugging.
			if(extras.containsKey("google.message_id")) {
				for (String key : extras.keySet()) {
					Object value = extras.get(key);
					Timber.tag("FirebaseMessaging").d("Received data: " + key + " : " + (value != null ? value : "NULL"));
				}
				if(settingsManager.checkIsLoggedin()) { //logged in and push arrived: open my courses as new task
					final Intent intent = new Intent(this, NeoMyCoursesScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					this.finish();
					// Returning here skips server migration and init entirely, so no subscription
					// or delayed navigation is ever created for this instance.
					return;
				}
			}
		}

		//check for old server url and migrate
		if(!settingsManager.getOldServerUrl().isEmpty() && !settingsManager.getActiveServerUrl().equals(settingsManager.getOldServerUrl())) {
			// Migration runs only when an old URL is stored and differs from the active one. Both
			// outcomes clear the old URL, so it is tried once, and both go on to prepareInitApp,
			// so init follows either way.
			Disposable disp = onboardingUseCase.changeServer(settingsManager.getOldServerUrl(), true)
					.subscribe(serverInfo -> {
						settingsManager.setOldServerUrl("");
						prepareInitApp();
					}, it -> {
						Timber.w("Error migrating old server URL " + settingsManager.getOldServerUrl()+", using default url!");
						//throw away and use default
						settingsManager.setOldServerUrl("");
						prepareInitApp();
					});
			disposables.add(disp);
		} else {
			// The old URL is cleared here too, even when it equals the active one, so the
			// migration check stays false on later launches.
			settingsManager.setOldServerUrl(""); //keep clean
			prepareInitApp();
		}

		// onInitializationDone checks this flag both before and after its delay, so a restored
		// cancel still stops navigation.
		if(savedInstanceState != null)
			splashScreenCanceled = savedInstanceState.getBoolean("canceled", false);

		setContentView(R.layout.activity_splashscreen);

		// The Firebase instance token is only logged; a failure is logged as a warning and has no
		// effect on startup.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							Timber.tag("FirebaseMessaging").w(task.getException(), "getInstanceId failed");
							return;
						}

						String token = "Currently assigned token: " + task.getResult().getToken();
						Timber.tag("FirebaseMessaging").d(token);
					}
				});

		checkTestVersion();
	}

	/**
	 * Passes the negation of contextConstantsHelper.isKApp() and false to prepareApp.
	 */
	private void prepareInitApp() {
		// Results are delivered on the main thread because onInitializationDone posts to
		// splashHandler on the main looper. An init error is treated as no account, which leads to
		// onboarding.
		Disposable disposable = initAppUseCase.prepareApp(!contextConstantsHelper.isKApp(), false)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						ial -> {
							if (ial != null) {
								Timber.i("Skin loaded: " + ial);
							}
							boolean accountAvailable = ial.accountAvailable();
							if (!accountAvailable) {
								Timber.w("Account not available");
							}
							// A false value here, like an init error, ends in showOnboarding after
							// the delay.
							onInitializationDone(accountAvailable);
						},
						t -> {
							Timber.e(t);
							SplashScreen.this.onInitializationDone(false);
						});
		disposables.add(disposable);
	}

	@Override
	protected void onStart() {
		// Setting start here rather than in onCreate means the minimum display time is counted
		// again from each start, including after onRestart.
		start = System.currentTimeMillis();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// The layout is set again before the restart so the splash content is shown when the
		// activity comes back.
		setContentView(R.layout.activity_splashscreen);
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing disposes pending init or migration work so callbacks cannot reach this
		// destroyed activity; removing all handler messages drops a navigation still waiting out
		// its delay.
		disposables.clear();
		splashHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Channel and reminder setup runs before the cancel check, so it happens even when the user
	 * has backed out and no screen follows.
	 */
	public void onInitializationDone(boolean accountAvailable) {
		NotificationChannels notificationChannels = new NotificationChannels(this);
		notificationChannels.setupChannels();

		IReminderManager remy = KoinJavaComponent.get(IReminderManager.class);
		remy.updateReminders(remy.getLearningReminderSettings());

		SettingsManager settingsManager = KoinJavaComponent.get(SettingsManager.class);
		// Any Throwable from the job update is printed and swallowed, so a failure there never
		// blocks navigation.
		try {
			Timber.i("Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
			if (SdkVersionChecker.minimum_23_M()) {
				remy.updateKMatchJob();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		if (splashScreenCanceled) {
			Timber.d("no actitivty will be started --> user has canceled splash screen");
			return;
		}

		mApp.setInitialisationDone(true);

		// Example: init done 1200 ms after onStart gives waitTime 3000 - 1200 = 1800 ms; done
		// after 4000 ms gives 0, so navigation is posted at once.
		long runTime = System.currentTimeMillis() - start;

		long waitTime;
		if (runTime < MIN_SPLASHSCREEN_TIME)
			waitTime = MIN_SPLASHSCREEN_TIME - runTime;
		else //>= MIN_SPLASHSCREEN_TIME
			waitTime = 0;

		// The token check is read now, before the delay; the cockpit needs both accountAvailable
		// and a token, otherwise onboarding is shown.
		final boolean hasToken = settingsManager.hasTokenAndUser();
		if(accountAvailable && !hasToken){
			Timber.e("accountAvailable was true but there is no workingAccount");
		}

		//keep the splash screen visible for at least MIN_SPLASHSCREEN_TIME milliseconds
		splashHandler.postDelayed(() -> {
			// Checked again because the back key may be pressed while the delay runs.
			if (splashScreenCanceled) {
				Timber.d("no actitivty will be started --> user has canceled splash screen");
				return;
			}
			if (accountAvailable && hasToken) {
				showCockpit();
			} else {
				showOnboarding();
			}
		}, waitTime);
	}

	private void showCockpit() {
		Timber.d("running active course");
		showScreen(NeoCockpitScreen.class);
	}

	private void showOnboarding() {
		Timber.d("running LoginScreen");
		showScreen(OnboardingScreen.class);
	}

	/**
	 * Starts the given screen with a fade-out exit and explode enter transition where supported,
	 * falling back to a plain start if that throws; finish is called on every path, so the splash
	 * leaves the back stack.
	 */
	private void showScreen(Class<? extends BaseFoxActivity> screenClass) {
		Intent i = new Intent();
		i.setClass(this, screenClass);

		if (SdkVersionChecker.foregroundWorksAfterSDK23()) {
			try {
				getWindow().setAllowEnterTransitionOverlap(true);
				getWindow().setExitTransition(new Fade(Fade.OUT));
				getWindow().setEnterTransition(new Explode());

				startActivity(i, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
			} catch (Exception ex) { //fall back to starting without transition
				Timber.w("Android cannot Android..");
				startActivity(i);
			}
		} else {
			startActivity(i);
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only records the cancel; the key event still goes to super for normal handling.
			splashScreenCanceled = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void checkTestVersion() {
		//NOT USING IT HERE
	}

	public Activity getActivity() {
		return this;
	}
}
