/*
 * Tracking event for a profile picture change, in the profile category.
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventProfileChangePicture : KFoxTrackingCustomEvent(
  KFoxCustomEventConstants.CATEGORY_PROFILE,
  KFoxCustomEventConstants.EVENT_PROFILE_CHANGE_PICTURE
)
