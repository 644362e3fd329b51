package at.sollaria.knowledgepulse.logic.reminders;

import at.sollaria.knowledgepulse.helpers.Interval;

import java.util.Date;

/**
 * When and how often the learning reminder is shown. From and to are used by their time of day.
 */
public interface ILearningReminderSettings {

    LearningReminderType getType();

    Date getFrom();

    Date getTo();

    Interval getInterval();

    /**
     * @return the from time of day on the current date
     */
    Date getTodaysFrom();

    /**
     * @return the to time of day on the current date
     */
    Date getTodaysTo();

    ILearningReminderSettings copy();
}
