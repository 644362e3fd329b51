package at.sollaria.knowledgepulse.logic.impl

import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.common.Card
import at.sollaria.knowledgepulse.common.Lesson
import timber.log.Timber
import java.util.Calendar
import java.util.Random

class LearningAlgorithm(private val coursesRepository: CoursesRepository) {

    fun leitnerOrderCards(cards: List<Card>): List<Card> {
        //mix up cards so that not the original lesson order
        //is kept for cards that have not been learned yet
        val shuffeldCards = cards.shuffled().toMutableList()
        //order cards first by stage, then by date of last learning, then by priority
        shuffeldCards.sortWith(compareBy<Card> { it.getStage() }.thenBy { it.lastLearned }.thenBy { it.priority })
        return shuffeldCards
    }

    fun getCardsForLessonToLearn(lesson: Lesson, numberOfCards: Int): List<Card> {
        var sortedCards: List<Card>
        val cards: List<Card> = lesson.cards

        if (lesson.isLeitnerStrategy) {
            sortedCards = leitnerOrderCards(cards)

            if (sortedCards.isEmpty()) {
                return ArrayList()
            } else {
                // This runs before drawing, so promoted cards already carry stage 0.
                moveCardsFromPoolIntoTheBox(sortedCards)

                return getCardIds(lesson.numberOfRecalls, numberOfCards, sortedCards)
            }
        } else {
            Timber.d("Lesson with learning strategy " + lesson.title)

            sortedCards = straightOrderCards(cards)
            if (sortedCards.isEmpty()) {
                Timber.d("no straightforward probabilities found...")
                return ArrayList()
            } else {

                var cardIDs: List<Long> = emptyList()

                // Strategy names are matched case-insensitively.
                if (lesson.strategy.equals("slideshowstrategy", true)) {
                    cardIDs = getCardIDsForSlideshow(numberOfCards, sortedCards)
                } else if (lesson.strategy.equals("rapidlearningstrategy", true)) {
                    sortedCards.toMutableList().take(numberOfCards)

                    cardIDs = getCardIDsForRapidLearning(numberOfCards, sortedCards.toMutableList())
                }

                // Selected IDs are mapped back to cards in ID order, and unmatched IDs are
                // dropped. Any other strategy name leaves cardIDs empty and yields an empty list.
                return orderCardsById(cards, cardIDs)
            }
        }
    }

    @Suppress
    private fun straightOrderCards(cards: List<Card>): List<Card> {
        return leitnerOrderCards(cards)
    }


    @Deprecated("Looks really useless")
    private fun getCardIDsForRapidLearning(numberOfCards: Int, probabilities: MutableList<Card>): List<Long> {
        val idList = ArrayList<Long>()

        // This takes the first numberOfCards cards in sorted order and empties the passed list as
        // it goes.
        while (idList.size < numberOfCards && probabilities.isNotEmpty()) {
            idList.add(probabilities[0].id!!)
            probabilities.removeAt(0)
        }

        return idList
    }

    private fun getCardIDsForSlideshow(numberOfCards: Int, probabilities: Collection<Card>): List<Long> {
        val idList = ArrayList<Long>()
        var oldestTime = Calendar.getInstance().timeInMillis

        val pool = probabilities as ArrayList

        for (i in pool.indices) {
            if (pool[i].lastLearned < oldestTime) {
                oldestTime = pool[i].lastLearned
            }

            idList.add(pool[i].id!!)

            if (idList.size == numberOfCards) {
                break
            }
        }

        return idList
    }

    @Deprecated("why do you want that?")
    private fun orderCardsById(cards: Collection<Card>, cardIDs: List<Long>): List<Card> {
        val cardsToLearn = ArrayList<Card>()

        for (i in cardIDs.indices) {
            for (card in cards) {
                if (card.id == cardIDs[i]) {
                    cardsToLearn.add(card)
                    break
                }
            }
        }
        return cardsToLearn
    }

    private fun getCardIds(numberOfRecalls: Int, numberOfCards: Int, orderedCards: List<Card>): List<Card> {
        var sortedCards = orderedCards
        val newCardsToLearn = ArrayList<Card>()

        // Index i covers stage i (0 = not learned yet) with weight i + 1; the finished stage
        // numberOfRecalls is never drawn. numberOfRecalls 3 gives stages 0, 1, 2 with weights 1, 2, 3.
        val p = FloatArray(numberOfRecalls)
        val weights = IntArray(numberOfRecalls)

        for (i in 0 until p.size) {
            weights[i] = i + 1
        }

        //create multiple random numbers
        val random = createRandomArray(numberOfCards)

        //decide one of n stages to select card from
        //n stages = n-th item of leitnerboxid array
        var section: Int
        var currentCard: Card?
        for (i in random.indices) {

            if (sortedCards.isEmpty()) {
                break
            }

            //1. assigns probabilites to the different sections
            assignProbabilities(p, weights, sortedCards, numberOfRecalls)

            //2. get one specific section with a weightet random
            section = getSectionForRandomNumber(p, random[i])

            //3. return the oldest card of a given section
            val pair = takeFirstCardIdOfSection(sortedCards, section)

            currentCard = pair.first
            sortedCards = pair.second

            if (currentCard != null) {
                newCardsToLearn.add(currentCard)
            }
        }

        return newCardsToLearn
    }


