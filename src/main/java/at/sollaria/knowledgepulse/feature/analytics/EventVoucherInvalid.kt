/*
 * Tracking event for an invalid voucher, in the voucher category.
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventVoucherInvalid : KFoxTrackingCustomEvent(
  KFoxCustomEventConstants.CATEGORY_VOUCHER,
  KFoxCustomEventConstants.VOUCHER_INVALID
)
