/*
 * Posts up to two kinds of local notification from a background thread: a learning reminder and an
 * inbox reminder that reports newly published courses. doInBackground looks at the first builder
 * it gets and routes it by subtype. onPostExecute then passes the boolean result to the success
 * callback. Both paths do nothing unless the user is logged in. The inbox path reads the stored
 * course-list novelty timestamp to ask the server for new courses, and moves that timestamp
 * forward after it posts. As a result, each new course is announced once.
 */
package at.sollaria.knowledgepulse.logic.impl;

import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.logic.interfaces.IReminderManager;
import at.sollaria.knowledgepulse.logic.interfaces.ISuccessCallback;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.reminders.ILearningReminderSettings;
import at.sollaria.knowledgepulse.logic.reminders.InboxReminder;
import at.sollaria.knowledgepulse.logic.reminders.LearningReminder;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

import java.util.Date;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class NotificationTask extends AsyncTask<NotificationCompat.Builder, Object, Boolean> {
    private android.app.NotificationManager notificationManager;
    private KnowledgePulseAppManager appMgr;
    private WebServiceHandler wsHandler;
    private IReminderManager mReminderManager;
    private final SettingsManager settingsManager;
    private ISuccessCallback successCallback;

    public NotificationTask(KnowledgePulseAppManager appMgr, IReminderManager reminderManager,
                            android.app.NotificationManager notificationManager, WebServiceHandler wsHandler, ISuccessCallback successCallback) {
        this.mReminderManager = reminderManager;
        this.notificationManager = notificationManager;
        this.appMgr = appMgr;
        this.wsHandler = wsHandler;
        this.successCallback = successCallback;
        // Unlike the other collaborators, the settings manager is not a constructor argument; it
        // is resolved from Koin when the task is built.
        this.settingsManager = KoinJavaComponent.get(SettingsManager.class);
    }

    @Override
    protected Boolean doInBackground(NotificationCompat.Builder... objects) {
        // Only the first builder is examined. An empty call, or a builder that is neither reminder
        // subtype, yields false and posts nothing.
        if (objects.length > 0) {
            if (objects[0] instanceof InboxReminder) {
                return tryShowInboxReminder((InboxReminder) objects[0]);
            } else if (objects[0] instanceof LearningReminder) {
                return tryShowLearningReminder((LearningReminder) objects[0]);
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // AsyncTask runs this on the main thread, so the callback always receives the result
        // there, including false when nothing was shown.
        this.successCallback.callback(aBoolean);
        super.onPostExecute(aBoolean);
    }

    public boolean tryShowLearningReminder(LearningReminder reminder) {
        if (!settingsManager.checkIsLoggedin()) {
            return false;
        }

        ILearningReminderSettings reminderSettings = mReminderManager.getLearningReminderSettings();
        Date now = new Date();
        // Both comparisons are strict, so a moment exactly equal to the window's start or end
        // counts as outside. With a window of 08:00 to 20:00, a run at 12:00 posts the reminder
        // and a run at 21:00 returns false.
        if (reminderSettings.getTodaysFrom().before(now) && reminderSettings.getTodaysTo().after(now)) {
            // also show the inbox reminder for new courses
            tryShowInboxReminder(new InboxReminder(reminder.getContext()));
            // The inbox attempt's result is ignored. The learning reminder uses notification id 0
            // and the inbox reminder uses id 1, so each replaces its own earlier notification
            // while both can be visible together.
            notificationManager.notify(0, reminder.build());
            return true;
        }
        return false;
    }

    public boolean tryShowInboxReminder(InboxReminder reminder) {
        if (!settingsManager.checkIsLoggedin()) {
            return false;
        }

        int nrOfNewCourses = getNumberOfNewCourses();
        Timber.i("nrOfNewCourses: %s", nrOfNewCourses);
        if (nrOfNewCourses > 0) {
            reminder.setNrOfNewCourses(nrOfNewCourses);
            reminder.setNrOfRecommendedCourses(0);
            notificationManager.notify(1, reminder.build());
            // The timestamp is advanced only after a notification was posted. When there is
            // nothing new it stays put, so later queries keep counting from the same point.
            appMgr.setCourseListNoveltyTimestamp(new Date().getTime());
            return true;
        }
        return false;
    }

    public int getNumberOfNewCourses() {
        int nrOfNewCourses = 0;
        try {
            long courseListNoveltyTimestamp = appMgr.getCourseListNoveltyTimestamp();
            // Any exception here, from the stored timestamp or the web call, is printed and leaves
            // the count at 0. A failed query therefore behaves like having no new courses.
            nrOfNewCourses = wsHandler.getNewCourses(settingsManager.getActiveServerUrl(), courseListNoveltyTimestamp, true, true).size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nrOfNewCourses;
    }
}
