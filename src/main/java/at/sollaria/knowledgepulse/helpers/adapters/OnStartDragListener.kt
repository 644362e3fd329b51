package at.sollaria.knowledgepulse.helpers.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Starts a drag of the given row.
 */
interface OnStartDragListener {

    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
}
