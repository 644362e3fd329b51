package at.sollaria.knowledgepulse.helpers.adapters

/**
 * Adapter side of drag and swipe handling: receives moves and dismissals of its items.
 */
interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int)

    fun onItemDismiss(position: Int)
}
