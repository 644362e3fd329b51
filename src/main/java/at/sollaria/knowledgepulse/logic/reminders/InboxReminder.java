/*
 * Builds the notification that reports how many new and recommended courses are waiting. It posts
 * on the inbox channel, and tapping it opens NeoMyCoursesScreen with a flag asking it to refresh
 * its course list. The counts given to the constructor or the setters are turned into text at
 * once. build then only copies the precomputed title, text and pending intent into the builder,
 * together with the icons, promo category and timeout.
 */
package at.sollaria.knowledgepulse.logic.reminders;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;

public class InboxReminder extends NotificationCompat.Builder {
    private Context mContext;
    private String mNotificationTitle;
    private String mNotificationText;
    private int mNrOfNewCourses;
    private int mNrOfRecommendedCourses;
    private PendingIntent mPendingIntent;

    public InboxReminder(Context context) {
        this(context, 0, 0);
    }

    /**
     * The counts default to zero through the one-argument constructor, which leaves the text empty
     * until a setter supplies a positive count.
     */
    public InboxReminder(Context context, int nrOfNewCourses, int nrOfRecommendedCourses) {
        super(context, NotificationChannels.CHANNEL_INBOX);
        mContext = context;

        mNrOfNewCourses = nrOfNewCourses;
        mNrOfRecommendedCourses = nrOfRecommendedCourses;
        mNotificationTitle = mContext.getString(R.string.inboxreminder_title);
        mNotificationText = buildNotificationText(nrOfNewCourses, nrOfRecommendedCourses);

        Intent notificationIntent = new Intent();
        notificationIntent.setClass(mContext, NeoMyCoursesScreen.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 keeps this pending intent apart from the learning reminder's, which uses
        // request code 0 and the same target screen. With FLAG_CANCEL_CURRENT, each new inbox
        // reminder replaces the earlier pending intent and its extras.
        notificationIntent.putExtra("extra_refreshCourseList", true);

        // The PendingIntent to launch our activity if the user selects this notification
        mPendingIntent = PendingIntent.getActivity(mContext, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public Notification build() {
        super.setWhen(System.currentTimeMillis());
        super.setContentTitle(mNotificationTitle);
        super.setContentText(mNotificationText);
        super.setSmallIcon(R.drawable.notification);
        super.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        super.setAutoCancel(true);

        // Set the Intent that will be shown
        super.setContentIntent(mPendingIntent);

        super.setCategory(NotificationCompat.CATEGORY_PROMO);
        // On API 26 and up the system removes the notification after DURATION_INBOX milliseconds
        // if it is still showing.
        super.setTimeoutAfter(NotificationChannels.DURATION_INBOX);
        super.setChannelId(NotificationChannels.CHANNEL_INBOX);

        return super.build();
    }

    /**
     * Both setters rebuild the text from both stored counts, so call them before build, which only
     * reads the cached text; the title reload yields the same string each time.
     */
    public void setNrOfNewCourses(int nrOfNewCourses) {
        mNrOfNewCourses = nrOfNewCourses;
        mNotificationTitle = mContext.getString(R.string.inboxreminder_title);
        mNotificationText = buildNotificationText(mNrOfNewCourses, mNrOfRecommendedCourses);
    }

    public void setNrOfRecommendedCourses(int nrOfRecommendedCourses) {
        mNrOfRecommendedCourses = nrOfRecommendedCourses;
        mNotificationTitle = mContext.getString(R.string.inboxreminder_title);
        mNotificationText = buildNotificationText(mNrOfNewCourses, mNrOfRecommendedCourses);
    }

    /**
     * Each section appears only for a count above zero, so zero or negative counts add nothing and
     * both zero give an empty string. For example, new=1 and recommended=3 gives "1 " plus the
     * singular new string, a newline, then "3 " plus the plural recommended string. With new=2 and
     * recommended=0, the text ends with a trailing newline.
     */
    private String buildNotificationText(int nrOfNewCourses, int nrOfRecommendedCourses) {
        StringBuilder textBuilder = new StringBuilder();

        if (nrOfNewCourses > 0) {
            textBuilder
                .append(nrOfNewCourses)
                .append(" ");

            if (nrOfNewCourses == 1) {
                textBuilder.append(mContext.getString(R.string.learningreminder_new_singular));
            } else {
                textBuilder.append(mContext.getString(R.string.learningreminder_new_plural));
            }
            textBuilder.append("\n");
        }

        // There is no newline after this section, so the text never ends with one when recommended
        // courses are present.
        if (nrOfRecommendedCourses > 0) {
            textBuilder
                .append(nrOfRecommendedCourses)
                .append(" ");


            if (nrOfRecommendedCourses == 1) {
                textBuilder.append(mContext.getString(R.string.learningreminder_recommended_singular));
            } else {
                textBuilder.append(mContext.getString(R.string.learningreminder_recommended_plural));
            }
        }

        return textBuilder.toString();
    }

}
