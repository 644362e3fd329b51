/*
 * Runs the app's reminders end to end against a stub server. Each test logs a user in, stores
 * reminder settings through IReminderManager, and triggers scheduling by launching the splash or
 * by sending a boot broadcast. It then starts the unique works by name. state reads the latest
 * record of a unique work, and runWork starts its enqueued instance and waits until it is done.
 * runReminder also waits for the worker's "Reminder show:" line, which the planted Timber tree
 * captures. Notifications are read from the shadow NotificationManager by id, 0 for the learning
 * reminder and 1 for the inbox.
 */
package at.sollaria.knowledgepulse.logic.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.api.GeneralApi;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.gui.SplashScreen;
import at.sollaria.knowledgepulse.helpers.Interval;
import at.sollaria.knowledgepulse.logic.interfaces.IReminderManager;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import timber.log.Timber;

/**
 * The reminders as WorkManager runs them: the splash enqueues the coordinator, the coordinator the
 * reminder workers, and these post the app's notifications. A worker is started as WorkManager's job
 * service starts it when the system fires the job (WorkManagerImpl.startWork).
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private StubServer server;
    private Application app;
    private NotificationManager notifications;
    /**
     * A copy-on-write list, because workers log from WorkManager's background threads.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            log.add(message);
        }
    };

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        app = RuntimeEnvironment.getApplication();
        AndroidHost.installProviders(app);
        notifications = app.getSystemService(NotificationManager.class);
        Timber.plant(tree);
        // clara has course 1 and may subscribe the free course 2
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("clara", "Study2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        Timber.uproot(tree);
        server.stop();
    }

    @Test
    public void remindersOnPostLearningReminderAndInboxThatOpenMyCourses() throws Exception {
        setReminders(LearningReminderType.standard);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The splash enqueues the coordinator asynchronously, so the looper runs until its unique
        // work is enqueued; the learning channel must exist by then.
        runLooperUntil(() -> state("coordinator") == WorkInfo.State.ENQUEUED);
        assertNotNull(notifications.getNotificationChannel(NotificationChannels.CHANNEL_LEARNING));

        // With reminders on, the coordinator run is expected to enqueue the sync and the learning
        // reminder; runReminder fails if the latter is not enqueued.
        runWork("coordinator");
        assertEquals(WorkInfo.State.ENQUEUED, state("kmatch_service")); // the Knowledge Match sync
        runReminder("learning_reminder");
        // Id 0 is the learning reminder posted by this first run.
        Notification learning = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.learningreminder_notification_title), learning.extras.getString(Notification.EXTRA_TITLE));
        assertOpensMyCourses(learning);

        // a course new to clara since the last check: the next learning reminder brings the inbox one
        KoinJavaComponent.get(GeneralApi.class).subscribeCourse(2L).blockingAwait();
        // A second run is possible because the first left its next instance enqueued, as runWork
        // notes.
        runWork("coordinator");
        runReminder("learning_reminder");
        Notification inbox = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.inboxreminder_title), inbox.extras.getString(Notification.EXTRA_TITLE));
        // The text is the count, a space, the singular word and a line break: for one new course,
        // "1 " + word + "\n".
        assertEquals("1 " + app.getString(R.string.learningreminder_new_singular) + "\n",
                inbox.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertOpensMyCourses(inbox);
    }

    @Test
    public void remindersOffScheduleOnlyTheInboxCheckAndPostNoReminder() throws Exception {
        setReminders(LearningReminderType.off);
        Robolectric.buildActivity(SplashScreen.class).setup();
        runLooperUntil(() -> state("coordinator") == WorkInfo.State.ENQUEUED);

        runWork("coordinator");
        // With reminders off, the learning reminder is never enqueued, so its unique work has no
        // record and state returns null.
        assertEquals(null, state("learning_reminder"));
        // The inbox check is still scheduled and runs to its log line, yet no notification is
        // expected.
        runReminder("inbox_notification");
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void bootCompletedReschedulesTheReminders() throws Exception {
        setReminders(LearningReminderType.standard);
        // The boot broadcast alone is expected to enqueue the coordinator, without the splash.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runLooperUntil(() -> state("coordinator") == WorkInfo.State.ENQUEUED);

        runWork("coordinator");
        assertEquals(WorkInfo.State.ENQUEUED, state("learning_reminder"));
    }

    /** As the settings would store them: on or off, today's whole day as the window, every 2 hours. */
    private static void setReminders(LearningReminderType type) {
        // from is today at 00:00, with seconds and milliseconds left as the clock gave them, and
        // to is the same day at 23:59. The window therefore spans nearly the whole day whatever
        // time the test runs.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        // Cloning keeps both ends on the same date.
        Calendar to = (Calendar) from.clone();
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        KoinJavaComponent.get(IReminderManager.class).setLearningReminderSettings(new LearningReminderSettings(
                type, from.getTime(), to.getTime(), new Interval(2, Interval.IntervalUnit.HOURS)));
    }

    private void assertOpensMyCourses(Notification notification) {
        // The PendingIntent is read back through its shadow to get the intent a tap would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NeoMyCoursesScreen.class.getName(), opens.getComponent().getClassName());
    }

    private WorkInfo.State state(String uniqueName) {
        // Unique work may hold several records; the last in the list counts as current, and null
        // means none exists. Checked exceptions from the blocking get are wrapped so the method
        // works inside a BooleanSupplier.
        try {
            List<WorkInfo> infos = WorkManagerImpl.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
            return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the enqueued work of that name and runs until it has finished. */
    private void runWork(String uniqueName) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        // findFirst().get() throws if no instance of that name is enqueued, which fails the test
        // right here.
        WorkInfo enqueued = workManager.getWorkInfosForUniqueWork(uniqueName).get().stream()
                .filter(i -> i.getState() == WorkInfo.State.ENQUEUED).findFirst().get();
        // Starts the work by id directly, as the job service does when the system fires the job,
        // without waiting for any scheduler.
        workManager.startWork(enqueued.getId().toString());
        runLooperUntil(() -> {
            try {
                WorkInfo info = workManager.getWorkInfoById(enqueued.getId()).get();
                // A null info means the record is gone, which counts as finished.
                return info == null || info.getState().isFinished();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // the coordinator replaces itself with its next instance while it runs, so its own record is gone
        WorkInfo info = workManager.getWorkInfoById(enqueued.getId()).get();
        assertTrue(info == null || info.getState() == WorkInfo.State.SUCCEEDED);
    }

    /** A reminder worker posts from an AsyncTask that it starts; the task's callback logs the outcome. */
    private void runReminder(String uniqueName) throws Exception {
        // Clearing first makes the wait below end on this run's log line, not on an earlier one.
        log.clear();
        runWork(uniqueName);
        // runWork's end alone is not enough, because the worker posts from a task it starts.
        runLooperUntil(() -> log.stream().anyMatch(m -> m.startsWith("Reminder show:")));
    }

    private static void runLooperUntil(BooleanSupplier done) throws InterruptedException {
        // At most 60 rounds: each sleeps 100 ms so background threads can progress, then runs 250
        // ms of the main looper's clock. That is at most 6 s of real time and 15 s of looper time;
        // the assert after the loop fails the test if the condition never held.
        for (int step = 0; step < 60 && !done.getAsBoolean(); step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(done.getAsBoolean());
    }
}
