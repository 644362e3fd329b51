/*
 * Handles requests to start learning, open a card, start a match or show a match result by writing
 * one Timber info line with the caller's context class name and the given arguments; nothing else
 * is started.
 */
package at.sollaria.knowledgepulse.feature

import android.content.Context
import at.sollaria.knowledgepulse.common.Card
import timber.log.Timber

object IntentLearningHelper {
  fun startLearning(context: Context) {
    Timber.i("startLearning: ${context.javaClass.simpleName}")
  }

  fun startOpenCard(context: Context, card: Card, modeValue: String? = null) {
    Timber.i("startOpenCard: ${context.javaClass.simpleName} modeValue:$modeValue with card:${card} ")
  }

  fun startMatch(context: Context, matchId: Long?, turnId: Long?, card: Card) {
    Timber.i("startMatch: ${context.javaClass.simpleName} matchId $matchId, turnId: $turnId, card:$card")
  }

  fun startMatchResultScreen(context: Context, matchId: Long?) {
    Timber.i("startMatchResultScreen: ${context.javaClass.simpleName} matchId $matchId")
  }

}
