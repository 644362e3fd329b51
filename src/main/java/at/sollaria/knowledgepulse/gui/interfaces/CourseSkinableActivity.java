package at.sollaria.knowledgepulse.gui.interfaces;

import at.sollaria.knowledgepulse.common.Course;

/**
 * Activity that is skinned for the course it returns.
 */
public interface CourseSkinableActivity {
    Course getCourse();
}
