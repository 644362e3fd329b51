package at.sollaria.knowledgepulse.feature.cards.model

import at.sollaria.knowledgepulse.common.Card

/**
 * Maps the type string of a card to the kind of view that shows it.
 */
object CardModel {

    enum class CardType(val typeName: String) {
        TYPE_INFO(Card.TYPE_INFO),
        TYPE_MCMS(Card.TYPE_MCMS),
        TYPE_MCSS(Card.TYPE_MCSS),
        TYPE_ORDER(Card.TYPE_ORDER),
        TYPE_FILL_IN(Card.TYPE_FILL_IN),
        TYPE_VOC(Card.TYPE_VOC);

        companion object {
            /**
             * An empty or unknown type name is shown as an info card.
             */
            @JvmStatic
            fun fromTypeName(typeName: String?): CardType {
                return values().firstOrNull { it.typeName == typeName } ?: TYPE_INFO
            }
        }
    }
}
