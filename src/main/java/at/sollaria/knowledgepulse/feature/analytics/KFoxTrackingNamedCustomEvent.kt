/*
 * Extends the category/action event with an event name. The name is added to the Matomo event
 * builder before sending and is also shown in toString.
 */
package at.sollaria.knowledgepulse.feature.analytics

import org.matomo.sdk.extra.TrackHelper

/**
 * A custom event that also passes a name.
 */
open class KFoxTrackingNamedCustomEvent(
  category: String,
  action: String,
  val eventName: String,
) : KFoxTrackingCustomEvent(category, action) {

  /**
   * The base implementation returns the builder unchanged, so adding the name is the only change
   * this override makes.
   */
  override fun prepareCustomEvent(eventBuilder: TrackHelper.EventBuilder): TrackHelper.EventBuilder {
    return eventBuilder.name(eventName)
  }

  override fun toString(): String {
    return "${javaClass.simpleName}(category=$category, action=$action, name=$eventName)"
  }
}
