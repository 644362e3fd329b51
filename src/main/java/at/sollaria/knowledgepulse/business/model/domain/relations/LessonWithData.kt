package at.sollaria.knowledgepulse.business.model.domain.relations

import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.common.Multimedia

/**
 * Holds a lesson with the multimedia its meta_multimedia_id points to and the cards whose
 * lesson_id is the lesson's id.
 */
class LessonWithData {
    //lesson
    var lesson: Lesson? = null

    //multimedia
    var multimedias: List<Multimedia> = emptyList()

    //cards
    var cards: List<Card> = emptyList()
}
