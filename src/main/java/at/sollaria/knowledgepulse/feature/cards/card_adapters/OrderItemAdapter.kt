/*
 * Shows a caller-owned list of ordered-answer states as draggable rows, each an OrderItemView
 * wrapped in an OrderRowHolder. A long click on the row text or a touch-down on the drag handle
 * passes the holder to dragStartListener, which starts the drag. Each move then reaches
 * onItemMove, which swaps entries in that same list and renumbers givenIndex on unfinished states.
 * The caller therefore reads the user's order from its own list. Stable ids taken from answer ids
 * let RecyclerView follow rows while they move.
 */
package at.sollaria.knowledgepulse.feature.cards.card_adapters

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.feature.cards.card_interactions.OrderItemView
import at.sollaria.knowledgepulse.feature.cards.model.OrderedAnswerState
import at.sollaria.knowledgepulse.helpers.adapters.ItemTouchHelperAdapter
import at.sollaria.knowledgepulse.helpers.adapters.ItemTouchHelperViewHolder
import at.sollaria.knowledgepulse.helpers.adapters.OnStartDragListener

import java.util.ArrayList
import java.util.Collections

class OrderItemAdapter(
    private val context: Context,
    private val dragStartListener: OnStartDragListener,
    private val orderAnswerStates: ArrayList<OrderedAnswerState>
) : RecyclerView.Adapter<OrderItemAdapter.OrderRowHolder>(), ItemTouchHelperAdapter {
    init {
        // Stable ids let RecyclerView match rows by answer id rather than by position, which
        // relies on the getItemId override below.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderRowHolder =
        OrderRowHolder(
            OrderItemView(parent.context, null).apply {
                // Each row spans the full list width, and its height follows the content.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        )


    override fun getItemCount(): Int {
        return orderAnswerStates.size
    }

    override fun onBindViewHolder(holder: OrderRowHolder, position: Int) {
        val orderAnswerState = orderAnswerStates[position]
        holder.bindOrderAnswerState(orderAnswerState)
        // Start a drag on a long click on the text or when the drag handle is touched
        holder.textView.setOnLongClickListener {
            dragStartListener.onStartDrag(holder)
            // Returning false leaves the long click unconsumed.
            false
        }
        holder.dragHandleView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dragStartListener.onStartDrag(holder)
            }
            // The touch is not consumed, so the handle's own touch handling still runs after the
            // drag starts.
            false
        }
    }

    override fun onItemDismiss(position: Int) {
        TODO("Not yet implemented")
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Only the two named positions trade places, e.g. moving 1 to 2 in A,B,C gives A,C,B.
        Collections.swap(orderAnswerStates, fromPosition, toPosition)

        // After the swap, every unfinished state's givenIndex equals its list position: A,C,B get
        // 0,1,2. Finished states keep the index they already had.
        orderAnswerStates.forEachIndexed { index, orderAnswerState ->
            if (!orderAnswerState.isFinished)
                orderAnswerState.givenIndex = index
        }

        // The notification follows the data change so the adapter and its list agree.
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * The id comes from the answer, so it stays with the row as it moves.
     */
    override fun getItemId(position: Int): Long {
        return orderAnswerStates[position].answer.id ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Every row uses the same layout.
        return 0
    }

    /**
     * Caches the row's child views and changes the row background while the touch helper is
     * dragging it.
     */
    class OrderRowHolder(v: OrderItemView) : RecyclerView.ViewHolder(v),
        ItemTouchHelperViewHolder {
        private var orderAnswerState: OrderedAnswerState? = null
        private var view: OrderItemView = v

        val textView: TextView = itemView.findViewById<View>(R.id.orderAnswerText) as TextView
        val indicatorView: View = itemView.findViewById(R.id.indicatorView)
        val dragHandleView: ImageView = itemView.findViewById(R.id.orderAnswerDragIcon)

        /**
         * The state is kept on the holder, and the view redraws itself from it.
         */
        fun bindOrderAnswerState(orderAnswerState: OrderedAnswerState) {
            this.orderAnswerState = orderAnswerState
            view.refreshState(orderAnswerState)
        }

        override fun onItemSelected() {
            // A shadow background marks the row while it is being dragged.
            view.setBackgroundResource(R.drawable.box_shadow)
        }

        override fun onItemClear() {
            // Clears the drag highlight once the row is released.
            view.setBackgroundColor(Color.TRANSPARENT)
        }

        companion object {
            private const val ORDER_ANSWER_KEY = "ORDER_ANSWER"
        }
    }
}
