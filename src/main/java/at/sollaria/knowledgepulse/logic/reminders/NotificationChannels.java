/*
 * Defines the three channel ids and the notification timeouts shared by the notification builders.
 * On API 26 and up it also registers the channels with the system. Notifications on those versions
 * need their channel to exist, so setupChannels has to run before any of them are posted. Channels
 * that already exist are skipped, so calling setup repeatedly creates nothing new.
 */
package at.sollaria.knowledgepulse.logic.reminders;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.SdkVersionChecker;

import timber.log.Timber;

public class NotificationChannels {
    public static final String CHANNEL_MATCH = "CHANNEL_MATCH";
    public static final String CHANNEL_LEARNING = "CHANNEL_LEARNING";
    public static final String CHANNEL_INBOX = "CHANNEL_INBOX";

    /**
     * 60*60*1000 ms is one hour, and times 60 gives 216,000,000 ms; the product is computed as int
     * and fits within its range.
     */
    public static final long DURATION_MATCH = 60 * 60 * 1000 * 60; // Duration 60 hours
    public static final long DURATION_LEARNING = 60 * 60 * 1000 * 60; // Duration 60 hours
    public static final long DURATION_INBOX = 60 * 60 * 1000 * 60; // Duration 60 hours

    private Context context;

    public NotificationChannels(Context context) {
        this.context = context;
    }

    public void setupChannels() {
        if (SdkVersionChecker.minimum_26_O()) {
            Timber.i("Assert that there are existing channels: %s", Build.VERSION.SDK_INT);
            createNotificationChannel(CHANNEL_MATCH, R.string.match_notificationTitle, NotificationManager.IMPORTANCE_HIGH);
            // The learning channel takes its name from the generic learning reminder text, while
            // the other two use their notification title strings.
            createNotificationChannel(CHANNEL_LEARNING, R.string.learningreminder_notification, NotificationManager.IMPORTANCE_HIGH);
            createNotificationChannel(CHANNEL_INBOX, R.string.inboxreminder_title, NotificationManager.IMPORTANCE_DEFAULT);
        } else {
            Timber.i("No channels supported with version:%s", Build.VERSION.SDK_INT);
        }
    }

    private void createNotificationChannel(String channelId, int nameId, int importance) {
        if (SdkVersionChecker.minimum_26_O()) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // An existing channel is left as it is, so a changed name or importance here does not
            // reach a device that already has the channel.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                Timber.i("Setup notification channel for Android 8: %s", channelId);
                NotificationChannel channel = buildNotificationChannel(channelId, nameId, importance);
                notificationManager.createNotificationChannel(channel);
            } else {
                Timber.i("channel already existing: %s", channelId);
            }
        }
    }

    private NotificationChannel buildNotificationChannel(String channelId, int nameId, int importance) {
        // The resolved string becomes the channel's user-visible name; no separate description is
        // set on the channel.
        String descriptionText = context.getResources().getString(nameId);
        return new NotificationChannel(
            channelId,
            descriptionText,
            importance
        );
    }
}
