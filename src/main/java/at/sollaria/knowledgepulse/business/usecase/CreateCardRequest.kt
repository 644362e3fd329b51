/*
 * Carries the fields of a card to create, passed as one value to CourseUseCase.createCard; answers
 * defaults to an empty list, while answerCorrectness may also be null.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.common.KPImage

data class CreateCardRequest(
    val title: String,
    val typeName: String,
    val question: String,
    val questionContext: String,
    val answers: List<String> = emptyList(),
    val answerCorrectness: List<Boolean>? = emptyList(),
    val answerContext: String,
    val questionImage: KPImage? = null,
    val questionContextImage: KPImage? = null,
    val answerImage: KPImage? = null,
    val answerContextImage: KPImage? = null,
    val isShared: Boolean = false
)
