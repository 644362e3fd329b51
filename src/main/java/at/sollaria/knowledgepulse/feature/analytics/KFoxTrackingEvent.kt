/*
 * One trackable action that sends itself through a Matomo tracker.
 */
package at.sollaria.knowledgepulse.feature.analytics

import org.matomo.sdk.Tracker

interface KFoxTrackingEvent {

  fun execute(tracker: Tracker, confidentialAllowed: Boolean)
}
