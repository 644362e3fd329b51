package at.sollaria.knowledgepulse.service

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import at.sollaria.knowledgepulse.business.SettingsManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * This service is a firebase messaging service. It provides the functionality of receiving (incoming)
 * messages using the Firebase Cloud Messaging API. The messages which can be received can be two kind of different messages:
 *      - A notification
 *      - A data message.
 * Received messages are logged; the body of a notification is shown as a toast.
 */
class IntegratedFirebaseMessagingService : FirebaseMessagingService() {

    private val settingsManager: SettingsManager by inject()

    /**
     * This method gets triggered by the FCM when a message is received while the app is in the foreground.
     * @param remoteMessage the filled remoteMessage object.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Timber.tag(TAG).d("[FOREGROUND] Received From: " + remoteMessage.from)
        Timber.tag(TAG).d("[FOREGROUND] Message data payload: %s", remoteMessage.data)

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Timber.tag(TAG).d("[FOREGROUND] Message Notification Body: " + it.body)
            // FCM calls onMessageReceived off the main thread, and a Toast needs a Looper thread,
            // so showing it is posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(applicationContext, it.body, Toast.LENGTH_LONG).show()
            }
        }

        // Data entries are only logged one by one; their content does not change what is shown.
        if (remoteMessage.data.isNotEmpty()) {
            for ((key, value) in remoteMessage.data) {
                Timber.tag(TAG).d("[FOREGROUND] data[$key] = $value")
            }
        }
    }

    /**
     * This method gets called when pending messages were deleted before they could be delivered.
     */
    override fun onDeletedMessages() {
        Timber.d("onDeletedMessages() called")
        super.onDeletedMessages()
    }

    override fun onNewToken(newToken: String) {
        Timber.tag(TAG).d("Firebase assigned new token")
    }

    companion object {
        private const val TAG = "FirebaseMessaging"
    }
}
