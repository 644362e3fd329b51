package at.sollaria.knowledgepulse.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the program: the learning server stand-in, then the app under Robolectric from the
 * manifest's launcher activity, following every activity it starts. For each screen it prints the
 * class name and the visible text and saves a PNG under target/screens.
 *
 * Run: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    /**
     * Preferred port. When starting on it throws UncheckedIOException, startServer retries with
     * port 0 and then uses whatever URL the server reports.
     */
    private static final int SERVER_PORT = 8099;
    private static final String PREFERENCES = "kpprefs";
    private static final String PREF_ACTIVE_SERVER_URL = "userActiveServerUrl";
    /**
     * Caps the screens followed, so an app that keeps starting activities still ends the run.
     * Reaching the cap leaves next non-null, so the closing message is skipped.
     */
    private static final int MAX_SCREENS = 10;
    /** Main-looper time per step and how many steps a screen gets before it counts as settled. */
    private static final Duration STEP = Duration.ofMillis(250);
    /**
     * With STEP at 250 ms, 60 steps give each screen up to 15 s of looper time, plus at least 6 s
     * of real sleep.
     */
    private static final int MAX_STEPS = 60;
    /**
     * Advancing the looper clock alone does not run work on other threads, so this real pause
     * gives that work time to progress and post back.
     */
    private static final long REAL_WAIT_PER_STEP_MS = 100;

    /**
     * Shared by the whole class. It is set in startServer and stopped in stopServer, which skips
     * it if starting failed.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        try {
            server = StubServer.start(SERVER_PORT);
        } catch (UncheckedIOException portTaken) {
            server = StubServer.start(0);
        }
        System.out.println("[start] learning server stand-in at " + server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        AndroidHost.installProviders(app);
        pointServerSetting(app);

        Intent next = launcherIntent(app);
        // Maven normally sets basedir. Without it, the screens go under the working directory.
        File screensDir = new File(System.getProperty("basedir", "."), "target/screens");
        screensDir.mkdirs();

        // Holds the screen just left, so it can be paused and stopped once the next one is up. It
        // is null for the first screen.
        ActivityController<? extends Activity> previous = null;
        Throwable failure = null;
        int number = 1;
        while (next != null && number <= MAX_SCREENS) {
            String className = next.getComponent().getClassName();
            System.out.println("[start] " + String.format("%02d", number) + " starting " + className);
            ActivityController<? extends Activity> controller;
            try {
                // A failure here ends the walk without a report, since there is no activity to
                // show.
                controller = launch(next);
            } catch (Throwable t) {
                System.out.println("[start] " + className + " failed to start:");
                t.printStackTrace(System.out);
                failure = t;
                break;
            }
            // The previous activity is paused and stopped only after the new one has been resumed.
            if (previous != null) {
                finishPrevious(previous);
            }
            Activity activity = controller.get();

            try {
                // A failure while running still lets the screen be reported below, so its text and
                // picture show the state it failed in.
                next = runUntilNextActivity(activity);
            } catch (Throwable t) {
                failure = t;
                next = null;
            }
            report(activity, screensDir, number);
            if (failure != null) {
                System.out.println("[start] " + className + " failed while running:");
                failure.printStackTrace(System.out);
                break;
            }
            previous = controller;
            number++;
        }
        if (failure != null) {
            // Rethrown as AssertionError so JUnit marks the test as failed, with the original
            // error as its cause.
            throw new AssertionError("The start stopped with an error", failure);
        }
        if (next == null) {
            System.out.println("[start] no further activity was started");
        }
    }

    private static void pointServerSetting(Application app) {
        String url = server.getUrl();
        // getIdentifier gives 0 when the app has no default_server_uri string. defaultUrl is then
        // null, and the setting is always written.
        int id = app.getResources().getIdentifier("default_server_uri", "string", app.getPackageName());
        String defaultUrl = id != 0 ? app.getString(id) : null;
        if (!url.equals(defaultUrl)) {
            app.getSharedPreferences(PREFERENCES, Application.MODE_PRIVATE)
                    .edit().putString(PREF_ACTIVE_SERVER_URL, url).commit();
            System.out.println("[start] server URL setting set to " + url);
        }
    }

    private static Intent launcherIntent(Application app) {
        PackageManager pm = app.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage can give null. The fallback resolves MAIN/LAUNCHER activities
        // of the app's package and takes the first match.
        if (intent == null) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("The manifest declares no MAIN/LAUNCHER activity");
            }
            ResolveInfo info = found.get(0);
            intent = main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // Loads and initializes the activity class through the test's class loader. The cast is
        // not checked here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName(), true, StartProgram.class.getClassLoader());
        // setup() takes the activity through create, start, post-create and resume, and makes it
        // visible, so it can be read and drawn at once.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void finishPrevious(ActivityController<? extends Activity> previous) {
        try {
            previous.pause().stop();
            // Destroy follows only when the activity called finish(), so activities that stay on
            // the back stack stay alive.
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        } catch (Throwable t) {
            System.out.println("[start] " + previous.get().getClass().getName() + " failed while leaving:");
            t.printStackTrace(System.out);
        }
    }

    /**
     * Lets the main looper run (background work gets real time between steps) until the activity
     * starts another one or the steps run out.
     */
    private static Intent runUntilNextActivity(Activity activity) throws InterruptedException {
        for (int step = 0; step < MAX_STEPS; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            // getNextStartedActivity takes the intent off the queue. Started intents without a
            // component, such as implicit ones, are skipped and not seen again.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(REAL_WAIT_PER_STEP_MS);
        }
        // After the last step, tasks already due are run once more before the method reports that
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return null;
    }

    private static void report(Activity activity, File screensDir, int number) {
        String name = activity.getClass().getSimpleName();
        System.out.println("[start] ==== " + String.format("%02d", number) + " " + activity.getClass().getName() + " ====");
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectText(decor, texts);
        for (String text : texts) {
            System.out.println("[start]   " + text);
        }
        // For example, screen 3 showing an activity named MainActivity gives 03-MainActivity.png.
        File png = new File(screensDir, String.format("%02d-%s.png", number, name));
        try {
            savePng(decor, png);
            System.out.println("[start]   screen saved: " + png.getPath());
        } catch (Throwable t) {
            System.out.println("[start]   screen not saved: " + t);
        }
    }

    private static void collectText(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible. Returning here skips the
        // whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Also matches TextView subclasses such as buttons and edit fields. The hint is taken only
        // when the text is empty or blank.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(view.getClass().getSimpleName() + ": " + text.toString().trim());
            } else if (textView.getHint() != null && textView.getHint().toString().trim().length() > 0) {
                texts.add(view.getClass().getSimpleName() + " (hint): " + textView.getHint().toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }

    private static void savePng(View view, File file) throws IOException {
        int width = view.getWidth();
        int height = view.getHeight();
        // A decor view that is not laid out yet has zero size. It is then laid out to the display
        // size, for example 360x640 dp at xhdpi gives 720x1280 px.
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
            width = view.getWidth();
            height = view.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
