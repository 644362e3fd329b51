package at.sollaria.knowledgepulse.business.model.domain.relations

import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.Multimedia

/**
 * Holds a course with the multimedia its meta_multimedia_id points to and its lessons, each
 * loaded with its own data.
 */
class CourseWithData {
    //course
    var course: Course? = null

    //multimedia of the course introduction
    var introductionMultimedia: List<Multimedia> = emptyList()

    //lessons of the course
    var lessonsWithData: List<LessonWithData> = emptyList()
}
