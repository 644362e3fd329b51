/*
 * Two reminder modes, with conversions from a legacy string code and from a boolean, and back to
 * the string code.
 */
package at.sollaria.knowledgepulse.logic.reminders;

public enum LearningReminderType {
    standard,
    off;

    /**
     * Only "0" maps to standard, and every other string gives off; a null value throws
     * NullPointerException.
     */
    public static LearningReminderType getFromLegacyFormat(String value) {
        if (value.equals("0")) {
            return standard;
        } else {
            return off;
        }
    }

    public static LearningReminderType getFromBoolean(boolean on) {
        if (on) {
            return standard;
        } else {
            return off;
        }
    }

    /**
     * For the two constants this inverts getFromLegacyFormat: standard gives "0" and off gives
     * "1".
     */
    public static String getLegacyFormatValue(LearningReminderType value) {
        switch (value) {
            case standard:
                return "0";
            default:
                return "1";
        }
    }
}
