/*
 * Course event for opening a course; title defaults to "confidental".
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventCourseOpen(
  courseTitle: String = "confidental",
) : CourseEvent(
  KFoxCustomEventConstants.EVENT_COURSE_OPEN,
  courseTitle
)
