/*
 * Base for course-category events; the course title, "confidental" by default, goes to the
 * named-event superclass.
 */
package at.sollaria.knowledgepulse.feature.analytics

open class CourseEvent(
  eventAction: String,
  val courseTitle: String = "confidental",
) : KFoxTrackingNamedCustomEvent(
  KFoxCustomEventConstants.CATEGORY_COURSES, eventAction,
  courseTitle
)
