package at.sollaria.knowledgepulse.helpers.adapters

/**
 * View holder side of drag and swipe handling: told when its row is picked up and released.
 */
interface ItemTouchHelperViewHolder {

    fun onItemSelected()

    fun onItemClear()
}
