/*
 * Worker that hands its reminder action string to prepareNotification. It reports failure if any
 * exception is thrown and success otherwise.
 */
package unnamed

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class LearningReminderWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        return try {
            prepareNotification(
                context,
                "at.sollaria.obw.reminder"
            )
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
