/*
 * Fills a RecyclerView with NeoCourseView tiles from two lists. allCourses is a private copy of
 * the constructor's courses; shownCourses is what getItemCount and onBindViewHolder read. The
 * filter searches allCourses and swaps its result into shownCourses. Each bind refreshes the tile
 * with its course and an image from NeoCourseViewHelper, and sets a listener that publishes a
 * CourseClick before calling the optional handler.
 */
package at.sollaria.knowledgepulse.helpers.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper;
import at.sollaria.knowledgepulse.gui.widgets.NeoCourseView;
import at.sollaria.knowledgepulse.gui.widgets.OnCourseListViewClickHandler;

/**
 * Grid of course tiles. A click is published through getPositionClicks and, when given, passed
 * to the click handler. The filter keeps the courses whose title contains the filter text.
 */
public class NeoVerticalCourseAdapter extends NeoCourseAdapter
        implements Filterable {

    private final Context context;
    private final List<Course> allCourses;
    private List<Course> shownCourses;
    private final OnCourseListViewClickHandler clickHandler;
    private final NeoCourseViewHelper courseViewHelper;

    public NeoVerticalCourseAdapter(Context context, List<Course> courses,
                                    OnCourseListViewClickHandler clickHandler) {
        this.context = context;
        // Copying keeps later changes to the caller's list, or to a subList view of it, out of
        // this adapter; null gives an empty grid.
        this.allCourses = courses != null ? new ArrayList<>(courses) : new ArrayList<>();
        this.shownCourses = new ArrayList<>(this.allCourses);
        this.clickHandler = clickHandler;
        // Looked up from Koin once per adapter, so Koin must be started before an adapter is
        // created.
        this.courseViewHelper = KoinJavaComponent.get(NeoCourseViewHelper.class);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NeoCourseView view = new NeoCourseView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final Course course = shownCourses.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        // refreshForCourse accepts a null image and then shows the title color instead.
        holder.courseView.refreshForCourse(course, courseViewHelper.loadCourseImage(course));
        // Replaces the listener from this tile's previous bind, so a tap reports the course of the
        // latest bind.
        holder.courseView.setOnClickListener(v -> {
            onClickSubject.onNext(new CourseClick(v, course));
            if (clickHandler != null) {
                clickHandler.handleViewCourseClick(v, course);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownCourses.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Course> filtered = new ArrayList<>();
                // Both sides are lower-cased with the default locale. For example, "  Java "
                // becomes "java", which matches "Advanced JAVA" but not "Javelin". An empty or
                // null query keeps every course, and a null title matches only the empty query.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                for (Course course : allCourses) {
                    String title = course.getTitle() == null ? "" : course.getTitle().toLowerCase(Locale.getDefault());
                    if (query.isEmpty() || title.contains(query)) {
                        filtered.add(course);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // allCourses stays untouched, so every filter starts again from the full set.
                shownCourses = (List<Course>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final NeoCourseView courseView;

        ViewHolder(NeoCourseView itemView) {
            super(itemView);
            this.courseView = itemView;
        }
    }
}
