package at.sollaria.knowledgepulse.feature.analytics

import android.app.Activity
import org.matomo.sdk.Tracker
import org.matomo.sdk.extra.TrackHelper

/**
 * A screen view of the given activity, under the activity's class name.
 */
class ScreenOpen(activity: Activity) : KFoxTrackingEvent {

  val screenName: String = activity.javaClass.simpleName

  override fun execute(tracker: Tracker, confidentialAllowed: Boolean) {
    TrackHelper.track().screen("/$screenName").title(screenName).with(tracker)
  }

  override fun toString(): String {
    return "ScreenOpen(screen=$screenName)"
  }
}
