/*
 * Shows a fixed list of lessons in a RecyclerView, one full-width, wrap-height NeoLessonView per
 * lesson. Each bind refreshes the view with the lesson and its position and, when a listener was
 * given, makes a tap report that lesson.
 */
package at.sollaria.knowledgepulse.helpers.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import at.sollaria.knowledgepulse.common.Lesson
import at.sollaria.knowledgepulse.gui.widgets.NeoLessonView

class NeoLessonAdapter(
        protected val context: Context,
        private val lessons: List<Lesson>,
        @Suppress("unused") private val activeLesson: Lesson?,
        private val listener: OnItemClickedListener?
) : RecyclerView.Adapter<NeoLessonAdapter.ViewHolder>() {

    val liveLesson = MutableLiveData<Lesson>()

    interface OnItemClickedListener {
        fun onItemClick(lesson: Lesson)
    }

    class ViewHolder(var lessonView: NeoLessonView) : RecyclerView.ViewHolder(lessonView) {

        fun bind(lesson: Lesson, listener: OnItemClickedListener) {
            // Each bind sets a new click listener, so a recycled view reports the lesson it now
            // shows rather than an earlier one.
            itemView.setOnClickListener { listener.onItemClick(lesson) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = NeoLessonView(parent.context, null)
        v.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lesson = lessons[position]
        holder.lessonView.refreshForLesson(lesson, position)

        // With a null listener no click handler is set here.
        listener?.let {
            holder.bind(lesson, it)
        }
    }

    override fun getItemCount(): Int {
        // Positions index straight into lessons, so the count must match that list.
        return lessons.size
    }

}
