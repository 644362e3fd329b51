/*
 * Builds the match notification, which summarises new matches, matches waiting on the user's turn
 * and finished matches, and opens KMOverview when tapped. The text is fixed in the constructor.
 * build applies it with a big-text style so every line is visible when the notification is
 * expanded, along with the social category, timeout and match channel.
 */
package at.sollaria.knowledgepulse.logic.reminders;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.feature.kmatch.KMOverview;

public class MatchNotificationBuilder extends NotificationCompat.Builder {

    private Context mContext;
    private String mNotificationTitle;
    private String mNotificationText;

    private PendingIntent mPendingIntent;

    public MatchNotificationBuilder(Context context, int newMatches, int yourTurnMatches, int finishedMatches) {
        super(context, NotificationChannels.CHANNEL_MATCH);
        mContext = context;

        mNotificationTitle = mContext.getString(R.string.match_notificationTitle);
        mNotificationText = buildNotificationText(newMatches, yourTurnMatches, finishedMatches);

        Intent notificationIntent = new Intent();
        notificationIntent.setClass(mContext, KMOverview.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 2 keeps this pending intent apart from the inbox (1) and learning (0) ones,
        // and FLAG_CANCEL_CURRENT makes each new build replace the previous extras.
        notificationIntent.putExtra("extra_refreshCourseList", true);

        // The PendingIntent to launch our activity if the user selects this notification
        mPendingIntent = PendingIntent.getActivity(mContext, 2, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public Notification build() {
        super.setWhen(System.currentTimeMillis());
        super.setContentTitle(mNotificationTitle);
        super.setContentText(mNotificationText);
        super.setSmallIcon(R.drawable.notification);
        super.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        super.setAutoCancel(true);

        // Without the big-text style the collapsed content text would usually show only the first
        // line of the multi-line summary.
        super.setStyle(new NotificationCompat.BigTextStyle().bigText(mNotificationText));

        // Set the Intent that will be shown
        super.setContentIntent(mPendingIntent);

        super.setCategory(NotificationCompat.CATEGORY_SOCIAL);
        super.setTimeoutAfter(NotificationChannels.DURATION_MATCH);
        super.setChannelId(NotificationChannels.CHANNEL_MATCH);

        return super.build();
    }


    /**
     * Sections appear only for counts above zero; plural strings get the count as a format
     * argument and singular strings get none. For example, new=0, yourTurn=1, finished=3 gives the
     * your-turn singular string, a newline, then the finished plural string formatted with 3. All
     * zeros give an empty string.
     */
    private String buildNotificationText(int newMatches, int yourTurnMatches, int finishedMatches) {
        StringBuilder textBuilder = new StringBuilder();

        if (newMatches > 0) {
            // When there are new matches the text begins with a single space, and the builder is
            // then non-empty, so the following sections start on a new line.
            textBuilder
                .append(" ");

            if (newMatches == 1) {
                textBuilder.append(mContext.getString(R.string.match_notification_new_singular));
            } else {
                textBuilder.append(mContext.getString(R.string.match_notification_new_plural, newMatches));
            }
        }

        if (yourTurnMatches > 0) {
            // A newline goes in only when earlier text exists, so sections are separated and no
            // newline starts the text.
            if (textBuilder.length() > 0) {
                textBuilder.append("\n");
            }

            if (yourTurnMatches == 1) {
                textBuilder.append(mContext.getString(R.string.match_notification_yourturn_singular));
            } else {
                textBuilder.append(mContext.getString(R.string.match_notification_yourturn_plural, yourTurnMatches));
            }
        }

        if (finishedMatches > 0) {
            if (textBuilder.length() > 0) {
                textBuilder.append("\n");
            }

            if (finishedMatches == 1) {
                textBuilder.append(mContext.getString(R.string.match_notification_finishedMatches_singular));
            } else {
                textBuilder.append(
                    mContext.getString(
                        R.string.match_notification_finishedMatches_plural,
                        finishedMatches
                    )
                );
            }
        }

        return textBuilder.toString();
    }
}
