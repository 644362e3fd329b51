/*
 * Course event for subscribing to a course; title defaults to "confidental".
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventCourseSubscribe(
  courseTitle: String = "confidental",
) : CourseEvent(
  KFoxCustomEventConstants.EVENT_COURSE_SUBSCRIBE,
  courseTitle
)
