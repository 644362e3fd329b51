/*
 * Receives taps on a course tile, with that tile and its course.
 */
package at.sollaria.knowledgepulse.gui.widgets;

import android.view.View;

import at.sollaria.knowledgepulse.common.Course;

public interface OnCourseListViewClickHandler {
    void handleViewCourseClick(View v, Course course);
}
