/*
 * Course event for switching the active course; title defaults to "confidental".
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventCourseChangeActive(
  courseTitle: String = "confidental",
) : CourseEvent(
  KFoxCustomEventConstants.EVENT_COURSE_CHANGE_ACTIVE,
  courseTitle
)
