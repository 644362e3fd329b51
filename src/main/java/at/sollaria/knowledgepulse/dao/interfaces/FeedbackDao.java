package at.sollaria.knowledgepulse.dao.interfaces;

import at.sollaria.knowledgepulse.common.UserFeedback;

import java.util.List;

/**
 * Buffer for user feedback that could not be sent yet, keyed by the feedback id.
 */
public interface FeedbackDao {
    void saveUserFeedback(UserFeedback userFeedback);

    List<UserFeedback> getAllUserFeedbacks();

    void RemoveUserFeedback(String id);
}
