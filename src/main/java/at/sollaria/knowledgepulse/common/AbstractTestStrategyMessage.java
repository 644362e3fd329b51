package at.sollaria.knowledgepulse.common;

import java.io.Serializable;

/**
 * A test strategy event that could not be sent yet and is queued as a serialized object.
 */
public abstract class AbstractTestStrategyMessage implements Serializable {
    private static final long serialVersionUID = 4518203377415162071L;

    public Long lessonId;
    public Long timeStamp;
}
