package at.sollaria.knowledgepulse.common;

/**
 * Queued start of a test, sent again with its lesson id and start time.
 */
public class TSStartMessage extends AbstractTestStrategyMessage {
    private static final long serialVersionUID = -2170914623758430915L;
}
