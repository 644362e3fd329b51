package at.sollaria.knowledgepulse.business.model.domain.relations

import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Multimedia

/**
 * Holds a card together with its multimedia and the multimedia of its meta questions and
 * meta question contexts.
 */
class CardWithData {
    //card
    var card: Card? = null

    //multimedia
    var multimedias: List<Multimedia> = emptyList()

    //metaquestions
    var metaQuestionMultimedia: Multimedia? = null
    /**
     * Each meta slot holds at most one multimedia, unlike the card's list; null means that slot
     * has none.
     */
    var metaAnswerMultimedia: Multimedia? = null

    //metaquestionscontexts
    var metaQuestionContextMultimedia: Multimedia? = null
    var metaAnswerContextMultimedia: Multimedia? = null
}
