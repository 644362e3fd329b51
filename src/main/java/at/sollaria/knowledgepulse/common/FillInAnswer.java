/*
 * Holds one fill-in blank: the accepted answers parsed from a bracketed, semicolon-separated
 * string, the text a user entered, and whether it matched. isCorrect(String) records an answer and
 * grades it, and the copy constructor carries a graded result forward, showing the first accepted
 * answer when the copy is marked correct.
 */
package at.sollaria.knowledgepulse.common;

import java.io.Serializable;

public class FillInAnswer implements Serializable {
    private String[] acceptedAnswers;
    private String userAnswer;
    private boolean isCorrect;

    public FillInAnswer(String acceptedAnswersString) {
        // Example: "[[ cat ; kitten]]" loses its brackets and splits into " cat " and " kitten",
        // which the loop trims to "cat" and "kitten"; input without ";" yields one answer.
        acceptedAnswersString = acceptedAnswersString.replace("[[", "").replace("]]", "");
        acceptedAnswers = acceptedAnswersString.split(";");

        for (int i = 0; i < acceptedAnswers.length; i++) {
            acceptedAnswers[i] = acceptedAnswers[i].trim();
        }
    }

    public FillInAnswer(FillInAnswer fillInAnswer, boolean isCorrect) {
        this.acceptedAnswers = fillInAnswer.acceptedAnswers;
        this.userAnswer = fillInAnswer.userAnswer;
        this.isCorrect = isCorrect;

        if (userAnswer == null) {
            userAnswer = "";
        }

        // A correct copy shows the first accepted answer in place of whatever was typed.
        if (this.isCorrect) {
            userAnswer = acceptedAnswers[0];
        }
    }

    public int getLengthOfLongestAnswer() {
        int longestAnswer = 0;
        for (String answerPossibility: acceptedAnswers) {
            if (answerPossibility.length() > longestAnswer) longestAnswer = answerPossibility.length();
        }
        return longestAnswer;
    }

    public boolean isCorrect(String userAnswer) {
        this.userAnswer = userAnswer;
         // Reset first, so a previous result never survives a new answer.
         isCorrect = false;
        for (String acceptedAnswer : acceptedAnswers) {
            // Only the user's text is trimmed, and matching is exact and case-sensitive; a null
            // userAnswer throws here.
            if (acceptedAnswer.equals(userAnswer.trim())) {
                isCorrect = true;
            }
        }
        return isCorrect;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getFirstAcceptedAnswer() {
        return acceptedAnswers[0];
    }
}
