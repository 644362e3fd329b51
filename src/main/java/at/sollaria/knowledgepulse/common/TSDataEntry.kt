package at.sollaria.knowledgepulse.common

import at.sollaria.knowledgepulse.business.model.domain.KFoxBaseModel

/**
 * One answer given to a card during a test, with whether it was correct.
 */
class TSDataEntry(
    @JvmField val lessonId: Long?,
    @JvmField val courseId: Long?,
    @JvmField val cardId: Long?,
    @JvmField val userAnswers: List<UserAnswer>,
    @JvmField val answeredCorrectly: Boolean
) : KFoxBaseModel()
