/*
 * Course event for repeating a course; title defaults to "confidental".
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventCourseRepeat(
  courseTitle: String = "confidental",
) : CourseEvent(
  KFoxCustomEventConstants.EVENT_COURSE_REPEAT,
  courseTitle
)
