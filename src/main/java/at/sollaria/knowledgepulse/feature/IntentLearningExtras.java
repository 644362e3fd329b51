/*
 * Starts the learning-related screens: each static method builds an explicit Intent for one target
 * activity, fills it with extras keyed by the constants above, and calls startActivity on the
 * given context. Every method except startMyCourses first calls a method on
 * IntentLearningHelper.INSTANCE before it builds the intent. The constants are the keys shared by
 * sender and receiver. EXTRA_LEARN_MODE carries one of the three EXTRA_LEARN_MODE_VALUE_* strings.
 */
package at.sollaria.knowledgepulse.feature;

import android.content.Context;
import android.content.Intent;

import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.feature.cards.NeoLearningScreen;
import at.sollaria.knowledgepulse.feature.courses_my.NeoMyCoursesScreen;
import at.sollaria.knowledgepulse.feature.kmatch.KMResultScreen;
import at.sollaria.knowledgepulse.feature.lesson.NeoLessonScreen;

public class IntentLearningExtras {
    public static final String EXTRA_CARD = "card_id";
    public static final String EXTRA_LEARN_MODE = "EXTRA_LEARN_MODE";
    public static final String EXTRA_LEARN_MODE_VALUE_MATCH = "EXTRA_LEARN_MODE_VALUE_MATCH";
    public static final String EXTRA_LEARN_MODE_VALUE_INDEX = "EXTRA_LEARN_MODE_VALUE_INDEX";
    public static final String EXTRA_LEARN_MODE_VALUE_BROWSE = "EXTRA_LEARN_MODE_VALUE_BROWSE";
    public static final String EXTRA_MATCH_ID = "match_id";
    public static final String EXTRA_TURN_ID = "turn_id";
    public static final String EXTRA_COURSE = "EXTRA_COURSE";
    public static final String EXTRA_LESSON_ID = "EXTRA_LESSON_ID";
    public static final String EXTRA_COURSE_ID = "EXTRA_COURSE_ID";

    public static void startLearning(Context context) {
        IntentLearningHelper.INSTANCE.startLearning(context);
        Intent intent = new Intent(context, NeoLearningScreen.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the screen.
        // FLAG_ACTIVITY_CLEAR_TOP drops any screens above an existing NeoLearningScreen in the
        // task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startActiveLesson(Context context, boolean successful) {
        IntentLearningHelper.INSTANCE.startLearning(context);
        Intent intent = new Intent(context, NeoLessonScreen.class);
        // No flags are set on this intent. The finish marker extra is added only for a successful
        // run and is absent otherwise.
        if (successful) intent.putExtra("EXTRA_FINISH_OR_INTERVENTION", "VALUE_FINISH");
        context.startActivity(intent);
    }

    public static void startMyCourses(Context context, boolean courseFinished) {
        Intent intent = new Intent();
        intent.setClass(context, NeoMyCoursesScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (courseFinished) intent.putExtra("showCourseFinishedDialog", true);
        context.startActivity(intent);
    }

    public static void startOpenCard(Context context, Card card, String learnMode) {
        IntentLearningHelper.INSTANCE.startOpenCard(context, card, learnMode);
        Intent intent = new Intent(context, NeoLearningScreen.class);
        // With a learn mode, only NEW_TASK is set, so a new learning screen opens over any
        // existing one. Without a learn mode, CLEAR_TOP reuses the learning screen already in the
        // task.
        if (learnMode != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_LEARN_MODE, learnMode);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(EXTRA_CARD, card);
        context.startActivity(intent);
    }

    public static void startMatch(Context context, Long matchId, Long firstTurnId, Card card) {
        IntentLearningHelper.INSTANCE.startMatch(context, matchId, firstTurnId, card);
        Intent intent = new Intent(context, NeoLearningScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_LEARN_MODE, EXTRA_LEARN_MODE_VALUE_MATCH);
        // matchId and firstTurnId are boxed Longs, so putExtra resolves to its Serializable
        // overload. A null id is therefore stored as null rather than failing on unboxing.
        intent.putExtra(EXTRA_MATCH_ID, matchId);
        intent.putExtra(EXTRA_TURN_ID, firstTurnId);
        intent.putExtra(EXTRA_CARD, card);
        context.startActivity(intent);
    }

    public static void startMatchResultScreen(Context context, Long matchId){
        IntentLearningHelper.INSTANCE.startMatchResultScreen(context, matchId);
        Intent resultIntent = new Intent(context, KMResultScreen.class);
        // No flags are set here, so the result screen opens in the caller's task.
        // NeoLearningScreen.startScreenKMResult finishes itself right after this call.
        resultIntent.putExtra("extra_fromCardAnswering", true);
        resultIntent.putExtra(EXTRA_LEARN_MODE, EXTRA_LEARN_MODE_VALUE_MATCH);
        resultIntent.putExtra(EXTRA_MATCH_ID, matchId);
        context.startActivity(resultIntent);
    }
}
