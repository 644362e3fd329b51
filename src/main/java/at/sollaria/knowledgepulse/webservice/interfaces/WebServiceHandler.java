/*
 * Declares a set of service calls for tests, user and card feedback, multimedia URL lookup,
 * search, and course and category listings. Several members are marked @Deprecated, so new callers
 * should prefer the remaining calls. Every call except the two ping variants declares
 * KPBaseException.
 */
package at.sollaria.knowledgepulse.webservice.interfaces;

import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.CardFeedback;
import at.sollaria.knowledgepulse.common.Category;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.SearchEngine;
import at.sollaria.knowledgepulse.common.SearchEntry;
import at.sollaria.knowledgepulse.common.TestProgress;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface WebServiceHandler {
    @Deprecated
    boolean ping();
    @Deprecated
    boolean ping(String nameEntry);

    @Deprecated
    Card getCardById(Long cardId) throws KPBaseException;

    /**
     * Both ids are boxed Long values, as in finishTest below, which adds a counters string and
     * returns a TestProgress.
     */
    boolean startTest(Long testId, Long userListId) throws KPBaseException;

    TestProgress finishTest(Long testId, Long userListId, String counters) throws KPBaseException;

    @Deprecated
    boolean repeatCourse(Course categoryId) throws KPBaseException;

    String sendUserFeedback(String message, Long element, int type, String mimeType, long byteLength) throws KPBaseException;

    @Deprecated
    CardFeedback sendCardFeedbackTimed(String correct, Long id, Long timestamp, Long userId) throws KPBaseException;

    /**
     * Returns a map from each multimedia id to a URL string; width, height and the border flag are
     * boxed types rather than primitives.
     */
    Map<Long, String> getMultimediaServletUrls(Collection<Long> arrayList, Integer width, Integer height, Boolean transparentBorder) throws KPBaseException;

    List<SearchEntry> performSearchRequest(SearchEngine searchEngine, String query) throws KPBaseException;

    /**
     * Takes a boxed group id followed by five boolean include flags, and returns the courses as a
     * Collection rather than a List.
     */
    Collection<Course> getAvailableCourses(Long groupId, boolean includeDescriptions, boolean includeMultimedia, boolean includeVideo, boolean includeFillIn, boolean includeOrder) throws KPBaseException;

    List<Category> getCategoriesForUser() throws KPBaseException;

    /**
     * lastCategoryUpdateTime is a plain long here, while getAvailableCourses takes a boxed Long
     * groupId.
     */
    Collection<Course> getNewCourses(String userList, long lastCategoryUpdateTime, boolean onlyLearnable, boolean onlyNonEmptyCategories) throws KPBaseException;
}
