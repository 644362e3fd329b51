/*
 * Holds a reminder type, the from and to times and an interval. It can move the time of day of
 * from and to onto the current date, keeping the local clock time across daylight saving changes.
 */
package at.sollaria.knowledgepulse.logic.reminders;

import at.sollaria.knowledgepulse.helpers.Interval;

import java.util.Date;
import java.util.TimeZone;

public class LearningReminderSettings implements ILearningReminderSettings {

    private static final int DAYS_TO_MILLIS_FACTOR = 24 * 60 * 60 * 1000;

    private LearningReminderType type;
    private Date from;
    private Date to;
    private Interval interval;

    public LearningReminderSettings(LearningReminderType type, Date from, Date to, Interval interval) {
        this.type = type;
        this.from = from;
        this.to = to;
        this.interval = interval;
    }

    @Override
    public LearningReminderType getType() {
        return type;
    }

    @Override
    public Date getFrom() {
        return from;
    }

    @Override
    public Date getTo() {
        return to;
    }

    @Override
    public Interval getInterval() {
        return interval;
    }

    /**
     * Keeps from's time within its UTC day and moves it onto now's UTC day by subtracting from's
     * day start and adding now's. It then adds the difference between the default zone's offset at
     * the original and at the shifted instant. For example, 08:00 local in winter (UTC+1) shifts
     * to 09:00 local in summer (UTC+2); the correction of 1h minus 2h brings it back to 08:00.
     */
    @Override
    public Date getTodaysFrom() {
        Date now = new Date();

        return new Date(
            from.getTime() - getDayComponent(from) + getDayComponent(now)
                + TimeZone.getDefault().getOffset(from.getTime())
                - TimeZone.getDefault().getOffset(
                from.getTime() - getDayComponent(from) + getDayComponent(now)
            )
        );
    }

    @Override
    public Date getTodaysTo() {
        Date now = new Date();

        return new Date(
            to.getTime() - getDayComponent(to) + getDayComponent(now)
                + TimeZone.getDefault().getOffset(to.getTime())
                - TimeZone.getDefault().getOffset(
                to.getTime() - getDayComponent(to) + getDayComponent(now)
            )
        );
    }

    /**
     * The copy receives the same Date and Interval references, so it is shallow.
     */
    @Override
    public ILearningReminderSettings copy() {
        return new LearningReminderSettings(type, from, to, interval);
    }

    /**
     * Rounds down to midnight UTC of the date's day; floorDiv puts instants before 1970 on the
     * earlier day instead of rounding toward zero.
     */
    private long getDayComponent(Date date) {
        return Math.floorDiv(date.getTime(), (long) DAYS_TO_MILLIS_FACTOR) * DAYS_TO_MILLIS_FACTOR;
    }

}
