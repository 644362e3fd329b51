/*
 * User-category server-change event; the server URL, empty by default, goes to the superclass.
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventUserChangeServer(
  val serverUrl: String = "",
) : KFoxTrackingNamedCustomEvent(
  KFoxCustomEventConstants.CATEGORY_USER,
  KFoxCustomEventConstants.EVENT_USER_SERVER_CHANGE, serverUrl
)
