/*
 * User-category registration event; the provider, "server" by default, goes to the superclass.
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventUserRegister(
  val provider: String = "server",
) : KFoxTrackingNamedCustomEvent(
  KFoxCustomEventConstants.CATEGORY_USER,
  KFoxCustomEventConstants.EVENT_USER_REGISTER, provider
)
