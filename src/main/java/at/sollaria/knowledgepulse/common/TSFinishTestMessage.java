package at.sollaria.knowledgepulse.common;

/**
 * Queued end of a test, sent again with its lesson id, end time and result.
 */
public class TSFinishTestMessage extends AbstractTestStrategyMessage {
    private static final long serialVersionUID = 7731560983126410548L;

    public TestProgress.TestResult result;
}
