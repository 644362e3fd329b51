/*
 * Holds one gap of a fill-in question: its accepted answers, the user's answer, and the checks on
 * that answer. The constructor stores an HTML-normalized copy of each accepted answer once.
 * isCorrectGivenAnswer compares the normalized, trimmed given answer against those copies by exact
 * string equality, so case must match.
 */
package at.sollaria.knowledgepulse.business.model.domain;

import android.os.Build;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FillInAnswerPart {

    private List<String> validAnswers;
    private String givenAnswer;
    private List<String> normalizedValidAnswers;

    public FillInAnswerPart(List<String> validAnswers) {
        this(validAnswers, null);
    }

    /**
     * validAnswers must be non-null, since it is iterated here; givenAnswer may be null and then
     * counts as missing.
     */
    public FillInAnswerPart(List<String> validAnswers, String givenAnswer) {
        this.validAnswers = validAnswers;
        this.givenAnswer = givenAnswer;
        normalizedValidAnswers = new ArrayList<>();
        for (String validAnswer: this.validAnswers) {
            normalizedValidAnswers.add(normalizeHtmlAnswerString(validAnswer));
        }
    }

    /**
     * Strips tags with a lazy regex, decodes entities with Html.fromHtml, then turns non-breaking
     * spaces into plain ones; e.g. "<b>A&amp;B</b>" becomes "A&amp;B", then "A&B". The SDK check
     * only picks the fromHtml overload for the running Android version.
     */
    public static String normalizeHtmlAnswerString(String htmlStringToNormalize) {
        //replace tags with empty string
        htmlStringToNormalize = htmlStringToNormalize.replaceAll("\\<.*?\\>", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlStringToNormalize = Html.fromHtml(htmlStringToNormalize, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            htmlStringToNormalize = Html.fromHtml(htmlStringToNormalize).toString();
        }
        return htmlStringToNormalize.replace('\u00A0', ' ');
    }

    public void setGivenAnswer(String answer) {
        this.givenAnswer = answer;
    }

    public List<String> getValidAnswers() {
        return validAnswers;
    }

    public String getGivenAnswer() {
        return givenAnswer;
    }

    public boolean isCorrectGivenAnswer() {
        if (givenAnswer != null) {
            return normalizedValidAnswers.contains(normalizeHtmlAnswerString(givenAnswer).trim());
        }
        return false;
    }

    /**
     * Only null or the exact empty string counts as missing; any other unmatched text is
     * incorrect.
     */
    public String getGivenAnswerState() {
        if (isCorrectGivenAnswer()) {
            return "correct";
        } else if (givenAnswer == null || givenAnswer.equals("")) {
            return "missing";
        } else {
            return "incorrect";
        }
    }

    public int getLongestValidAnswerLength() {
        String longestAnswer = null;
        boolean initialized = false;
        for (String answer: normalizedValidAnswers) {
            // Strict > keeps the first of equally long answers; an empty list yields 0, and ["ab",
            // "abc"] gives 3.
            if (!initialized || answer.length() > longestAnswer.length()) {
                longestAnswer = answer;
                initialized = true;
            }
        }
        if (longestAnswer != null) {
            return longestAnswer.length();
        }
        return 0;
    }

    public int getLongestAllowedInputLength() {
        // Adds a random 0 to 8 and never returns below 8: longest 3 plus 2 gives 8, longest 10
        // plus 4 gives 14.
        return Math.max(getLongestValidAnswerLength() + new Random(System.currentTimeMillis()).nextInt(9), 8);
    }

    public String getFirstValidAnswer() {
        if (this.validAnswers.size() > 0) {
            return this.validAnswers.get(0);
        }
        return "";
    }

    public String getLongestValidAnswerLengthPlaceholder(String placeholderString) {
        // new char[n] holds n NUL characters, each replaced by the placeholder, so length 3 with
        // "_" gives "___".
        return new String(new char[getLongestValidAnswerLength()]).replace("\0", placeholderString);
    }

}
