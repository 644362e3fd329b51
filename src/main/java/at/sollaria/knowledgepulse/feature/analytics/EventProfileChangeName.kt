/*
 * Tracking event for a profile name change, in the profile category.
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventProfileChangeName : KFoxTrackingCustomEvent(
  KFoxCustomEventConstants.CATEGORY_PROFILE,
  KFoxCustomEventConstants.EVENT_PROFILE_CHANGE_NAME
)
