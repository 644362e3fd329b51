package at.sollaria.knowledgepulse.gui.interfaces;

import at.sollaria.knowledgepulse.common.Course;

/**
 * Holds the course a screen is showing, or null if it shows none.
 */
public interface CourseHolder {
    Course getCourse();
}
