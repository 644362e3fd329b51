/*
 * Builds the learning reminder notification, computing all its content in the constructor. It
 * reads the active course and lesson from the app manager and decides whether the next card may be
 * shown. If so, the text is that card's question with its HTML reduced to plain text; otherwise it
 * is a generic reminder string. The same decision travels as an extra to NeoMyCoursesScreen
 * through the pending intent. Any failure while loading the course or card falls back to the
 * generic text and is logged and sent to tracking. build then applies the cached values plus the
 * default sound, vibration and lights.
 */
package at.sollaria.knowledgepulse.logic.reminders;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.service.interfaces.KPCardService;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class LearningReminder extends NotificationCompat.Builder {

    private Context mContext;
    private String mNotificationText = "";
    private String mNotificationTitle = "";

    private CoursesRepository coursesRepository;
    private KPCardService cardService;

    private PendingIntent mPendingIntent;

    public LearningReminder(Context context) {
        super(context, NotificationChannels.CHANNEL_LEARNING);

        mContext = context;
        // Both dependencies are fetched before the try block, so a Koin lookup failure here is not
        // caught and aborts construction.
        coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
        cardService = KoinJavaComponent.get(KPCardService.class);

        Intent notificationIntent = new Intent();
        notificationIntent.setClass(mContext, NeoMyCoursesScreen.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("STARTED_FROM_NOTIFICATION", true);

        try {
            // If this check throws, extra_showNextCard is never added, so the opened screen sees
            // the extra as absent rather than false.
            boolean showNextCard = isNextCardShowable();
            notificationIntent.putExtra("extra_showNextCard", showNextCard);
            // The card service is asked only when the check passes; a null card from it also
            // produces the generic text.
            mNotificationText = getNotificationText(showNextCard ? cardService.getActiveOrNextCard() : null);
        } catch (Exception e) {
            mNotificationText = getNotificationText(null);
            // Reporting sits in its own try, so a failure to obtain or use the tracker is only
            // logged and construction still finishes with the fallback text.
            try {
                Timber.e(e);
                KoinJavaComponent.get(KFoxTracking.class).trackException(
                    e,
                    "LearningReminder cannot show card",
                    false
                );
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }
        mNotificationTitle = mContext.getString(R.string.learningreminder_notification_title);

        // The PendingIntent to launch our activity if the user selects this notification
        mPendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public Notification build() {
        super.setWhen(System.currentTimeMillis());
        super.setContentTitle(mNotificationTitle);
        super.setContentText(mNotificationText);
        super.setSmallIcon(R.drawable.notification);
        super.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        super.setAutoCancel(true);
        // Of the three builders, only the learning reminder requests the default sound, vibration
        // and lights; on API 26 and up the channel's settings govern these instead.
        super.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        // Set the Intent that will be shown
        super.setContentIntent(mPendingIntent);
        super.setCategory(NotificationCompat.CATEGORY_REMINDER);

        super.setTimeoutAfter(NotificationChannels.DURATION_LEARNING);
        super.setChannelId(NotificationChannels.CHANNEL_LEARNING);

        return super.build();
    }

    /**
     * Returns true only when an active course id exists, the active course loads as non-null, at
     * least one of its lessons is not a test strategy, and the active lesson is not a test lesson.
     * For example, lessons A (test) and B (not test) give true with B active and false with A
     * active. A course with no lessons gives false. blockingGet waits for the repository on the
     * calling thread.
     */
    private boolean isNextCardShowable() {
        KnowledgePulseAppManager appManager = ((KnowledgePulseApplication) mContext.getApplicationContext()).getKnowledgePulseAppManager();
        Long activeLessonId = appManager.getActiveLessonId();
        Long activeCourseId = appManager.getActiveCourseId();

        // stays true when the active course cannot be loaded
        boolean allLessonsAreTest = true;
        boolean lessonIsTest = false;

        if (activeCourseId != null) {
            Course activeCourse = (Course) coursesRepository.getActiveCourse().blockingGet();
            if (activeCourse != null) {
                activeCourse.isStartable();

                for (Lesson l : activeCourse.getLessons()) {
                    if (!l.isTestStrategy()) {
                        allLessonsAreTest = false;
                    }
                    // Comparing with equals on the lesson id means a null active lesson id never
                    // matches, which leaves lessonIsTest false.
                    if (l.getId().equals(activeLessonId) && l.isTestStrategy()) {
                        lessonIsTest = true;
                    }
                }
            }
        }

        boolean isActive = activeCourseId != null;
        return isActive && !lessonIsTest && !allLessonsAreTest;
    }

    private String getNotificationText(Card activeCard) {
        if (activeCard != null) {
            Timber.i("Show learningReminder with activeCard: $activeCard");
            // The question is converted from HTML markup to spanned text and then to a plain
            // string, so tags do not appear in the notification.
            return Html.fromHtml(activeCard.getQuestion()).toString();
        } else {
            Timber.w("Show learningReminder without activeCard");
            return mContext.getString(R.string.learningreminder_notification);
        }
    }

    public Context getContext() {
        return mContext;
    }

}
