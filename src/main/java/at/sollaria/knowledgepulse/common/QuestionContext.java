/*
 * Mutable holder for a single text value, with getter and setter.
 */
package at.sollaria.knowledgepulse.common;

public class QuestionContext {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
