/*
 * Carries one feedback entry that still has to be sent between the app and FeedbackDaoImpl, which
 * stores it as a JSON file named after the id.
 */
package at.sollaria.knowledgepulse.common;

import java.io.Serializable;
import java.util.UUID;

/**
 * A user's feedback on a card that could not be sent yet and is kept until the next try.
 */
public class UserFeedback implements Serializable {
    private static final long serialVersionUID = 1954370158829735622L;

    /**
     * Also the file name under which FeedbackDaoImpl stores this entry; it is not part of the JSON
     * body.
     */
    private UUID id;
    /**
     * Nullable; a null card id is left out of the stored JSON and stays null when read back.
     */
    private Long cardId;
    private int feedback;
    private String comment;
    private long date;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