    private fun createRandomArray(numberOfCards: Int): FloatArray {
        val tmp = FloatArray(numberOfCards)
        val r = Random()
        for (i in tmp.indices) {
            tmp[i] = r.nextFloat()
        }

        return tmp
    }

    /**
     * This picks the least recently learned card of the stage, keeping the earlier card on ties.
     * It falls back to the list's first card, and first() throws if orderedCards is empty.
     */
    private fun takeFirstCardIdOfSection(orderedCards: List<Card>, section: Int): Pair<Card, List<Card>> {
        var oldest: Card? = null
        var oldestTime = Long.MAX_VALUE

        //TODO: is this really ordered??

        val pool = orderedCards.filter { it.getStage() == section }

        for (card in pool) {
            if (oldest == null || card.lastLearned < oldestTime) {
                oldest = card
                oldestTime = card.lastLearned
            }
        }

        val ret: Pair<Card, List<Card>>

        if (oldest != null) {
            ret = oldest to orderedCards.minus(oldest)
        } else {
            Timber.i("No Oldest cound found, just taking the first one")

            val first = orderedCards.first()
            ret = first to orderedCards.minus(first)
        }

        return ret
    }

    /**
     * This walks cumulative probabilities. With 0.667, 0.222, 0.111 and a random value of 0.8, the
     * running sum first reaches 0.8 at 0.889, so index 1 is returned. NaN entries never match and
     * fall through to 0.
     */
    private fun getSectionForRandomNumber(p: FloatArray, random: Float): Int {
        var add = 0.0f
        for (i in p.indices) {
            add += p[i]
            if (random <= add) {
                return i
            }
        }
        //fall back to first section
        return 0
    }

    private fun assignProbabilities(probabilities: FloatArray, weights: IntArray, orderedCards: List<Card>, numberOfRecalls: Int): FloatArray {

        var sum = 0f

        for (i in 0 until numberOfRecalls) {
            val section = i

            // Each stage's card count is divided by its stage number plus one. Example: stages 0–2
            // holding 6, 4 and 3 cards give 6, 2 and 1, sum 9, so probabilities are 0.667, 0.222 and
            // 0.111. With no cards in stages 0..n-1, sum is 0 and every entry is NaN.
            val x = numberOfCardsForStage(orderedCards, section) / (weights[i].toFloat())

            sum += x
        }

        for (i in 0 until numberOfRecalls) {
            val section = i

            val x = numberOfCardsForStage(orderedCards, section) / (weights[i].toFloat())

            probabilities[i] = x / sum
        }

        return probabilities
    }


    private fun numberOfCardsForStage(orderedCards: List<Card>, section: Int): Int {
        return orderedCards.filterNotNull().filter { it.getStage() == section }.size
    }

    private fun moveCardsFromPoolIntoTheBox(cards: List<Card>) {
        //rule in the box:
        //we make sure we have a guarenteed (THRESHOLD_SECTION_1) number of cards in the box

        //count the cards in the pool and in the box
        var cardsInThePool = 0
        var cardsInTheBox = 0
        for (card in cards) {
            when (card.getStage()) {
                //rule for the pool
                -1 -> cardsInThePool++
                //items in the box
                0 -> cardsInTheBox++
                else -> Timber.i("else? $card")
            }
        }

        // Stage -1 is the pool and stage 0 the box. Example: 15 in the box and 8 in the pool means
        // 5 pool cards move, in list order. With 20 or more in the box, none move.
        if (cardsInThePool > 0) {

            //calculate how many cards we have to grab
            var cardsNeededForTheBox = if (THRESHOLD_SECTION_1 > cardsInTheBox) THRESHOLD_SECTION_1 - cardsInTheBox else 0

            //min because we can't grab more cards than we have in the pool
            cardsNeededForTheBox = Math.min(cardsInThePool, cardsNeededForTheBox)

            //if we even need / have some cards in the pool to be taken
            if (cardsNeededForTheBox > 0) {
                //run through all cards
                for (item in cards) {
                    //until you find one from the pool
                    if (-1 == item.getStage()) {
                        //now put it into the box
                        item.setStage(0)
                        // The card is changed in place, so the caller's list sees stage 0. Each
                        // save is waited for before the next card.
                        coursesRepository.saveCard(item).blockingGet()
                        cardsNeededForTheBox--
                        if (cardsNeededForTheBox == 0) {
                            break
                        }
                    }
                }
            }
        }
    }

    companion object {
        //minimum number of cards the box (stage 0) is filled up to from the pool
        const val THRESHOLD_SECTION_1 = 20
    }
}
