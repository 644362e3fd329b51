package at.sollaria.knowledgepulse.common;

import java.io.Serializable;

/**
 * The server's answer to a learnt card: the card's new learning status and how it is counted.
 */
public class CardFeedback implements Serializable {
    private static final long serialVersionUID = -6027733815127431958L;

    public Long cardId;
    public String cardType;
    public int learningStatus;
    public String skipStatus;
}
