/*
 * Tracking event for a redeemed voucher, in the voucher category.
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventVoucherRedeemed : KFoxTrackingCustomEvent(
  KFoxCustomEventConstants.CATEGORY_VOUCHER,
  KFoxCustomEventConstants.VOUCHER_REDEEMED
)
