package at.sollaria.knowledgepulse.service

import android.content.Context

import androidx.work.WorkManager

import at.sollaria.knowledgepulse.FeatureSet
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.helpers.Interval
import at.sollaria.knowledgepulse.logic.interfaces.IReminderManager
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.logic.reminders.ILearningReminderSettings
import at.sollaria.knowledgepulse.logic.reminders.LearningReminderSettings
import at.sollaria.knowledgepulse.logic.reminders.LearningReminderType

import java.util.Date

import kotlin.math.roundToInt

import timber.log.Timber

import unnamed.CoordinatorWorker

/**
 * This class represents an implementation of the reminder manager. The primarily functionalities
 * of this manager is to provide (remove/ create) new notifications or to update the notifcations which are
 * scheduled. The underlying infrastructure uses the Work Manager.
 */
class BackgroundWorkManager(private val context: Context, private val settingsManager: SettingsManager, private val appMgr: KnowledgePulseAppManager, private val serverInfoRepository: ServerInfoRepository) : IReminderManager {

    companion object {

        const val SERVICE_ID_INBOX = 1001
        const val SERVICE_ID_LEARNING = 1002
        const val SERVICE_ID_KMATCH = 2001

        const val TAG_COORDINATOR = "coordinator"
        const val TAG_KMATCH = "kmatch_service"
        const val TAG_LEARNING = "learning_reminder"
        const val TAG_INBOX = "inbox_notification"
    }

    /** {@inheritDoc} **/
    override fun updateReminders(settings: ILearningReminderSettings) {
        // This cancels every WorkManager job of the app, not only reminders; the coordinator below
        // then reschedules them.
        WorkManager.getInstance(context).cancelAllWork()
        createCoordinator(settings)
    }

    /** {@inheritDoc} **/
    override fun resetReminders(settings: ILearningReminderSettings?) {
        WorkManager.getInstance(context).cancelAllWork()
        // A null settings throws here, after all work has already been cancelled, so nothing stays
        // scheduled.
        createCoordinator(settings!!)
    }

    /** {@inheritDoc} **/
    override fun getLearningReminderSettings(): ILearningReminderSettings {

        val from: Date = appMgr.getLearningReminderFrom()
        val to: Date = appMgr.getLearningReminderTo()


        var type = LearningReminderType.getFromLegacyFormat(appMgr.getLearningReminderType())
        //if only KMatch is active ignore reminder settings
        val serverInfo = serverInfoRepository.getCurrentServerInfo().blockingGet()
        // When only KMatch is active, the stored reminder type is ignored and "off" is reported,
        // but it is not written back.
        if (SettingsManager.getActiveFeatureSet(serverInfo) == FeatureSet.KMATCH_ONLY) {
            type = LearningReminderType.off
        }

        val intervalTypeString = appMgr.getLearningReminderInterval()
        var intervalTime = 2
        // A non-numeric stored interval is replaced by "2" and persisted, so later reads parse
        // cleanly.
        try {
            intervalTime = intervalTypeString.toInt()
        } catch (ex: NumberFormatException) {
            //to fix old unstable values
            appMgr.setLearningReminderInterval("2")
            intervalTime = 2
        }

        var interval = Interval(intervalTime, Interval.IntervalUnit.HOURS)
        return LearningReminderSettings(type, from, to, interval)
    }

    /** {@inheritDoc} **/
    override fun setLearningReminderSettings(settings: ILearningReminderSettings) {
        appMgr.setLearningReminderFrom(settings.getFrom())
        appMgr.setLearningReminderTo(settings.getTo())
        appMgr.setLearningReminderType(LearningReminderType.getLegacyFormatValue(settings.getType()))
        // Stored as whole hours, rounded: 90 minutes gives 1.5, stored as "2".
        appMgr.setLearningReminderInterval(settings.getInterval().getValueIn(Interval.IntervalUnit.HOURS).roundToInt().toString())
    }

    /** {@inheritDoc} **/
    override fun updateKMatchJob() {
        Timber.i("updateKMatchJob")
    }

    /**
     * This method creates the coordinator worker if the user is logged in. This specific worker ensures all reminders will be scheduled automatically
     * based on the provided interval (settings).
     * @param settings the specific settings of this reminder.
     */
    fun createCoordinator(settings: ILearningReminderSettings) {
        // Only the hour of day is passed on; minutes of the from and to times are dropped.
        val from: Int = settings.getFrom().getHours()
        val to: Int = settings.getTo().getHours()
        // Integer division truncates: 5,400,000 ms (90 minutes) gives 1 hour.
        val interval = (settings.getInterval().getMillis() / 3600000).toInt() // interval in hours
        val type = settings.getType().name

        // When the user is not logged in, nothing is scheduled, and any earlier work has already
        // been cancelled by the callers.
        if(settingsManager.checkIsLoggedin()) {
            CoordinatorWorker.createNextInstance(context, from, to, interval, type)
        }
    }
}
