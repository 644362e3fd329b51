/*
 * Feeds a RecyclerView with one row per category, each row a NeoTitleCourseListView listing that
 * category's courses. The owner supplies data through refresh, which swaps in the caller's
 * collections and redraws every row. Binding takes the category at a position in categoriesList
 * and looks up its courses in categoryCourses by id. Rows whose category has no courses keep their
 * place in the list but are hidden with GONE. Course clicks go to the course handler; clicks on a
 * category's group area go to the category handler.
 */
package at.sollaria.knowledgepulse.helpers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Category;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.gui.widgets.NeoTitleCourseListView;
import at.sollaria.knowledgepulse.gui.widgets.OnCategoryViewClickHandler;
import at.sollaria.knowledgepulse.gui.widgets.OnCourseListViewClickHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeoCategoryCourseAdapter extends RecyclerView.Adapter<NeoCategoryCourseAdapter.ViewHolder> {
	private final Context context;

	private OnCourseListViewClickHandler courseListViewClickHandler;
	private final OnCategoryViewClickHandler onCategoryViewClickHandler;

	/**
	 * These start empty so the adapter can be attached before the first refresh, when getItemCount
	 * is 0.
	 */
	private List<Category> categoriesList = new ArrayList<>();
	private Map<Long, Category> categoriesMap = new HashMap<>();
	private Map<Long, List<Course>> categoryCourses = new HashMap<>();
	private Map<String, List<Course>> languageCoursesMap;

	/**
	 * Resolved once from resources in the constructor and shown for a null category or one with id
	 * 0.
	 */
	private String constantOtherCategoryTitle;

	public NeoCategoryCourseAdapter(Context context, OnCourseListViewClickHandler courseListViewClickHandler, OnCategoryViewClickHandler onCategoryViewClickHandler) {
		this.context = context;
		this.courseListViewClickHandler = courseListViewClickHandler;
		this.onCategoryViewClickHandler = onCategoryViewClickHandler;

		constantOtherCategoryTitle = context.getString(R.string.categories_uncategorized);
	}

	/**
	 * Keeps references to the passed collections rather than copies. Changes the caller makes to
	 * them later only appear after another refresh or notify call.
	 */
	public void refresh(List<Category> categoriesList, Map<Long, Category> categoriesMap, Map<Long, List<Course>> categoryCourses, Map<String, List<Course>> languageCoursesMap) {
		this.categoriesList = categoriesList;
		this.categoriesMap = categoriesMap;
		this.categoryCourses = categoryCourses;
		this.languageCoursesMap = languageCoursesMap;

		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_view_list_courses, parent, false);
		return  new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Every visible row passes this handler to initWithCourses, so binding without it is
		// refused outright.
		if (this.courseListViewClickHandler == null) {
			throw new IllegalStateException("courseListViewClickHandler still null");
		}

		Category category = categoriesList.get(position);
		// Id 0 doubles as the key for uncategorized courses: a null category or one with id 0
		// reads categoryCourses.get(0L).
		long categoryId = 0;
        String categoryTitle;
        if(category == null || category.getCategoryId() == 0) {
            categoryTitle = constantOtherCategoryTitle;
        } else {
            categoryId = category.getCategoryId();
            categoryTitle = category.getName();
        }

        List<Course> courseList = categoryCourses.get(categoryId);

		// A hidden row keeps its adapter slot. The VISIBLE branch must reset visibility because
		// holders are recycled and may have been hidden for an earlier position.
		if(courseList == null || courseList.isEmpty()) {
			holder.itemView.setVisibility(View.GONE);
		} else {
			holder.itemView.setVisibility(View.VISIBLE);
		    int courseCount = courseList.size();

			NeoTitleCourseListView neoTitleCourseListView = holder.view.findViewById(R.id.recyclerItemCategoryView);
			neoTitleCourseListView.initWithCourses(this.courseListViewClickHandler, courseList);

			// more than two courses: offer a button that opens the whole category
			if (courseCount > 2) {
                // For example, 5 courses give a button text formatted with 5 plus a group click
                // listener, while 2 courses give empty text, the flag false and no listener set
                // here.
                String furtherButtonText = this.context.getString(R.string.neo_further_courses_category_show_items, courseCount);
                neoTitleCourseListView.configureTitle(categoryTitle, furtherButtonText, true);
                neoTitleCourseListView.setOnGroupClickListener(v -> this.onCategoryViewClickHandler.handleViewCourseClick(v, category));
            } else {
                String noFurtherButtonText = "";
                neoTitleCourseListView.configureTitle(categoryTitle, noFurtherButtonText, false);
            }
		}
	}

	@Override
	public int getItemCount() {
		// Counts the category-to-courses entries, and onBindViewHolder reads categoriesList at
		// each position below this count.
		return categoryCourses.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public View view;

		public ViewHolder(View itemView) {
			super(itemView);
			this.view = itemView;
		}
	}
}
