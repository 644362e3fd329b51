package at.sollaria.knowledgepulse.helpers;

import java.util.Calendar;
import java.util.Date;

/**
 * A length of time given as an amount of a unit, e.g. 2 hours or 1 day.
 */
public class Interval {

    public enum IntervalUnit {
        HOURS(60L * 60L * 1000L, Calendar.HOUR_OF_DAY),
        DAYS(24L * 60L * 60L * 1000L, Calendar.DAY_OF_MONTH);

        private final long millis;
        private final int calendarField;

        IntervalUnit(long millis, int calendarField) {
            this.millis = millis;
            this.calendarField = calendarField;
        }
    }

    private final int value;
    private final IntervalUnit unit;

    public Interval(int value, IntervalUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public long getMillis() {
        return value * unit.millis;
    }

    /**
     * The interval expressed in another unit, e.g. 1 day in HOURS gives 24.0.
     */
    public double getValueIn(IntervalUnit targetUnit) {
        return (double) getMillis() / targetUnit.millis;
    }

    /**
     * A new date this interval after the given one. Days are added as calendar days, so the time of
     * day stays the same across a daylight-saving change.
     */
    public Date addToDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(unit.calendarField, value);
        return calendar.getTime();
    }
}
