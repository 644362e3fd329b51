package at.sollaria.knowledgepulse.common;

import at.sollaria.knowledgepulse.webservice.impl.WebServiceHandlerImpl;

/**
 * Searches the cards on the active server, either in one course or in all subscribed courses.
 * Result links open the card in the app.
 */
public class KPInternalSearchEngine extends SearchEngine {
    public static final long SUBSCRIBED_COURSES_ID = -1L;

    private static final String RESULT_ARRAY_PATH = "results";
    private static final String TITLE_ELEMENT = "title";
    private static final String DESCRIPTION_ELEMENT = "description";
    private static final String LINK_ELEMENT = "knowledgePulse://card:[id]";

    public KPInternalSearchEngine(String serverUrl, Long courseId, String name) {
        super(courseId, name, WebServiceHandlerImpl.getQueryForCourseSearchEngine(serverUrl, courseId),
                RESULT_ARRAY_PATH, TITLE_ELEMENT, DESCRIPTION_ELEMENT, LINK_ELEMENT);
    }

    public KPInternalSearchEngine(String serverUrl, String name) {
        super(SUBSCRIBED_COURSES_ID, name, WebServiceHandlerImpl.getQueryForSubscribedCoursesSearchEngine(serverUrl),
                RESULT_ARRAY_PATH, TITLE_ELEMENT, DESCRIPTION_ELEMENT, LINK_ELEMENT);
    }
}
