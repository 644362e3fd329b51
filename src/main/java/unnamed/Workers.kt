/*
 * Shared helpers for the coordinator's date math, plus dispatching an action intent to
 * ReminderReceiver.
 */
package unnamed

import android.content.Context
import android.content.Intent
import at.sollaria.knowledgepulse.logic.reminders.ReminderReceiver
import java.util.Calendar
import java.util.Date

/**
 * Only HOUR_OF_DAY is replaced. For example, at 14:37 a call with 8 gives 08:37 today.
 */
fun nowWithHour(hours: Int): Date =
    Calendar.getInstance().apply { this[Calendar.HOUR_OF_DAY] = hours }.time

fun nowAddHour(hours: Int): Date =
    Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, hours) }.time

internal fun prepareNotification(context: Context, intentAction: String) {
    ReminderReceiver.performCreateNotification(context, Intent(intentAction).apply { action = intentAction })
}
