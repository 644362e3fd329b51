/*
 * Shows the courses of the category selected in the host activity's model as a two-column grid and
 * writes a tapped course back to the model's selectedCourse. It reads selectedCategory and
 * currentCategoryCoursesMap on every resume, so a category must be selected and the current maps
 * built before the fragment is shown. The host activity must be a NeoAvailableCoursesScreen.
 */
package at.sollaria.knowledgepulse.feature.courses_further;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Category;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper;
import at.sollaria.knowledgepulse.helpers.adapters.NeoCourseAdapter;
import at.sollaria.knowledgepulse.helpers.adapters.NeoVerticalCourseAdapter;
import at.sollaria.parents.BaseFoxFragment;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.koin.java.KoinJavaComponent;

public class NeoCategoryDetailFragment extends BaseFoxFragment {

    private NeoCourseViewHelper courseViewHelper;
    private NeoAvailableCoursesScreen coursesScreen;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neo_category_courses, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        courseViewHelper = KoinJavaComponent.get(NeoCourseViewHelper.class);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        coursesScreen = (NeoAvailableCoursesScreen) getActivity();
        recyclerView = getView().findViewById(R.id.coursesRecyclerView);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid is rebuilt on every resume, so selection or language changes made meanwhile
        // become visible.
        showCategory();
    }

    public void showCategory() {
        Category category = coursesScreen.getModel().selectedCategory.getValue();
        Map<Long, List<Course>> polished = coursesScreen.getModel().currentCategoryCoursesMap.getValue();

        // A category with an empty name gets the screen's constant title for the other category.
        String title = category.getName().isEmpty() ? coursesScreen.constantOtherCategoryTitle : category.getName();
        Objects.requireNonNull(getActivity()).setTitle(title);
        // A category id with no courses in the current language has no key in the map and yields
        // null here.
        List<Course> coursesForCat = polished.get(category.getCategoryId());

        NeoCourseAdapter courseAdapter = new NeoVerticalCourseAdapter(getContext(), coursesForCat, null);
        // Each call builds a new adapter with its own click subscription.
        courseAdapter.getPositionClicks().subscribe(tupel -> showCourseScreen(tupel.view, tupel.course));
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(courseAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }


    private void showCourseScreen(View view, Course course) {
        // The fragment does not navigate itself; any reaction is left to observers of
        // selectedCourse.
        coursesScreen.getModel().selectedCourse.setValue(course);
    }
}
