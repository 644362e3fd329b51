/*
 * Receives taps on a category's view, with that view and the category.
 */
package at.sollaria.knowledgepulse.gui.widgets;

import android.view.View;

import at.sollaria.knowledgepulse.common.Category;

public interface OnCategoryViewClickHandler {
    void handleViewCourseClick(View v, Category category);
}
