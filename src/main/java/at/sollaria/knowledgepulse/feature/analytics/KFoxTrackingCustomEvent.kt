package at.sollaria.knowledgepulse.feature.analytics

import org.matomo.sdk.Tracker
import org.matomo.sdk.extra.TrackHelper

/**
 * An event of the given category and action; subclasses add name and value to the builder.
 */
abstract class KFoxTrackingCustomEvent(
  val category: String,
  val action: String,
) : KFoxTrackingEvent {

  open fun prepareCustomEvent(eventBuilder: TrackHelper.EventBuilder): TrackHelper.EventBuilder {
    return eventBuilder
  }

  override fun execute(tracker: Tracker, confidentialAllowed: Boolean) {
    prepareCustomEvent(TrackHelper.track().event(category, action)).with(tracker)
  }

  override fun toString(): String {
    return "${javaClass.simpleName}(category=$category, action=$action)"
  }
}
