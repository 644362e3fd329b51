/*
 * Plain mutable holder pairing a card response string with its card, lesson and course ids and an
 * optional time stamp; every field is a nullable object and may stay null.
 */
package at.sollaria.knowledgepulse.common;

public class UnsentCardFeedback {
    private String cardResponse = null;
    private Long cardId = null;
    private Long lessonId = null;
    /**
     * Null unless set through the five-argument constructor or setTimeStamp.
     */
    private Long timeStamp = null;
    /**
     * Has no initializer, but as an object field it starts null like the others.
     */
    private Long courseId;


    /**
     * The no-argument form leaves every field null.
     */
    public UnsentCardFeedback() {
    }

    /**
     * Leaves timeStamp null; use the five-argument constructor to record one.
     */
    public UnsentCardFeedback(String cardResponse, Long cardId, Long lessonId, Long courseId) {
        this.cardResponse = cardResponse;
        this.cardId = cardId;
        this.lessonId = lessonId;
        this.courseId = courseId;
    }

    public UnsentCardFeedback(String cardResponse, Long cardId, Long lessonId, Long courseId, Long timeStamp) {
        this.cardResponse = cardResponse;
        this.cardId = cardId;
        this.lessonId = lessonId;
        this.courseId = courseId;
        this.timeStamp = timeStamp;
    }

    public String getCardResponse() {
        return cardResponse;
    }

    public void setCardResponse(String cardResponse) {
        this.cardResponse = cardResponse;
    }

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
