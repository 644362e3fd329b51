/*
 * Holds the action strings for the app's inbox and reminder intents.
 */
package at.sollaria.knowledgepulse;

public final class IntentActionStrings {

    public static final String KP_INBOX_INTENT = "at.sollaria.obw.inbox";
    public static final String KP_REMINDER_INTENT = "at.sollaria.obw.reminder";
}
