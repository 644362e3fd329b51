/*
 * Shows an order card as a vertical list that the learner reorders by dragging, backed directly by
 * the card state's list of ordered answers. createInteractionSpace must run first, because it
 * builds the list view, adapter and drag helper that the other methods use. After evaluation,
 * refreshInteractionSpace redraws the items and, two seconds later, animates them into an order
 * that puts wrong answers first.
 */
package at.sollaria.knowledgepulse.feature.cards.card_views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.sollaria.knowledgepulse.feature.cards.card_adapters.OrderItemAdapter
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState
import at.sollaria.knowledgepulse.feature.cards.card_state.OrderCardState
import at.sollaria.knowledgepulse.feature.cards.model.CardModel
import at.sollaria.knowledgepulse.feature.cards.model.OrderedAnswerState
import at.sollaria.knowledgepulse.helpers.adapters.OnStartDragListener
import at.sollaria.knowledgepulse.helpers.adapters.SimpleItemTouchHelperCallback
import java.util.Timer
import kotlin.concurrent.schedule

class NeoLearnOrderCardView(
        context: Context?,
        cardStateTupel: OrderCardState?
) : NeoAbstractLearnCardView<OrderCardState>(context!!, CardModel.CardType.TYPE_ORDER, cardStateTupel),
        OnStartDragListener {

    private lateinit var container: RecyclerView

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var touchHelper: ItemTouchHelper
    private lateinit var listAdapter: OrderItemAdapter
    private lateinit var orderedAnswerStates: MutableList<OrderedAnswerState>


    override fun createInteractionSpace(frameLayout: ViewGroup) {
        // With no state nothing is built, so the lateinit fields below stay unset.
        if (cardState == null) return

        // This is the same list object the state holds, and the cast when building the adapter
        // passes that object rather than a copy, so the moves below change the state's answers.
        orderedAnswerStates = cardState!!.orderedAnswerStates
        cardState!!.refreshState()

        linearLayoutManager = LinearLayoutManager(frameLayout.context)
        container = RecyclerView(frameLayout.context)
        listAdapter = OrderItemAdapter(frameLayout.context, this, orderedAnswerStates as ArrayList<OrderedAnswerState>)

        val callback = SimpleItemTouchHelperCallback(listAdapter)
        touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(container)

        container.itemAnimator?.changeDuration = 250
        container.itemAnimator?.moveDuration   = 250
        container.itemAnimator?.removeDuration = 250
        container.itemAnimator?.addDuration    = 250
        container.layoutManager = linearLayoutManager
        container.adapter = listAdapter

        val flParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        frameLayout.addView(container, flParams)
    }

    override fun refreshInteractionSpace(statePhase: CardState.StatePhase) {
        listAdapter.notifyDataSetChanged()

        if(statePhase == CardState.StatePhase.STATE_SECOND) {
            // The task runs once on the timer's own thread, and cancelling it inside the task ends
            // that thread after its single run.
            val timer = Timer("AnimateWrongItems", false)
            timer.schedule(2000) {
                timer.cancel()
                container.itemAnimator?.changeDuration = 1000
                container.itemAnimator?.moveDuration   = 1000
                container.itemAnimator?.removeDuration = 1000
                container.itemAnimator?.addDuration    = 1000

                // The snapshot is sorted, so the live list changes only through the moves below,
                // and each move is reported to the adapter.
                val answerStates = orderedAnswerStates.toMutableList()

                // List changes and adapter calls are posted to the main thread, since the timer
                // task runs off it.
                Handler(Looper.getMainLooper()).post {
                    // Wrong answers come first, as false sorts before true. Ties go by index minus
                    // givenIndex: an item with index 1 given at 3 (-2) precedes one with index 4
                    // given at 2 (2).
                    answerStates.sortWith(
                            compareBy({ it.answerEvaluation.isCorrect },
                                    { it.index - it.givenIndex }
                            )
                    )

                    // move each item to its sorted position so that every move is animated
                    answerStates.forEachIndexed { target, answerState ->
                        val from = orderedAnswerStates.indexOf(answerState)
                        // Items before target already sit in their sorted place, so from is never
                        // below target and earlier placements stay intact.
                        if (from != target) {
                            orderedAnswerStates.removeAt(from)
                            orderedAnswerStates.add(target, answerState)
                            listAdapter.notifyItemMoved(from, target)
                        }
                    }
                }
            }
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        // Dragging is allowed only before the card is evaluated.
        if (cardState?.statePhase == CardState.StatePhase.STATE_FIRST_OR_SOLO) {
            touchHelper.startDrag(viewHolder!!)
        }
    }
}
