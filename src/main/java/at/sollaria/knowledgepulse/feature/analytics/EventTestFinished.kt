/*
 * Learning-category event for a finished test, carrying the course title and the time left.
 */
package at.sollaria.knowledgepulse.feature.analytics

import org.matomo.sdk.extra.TrackHelper

class EventTestFinished(
  val courseTitle: String,
  val testStrategyTimeLeft: Float,
) : KFoxTrackingCustomEvent(
  KFoxCustomEventConstants.CATEGORY_LEARNING,
  KFoxCustomEventConstants.EVENT_LEARNING_TEST_FINISHED
) {

  /**
   * The title becomes the event name and the value is divided by 1000, so 45000f is sent as 45.0.
   */
  override fun prepareCustomEvent(eventBuilder: TrackHelper.EventBuilder): TrackHelper.EventBuilder {
    return eventBuilder
      .name(courseTitle)
      .value(testStrategyTimeLeft / 1000f)
  }

}
