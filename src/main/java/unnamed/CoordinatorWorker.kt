/*
 * Runs as a repeating WorkManager job that chains itself: each run schedules one reminder worker
 * and the KMatchServiceWorker, then queues its own next run PREDELAY minutes later.
 * createNextInstance packs the from, to and interval hours and the type string into input data,
 * and enqueues them under the unique name "coordinator". doWork reads these values back and picks
 * the inbox or the learning reminder from the type. The reminder is queued through createWorker.
 * Every request built here requires that the battery is not low.
 */
package unnamed

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import at.sollaria.knowledgepulse.helpers.Interval
import at.sollaria.knowledgepulse.logic.reminders.LearningReminderType
import at.sollaria.knowledgepulse.service.KMatchServiceWorker
import timber.log.Timber
import java.util.Date
import java.util.concurrent.TimeUnit

class CoordinatorWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        const val KEY_FROM = "from"
        const val KEY_TO = "to"
        const val KEY_INTERVAL = "interval"
        const val KEY_TYPE = "type"

        /**
         * Delay between coordinator runs, counted in minutes because it is passed with
         * TimeUnit.MINUTES.
         */
        const val PREDELAY = 30L

        /**
         * Starts the chain, and doWork calls it again at the end of each run. Any exception during
         * setup or enqueueing is logged and swallowed, so the caller never sees it.
         */
        fun createNextInstance(
            context: Context,
            fromHours: Int,
            toHours: Int,
            intervalHours: Int,
            type: String
        ) {
            Timber.i("Background: setup coordinator fromHours:$fromHours toHours:$toHours intervalHours:$intervalHours type:$type")
            try {
                val data = workDataOf(
                    KEY_FROM to fromHours,
                    KEY_TO to toHours,
                    KEY_INTERVAL to intervalHours,
                    KEY_TYPE to type
                )

                val constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .build()

                val request = OneTimeWorkRequestBuilder<CoordinatorWorker>()
                    .setInitialDelay(
                        PREDELAY,
                        TimeUnit.MINUTES
                    )
                    .setConstraints(constraints)
                    .setInputData(data)
                    .addTag("coordinator")
                    .build()

                Timber.i("Scheduled CoordinatorWorker to run in 30 minutes")
                // REPLACE swaps out any coordinator already queued under this name, so at most one
                // stays pending and the newest hours and type win.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "coordinator",
                    ExistingWorkPolicy.REPLACE,
                    request
                )
            } catch (e: Exception) {
                Timber.w(e, "Could not run createCoordinator ")
            }
        }
    }

    override fun doWork(): Result {
        Timber.i("CoordinatorWorker running")
        val coordinatorParamsString = inputData.keyValueMap
        Timber.i("CoordinatorWorker with params: $coordinatorParamsString")

        // A missing key falls back to 8, 8 and 2. The type has no default, and the !! throws if
        // KEY_TYPE is absent, so every request must carry it.
        val from: Int = inputData.getInt(KEY_FROM, 8)
        val to: Int = inputData.getInt(KEY_TO, 8)
        val interval: Int = inputData.getInt(KEY_INTERVAL, 2)
        val type: String = inputData.getString(KEY_TYPE)!!

        scheduleReminderWorkers(from, to, interval, type)
        scheduleKMatchWorker()
        // This call comes last so that the reminder and service requests are already enqueued
        // before the coordinator's own unique work is replaced.
        createNextInstance(context, from, to, interval, type)

        return Result.success()
    }

    /**
     * KEEP leaves a pending request untouched. With the coordinator running about every 30
     * minutes, the service therefore runs roughly once per 240 minutes, not 240 minutes after
     * every coordinator run.
     */
    private fun scheduleKMatchWorker() {
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .build()

        val delayRequest = OneTimeWorkRequestBuilder<KMatchServiceWorker>()
            .setConstraints(constraints)
            .setInitialDelay(240, TimeUnit.MINUTES)
            .build()

        Timber.i("Scheduled ${KMatchServiceWorker::class.java} with TAG kmatch_service to run in 240 minutes (debug seconds)")
        WorkManager.getInstance(context).enqueueUniqueWork(
            "kmatch_service",
            ExistingWorkPolicy.KEEP,
            delayRequest
        )
    }

    private fun scheduleReminderWorkers(from: Int, to: Int, interval: Int, type: String) {
        // Only an exact match with the name of LearningReminderType.off selects the inbox
        // reminder. Any other string schedules the learning reminder.
        if (type == LearningReminderType.off.name) {
            scheduleInboxReminder()
        } else {
            scheduleLearningReminder(from, to, interval)
        }
    }

    /**
     * The reified T decides which worker class is built. clazz only appears in the log. KEEP means
     * a reminder already pending under this tag keeps its original time, and the newly computed
     * delay is dropped.
     */
    private inline fun <reified T : ListenableWorker> createWorker(
        delay: Long,
        tag: String,
        clazz: Class<T>?
    ) {
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .build()

        val delayRequest = OneTimeWorkRequestBuilder<T>()
            .setConstraints(constraints)
            .setInitialDelay(
                delay,
                TimeUnit.MINUTES
            )
            .build()

        Timber.i("Scheduled $clazz with TAG $tag to run in $delay minutes (debug seconds)")
        WorkManager.getInstance(context).enqueueUniqueWork(
            tag,
            ExistingWorkPolicy.KEEP,
            delayRequest
        )
    }

    private fun scheduleInboxReminder() {
        // Today's date at 10:00:00 local time. The deprecated Date setters use the default time
        // zone.
        fun nowWith10() = Date().apply {
            hours = 10
            minutes = 0
            seconds = 0
        }

        val now = Date()
        val firstDate = nowWith10()
        // If 10:00 today has already passed, the target is pushed by a one-day Interval. For
        // example, at 14:30 it moves to 10:00 tomorrow, which gives a delay of 1170 minutes.
        val secondDate = if (firstDate.before(now)) {
            Interval(1, Interval.IntervalUnit.DAYS).addToDate(firstDate)
        } else {
            firstDate
        }

        createWorker(
            (secondDate.time - now.time) / 60000,
            "inbox_notification",
            InboxNotificationWorker::class.java
        )
    }

    private fun scheduleLearningReminder(
        from: Int,
        to: Int,
        interval: Int
    ) {
        // start and end are today's date with only the hour replaced, so minutes carry over from
        // now. tempWhen is now plus interval hours.
        val start = nowWithHour(from)
        val end = nowWithHour(to)
        val tempWhen = nowAddHour(interval)
        // Example with from=8, to=20, interval=2: at 05:00, tempWhen is 07:00, which is before
        // start (08:00), so the delay is 180 minutes. At 19:15, tempWhen is 21:15, which is after
        // end (20:15), so the target is 08:15 the next day, 780 minutes away.
        val inMinutes = when {
            tempWhen.before(start) -> {
                start
            }
            tempWhen.after(end) -> {
                //schedule to next day
                Interval(1, Interval.IntervalUnit.DAYS).addToDate(start)
            }
            else -> {
                tempWhen
            }
        }

        val now = Date()
        val delayMinutes: Long = (inMinutes.time - now.time) / 60000

        createWorker(
            delayMinutes,
            "learning_reminder",
            LearningReminderWorker::class.java
        )
    }

}
