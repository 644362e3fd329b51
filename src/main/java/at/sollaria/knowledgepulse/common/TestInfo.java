package at.sollaria.knowledgepulse.common;

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel;

/**
 * State of the running test of a lesson: when it started (milliseconds since epoch) and how many
 * cards were answered correctly so far.
 */
public class TestInfo extends KFoxBaseModel {
    public long testStarted;

    public Long lessonId;

    public Long courseId;

    public int cardsAnsweredCorrectly;

    public void setTestStarted(long testStarted) {
        this.testStarted = testStarted;
    }
}
