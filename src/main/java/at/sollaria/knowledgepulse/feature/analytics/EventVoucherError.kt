/*
 * Voucher-category event that passes the error text to the named-event superclass.
 */
package at.sollaria.knowledgepulse.feature.analytics

class EventVoucherError(error: String) : KFoxTrackingNamedCustomEvent(
  KFoxCustomEventConstants.CATEGORY_VOUCHER,
  KFoxCustomEventConstants.VOUCHER_ERROR, error
)
