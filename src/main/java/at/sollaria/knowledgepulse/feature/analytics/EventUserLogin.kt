/*
 * User-category login event; the provider, "server" by default, goes to the named-event
 * superclass.
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventUserLogin(
  val provider: String = "server",
) : KFoxTrackingNamedCustomEvent(
  KFoxCustomEventConstants.CATEGORY_USER,
  KFoxCustomEventConstants.EVENT_USER_LOGIN, provider
)
