package at.sollaria.knowledgepulse.feature.cards.logic

import at.sollaria.knowledgepulse.common.TSDataEntry
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState
import at.sollaria.knowledgepulse.feature.cards.card_state.FillInCardState
import at.sollaria.knowledgepulse.feature.cards.card_state.MCCardState
import at.sollaria.knowledgepulse.feature.cards.card_state.OrderCardState

class StoredAnswerHelper {
    companion object {
        /**
         * Matches stored TSDataEntry with the card ID to the loaded CardStateList
         *
         * Map with cardId as key
         * iterate through map keyset
         * fetch matching card from cardStateList
         * save to sortedCards
         *
         */
        @Throws(IllegalArgumentException::class)
        fun sortCardsAsStoredAnswers(
                    storedAnswers: List<TSDataEntry>,
                    cardStateList: List<CardState>
        ): List<CardState> {
            // An empty cardStateList is reported before an empty storedAnswers.
            if (cardStateList.isEmpty()) {
                throw IllegalArgumentException("cardStateList must not be empty!")
            } else if (storedAnswers.isEmpty()) {
                throw IllegalArgumentException("storedAnswers must not be empty!")
            } else {
                // On a duplicate cardId, the last entry's value is kept, but the key stays at its
                // first position.
                val map = storedAnswers.map { it.cardId to it }.toMap()

                // On a duplicate card id, the last state wins.
                val cardMap = cardStateList.map { it.card.id to it }.toMap()
                val sortedCards = arrayListOf<CardState>()

                // map keeps the order of storedAnswers
                for (i in map.keys) {
                    val card = cardMap[i]
                    // Stored answers without a matching card are skipped, and cards without a
                    // stored answer are left out, so the result can be shorter than either input
                    // or empty.
                    if (card != null) {
                        sortedCards.add(card)
                    }
                }

                return sortedCards.toMutableList()
            }
        }

        /**
         * Injects StoredAnswers from TS-Tests into their corresponding Cards
         *
         * Transform storedAnswers into a Map with cardId as key
         * iterate through sortedCards
         * fetch corresponding stored answer
         * inject userAnswers to force card user answers
         */
        fun injectStoredAnswersIntoCards(
                storedAnswers: List<TSDataEntry>,
                sortedCards: List<CardState>
        ) {
            val map = storedAnswers.map { it.cardId to it }.toMap()

            // Cards without a stored entry, or of any other state type, are left unchanged.
            for (i in sortedCards) {
                val tsDataEntry = map[i.card.id]

                if (tsDataEntry != null) {
                    val userAnswers = tsDataEntry.userAnswers

                    // Fill-in cards get only the correctness flag, while multiple-choice and order
                    // cards get the user answers.
                    if (i is FillInCardState) {
                        i.repairStateForTestResult(tsDataEntry.answeredCorrectly)
                    }
                    if (i is MCCardState) {
                        i.repairStateForTestResult(userAnswers)
                    }
                    if (i is OrderCardState) {
                        i.repairStateForTestResult(userAnswers)
                    }
                }
            }
        }
    }
}
