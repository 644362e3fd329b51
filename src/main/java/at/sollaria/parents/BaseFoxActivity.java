/*
 * Base activity that, on creation, looks up a tracking component through Koin and reports a
 * screen-open event. It forwards lifecycle callbacks to the EveryActivityUtil singleton and
 * registers a receiver that finishes the activity on either of two logout actions; onDestroy
 * unregisters that receiver. Toolbar home and navigate-up both go through onBackPressed, which may
 * start the cockpit screen before the default back handling runs. configureToolbar looks up the
 * toolbar lazily and shows it only when actWithToolbar is set, which FoxToolbarActivity does.
 */
package at.sollaria.parents;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking;
import at.sollaria.knowledgepulse.feature.analytics.ScreenOpen;
import at.sollaria.knowledgepulse.feature.cockpit.NeoCockpitScreen;
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingScreen;
import at.sollaria.knowledgepulse.gui.SplashScreen;
import at.sollaria.obw.R;

import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public abstract class BaseFoxActivity extends AppCompatActivity {
    /**
     * Broadcasting this action finishes every BaseFoxActivity that is between onCreate and
     * onDestroy, since each one registers the receiver below.
     */
    public static final String LOGOUT_ACTION = "at.sollaria.knowledgepulse.ACTION_LOGOUT";

    /**
     * Gates both setSupportActionBar and showing the toolbar in configureToolbar, and is reset to
     * false when no toolbar view is found.
     */
    protected boolean actWithToolbar = false;
    /**
     * Stays null until FoxToolbarActivity.onCreate or configureToolbar finds R.id.neo_toolbar in
     * the layout.
     */
    protected Toolbar toolbar;

    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver broadcastReceiver;
    

    /**
     * Null until onCreate(Bundle) assigns it, so getTracking returns null before then.
     */
    private KFoxTracking tracking;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // The framework routes this call to onCreate(Bundle), which resolves tracking and tracks.
        super.onCreate(savedInstanceState, persistentState);
    }

    private void trackOnCreate() {
        ScreenOpen so = new ScreenOpen(this);
        tracking.track(so);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before trackOnCreate, which dereferences tracking.
        tracking = KoinJavaComponent.get(KFoxTracking.class);
        trackOnCreate();
        EveryActivityUtil.getInstance().onCreate(this);

        IntentFilter filterNet = new IntentFilter();
        // Two actions share one receiver, and either of them finishes the activity.
        filterNet.addAction("com.package.ACTION_LOGOUT");
        filterNet.addAction(LOGOUT_ACTION);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Timber.tag("onReceive").d("Logout in progress");
                BaseFoxActivity.this.finish();
            }
        };

        // Registered on every creation and paired with the unregister in onDestroy, so a receiver
        // does not outlive its activity.
        registerReceiver(broadcastReceiver, filterNet);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate did not reach the point of assigning the receiver, and then there is
        // nothing to unregister.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EveryActivityUtil.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EveryActivityUtil.getInstance().onResume(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        EveryActivityUtil.getInstance().onPostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EveryActivityUtil.getInstance().onPause(this);
    }


    /**
     * Opens the cockpit when the last activity of the task is left, unless it is the cockpit or
     * an entry screen.
     */
    @Override
    public void onBackPressed() {
        // A non-root activity launches the cockpit only when the first running task reports
        // exactly one activity and this screen is not the cockpit, splash or onboarding screen.
        if (!this.isTaskRoot()) {
            try {
                getFragmentManager().getBackStackEntryCount();
                getSupportFragmentManager().getBackStackEntryCount();
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Only entry 0 is read. An empty list, a missing service or any other exception
                // lands in the catch below, which skips the cockpit launch and lets the normal
                // back handling still run.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
                boolean isLast = taskInfo.get(0).numActivities == 1;
                if (isLast) {
                    Timber.i("This is last activity in the stack");
                    if (!(this instanceof NeoCockpitScreen) && !(this instanceof SplashScreen) && !(this instanceof OnboardingScreen)) {
                        Intent intent = new Intent(this, NeoCockpitScreen.class);
                        startActivity(intent);
                        Timber.i("last activity, should start Cockpit.");
                    } else {
                        Timber.i("last activity is cockpit or launch, should finish.");
                    }
                }
            } catch (Exception e) {
                Timber.w("Backstack and ActivityManager malfunction");
                Timber.w(e);
            }
        } else {
            // At the task root the cockpit is started for every screen except the cockpit and
            // onboarding screens.
            if (this instanceof NeoCockpitScreen || this instanceof OnboardingScreen) {
                Timber.i("last activity is NeoCockpitScreen or OnboardingScreen, should finish.");
            } else {
                Intent intent = new Intent(this, NeoCockpitScreen.class);
                startActivity(intent);
                Timber.i("last activity, should start Cockpit.");
            }
        }
        // Runs on every path, after any cockpit start, so the current screen is still popped or
        // finished; exceptions from it are logged rather than propagated.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            Timber.w(e, "Could not process onBackPressed due to illegal state");
        } catch (Exception e) {
            Timber.w(e, "Could not process onBackPressed due to unknown error");
        }
    }






    // TOOLBAR STUFF

    public void hideToolbar() {
        // Does nothing until a toolbar has been found.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }
    /**
     * Shows or hides the toolbar and sets the title.
     *
     * @param visible   if true shows toolbar, if false hides the toolbar.
     * @param strResIdTitle string resource id of the title.
     */
    public void configureToolbar(boolean visible, @StringRes int strResIdTitle) {
        // Resolves the resource to text and shares the String overload's logic.
        String title = getResources().getString(strResIdTitle);
        configureToolbar(visible, title);
    }

    /**
     * Shows or hides the toolbar and sets the title.
     *
     * @param visible true shows toolbar, false hides the toolbar.
     * @param title   the title to show, can be null.
     */
    public void configureToolbar(boolean visible, String title) {
        // The lookup and action bar setup run only while toolbar is null, so after the first
        // success later calls skip straight to title and visibility.
        if (toolbar == null) {
            toolbar = findViewById(R.id.neo_toolbar);
            if (toolbar != null) {
                if (actWithToolbar) {
                    setSupportActionBar(toolbar);
                }
            } else {
                // Without a toolbar view the flag is cleared, so later calls can never show one.
                actWithToolbar = false;
            }

            // Enables the up button on whatever support action bar exists, even when no toolbar
            // was found.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            } else {
                Timber.d("No supportActionBar available in this BaseFoxActivity: %s", getLocalClassName());
            }
        }
        if (toolbar != null) {
            setTitle(title);
            // For example, a plain BaseFoxActivity whose layout has neo_toolbar finds the toolbar,
            // but actWithToolbar is false, so configureToolbar(true, "x") still leaves the toolbar
            // GONE.
            if (actWithToolbar && visible) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            Timber.w("No supportActionBar available in this BaseFoxActivity: %s", getLocalClassName());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home/up item behaves exactly like back, including the possible cockpit launch.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Also routed through onBackPressed, and returns true because navigation is handled there.
        onBackPressed();
        return true;
    }

    public KFoxTracking getTracking() {
        return tracking;
    }

}
