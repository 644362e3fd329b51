package at.sollaria.knowledgepulse.logic.interfaces;

import at.sollaria.knowledgepulse.logic.reminders.ILearningReminderSettings;

/**
 * Schedules, reschedules and removes the reminders, and stores the learning reminder settings.
 */
public interface IReminderManager {

    /**
     * Cancels the scheduled work and schedules the reminders anew for the given settings.
     */
    void updateReminders(ILearningReminderSettings settings);

    /**
     * Cancels the scheduled work and schedules the reminders anew for the given settings.
     */
    void resetReminders(ILearningReminderSettings settings);

    /**
     * @return the stored learning reminder settings
     */
    ILearningReminderSettings getLearningReminderSettings();

    /**
     * Stores the learning reminder settings.
     */
    void setLearningReminderSettings(ILearningReminderSettings settings);

    /**
     * Updates the background job of Knowledge Match.
     */
    void updateKMatchJob();
}
