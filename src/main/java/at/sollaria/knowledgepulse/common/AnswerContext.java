/*
 * Holds a single text value, written through setText.
 */
package at.sollaria.knowledgepulse.common;

public class AnswerContext {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
