/*
 * User-category forgot-password event; the provider, "server" by default, goes to the named-event
 * superclass.
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventUserForgotPassword(
  val    provider: String ="server",
) : KFoxTrackingNamedCustomEvent(
  KFoxCustomEventConstants.CATEGORY_USER,
  KFoxCustomEventConstants.EVENT_USER_FORGOT_PASSWORD, provider
)
