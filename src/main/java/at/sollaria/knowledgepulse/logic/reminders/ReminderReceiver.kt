/*
 * Turns a reminder broadcast into an attempt to show a notification. onReceive hands the context
 * and intent to the companion's performCreateNotification. That method takes the notification
 * manager from the application object and picks the learning or inbox reminder by the intent's
 * action string. Its callback only logs whether the reminder was shown, and any other action is
 * logged as a warning with nothing shown.
 */
package at.sollaria.knowledgepulse.logic.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.logic.interfaces.INotificationManager
import at.sollaria.knowledgepulse.logic.interfaces.ISuccessCallback

import timber.log.Timber

/**
 * Broadcast receiver class for receiving learning and inbox notification messages.
 */
class ReminderReceiver : BroadcastReceiver() {

    companion object {
        fun performCreateNotification(context:Context,intent:Intent) {
            // The cast requires the application context to be a KnowledgePulseApplication; any
            // other application class makes it throw a ClassCastException.
            val notificationManager: INotificationManager = (context.applicationContext as KnowledgePulseApplication).notificationManager
            val callback = object : ISuccessCallback {
                override fun callback(success: Boolean) {
                    Timber.d("Reminder show: $success")
                }
            }
            Timber.i("Starting intent with Action: %s", intent.action)

            // A null or unknown action fails both comparisons and ends in the warning branch.
            if (intent.action == "at.sollaria.obw.reminder") {
                notificationManager.tryShowLearningReminder(callback)
            } else if (intent.action == "at.sollaria.obw.inbox") {
                notificationManager.tryShowInboxReminder(callback)
            } else {
                Timber.w("Wrong intent information:%s", intent.extras)
                Timber.w("Wrong intent:$intent")
            }

        }
    }


    override fun onReceive(context: Context, intent: Intent) {
        performCreateNotification(context,intent)
    }
}
