/*
 * Holds the category and action strings that the tracking events pass into Matomo event builders.
 * Each event class picks one category and one action from here. Separately, it maps custom
 * dimension keys to the numeric dimension ids Matomo expects.
 */
package at.sollaria.knowledgepulse.feature.analytics

object KFoxCustomEventConstants {

  const val CATEGORY_COURSES = "courses"
  const val CATEGORY_LEARNING = "learning"
  const val CATEGORY_USER = "user"
  const val CATEGORY_PROFILE = "profile"
  const val CATEGORY_VOUCHER = "voucher"

  const val EVENT_COURSE_CHANGE_ACTIVE = "course_change_active"
  const val EVENT_COURSE_OPEN = "course_open"
  const val EVENT_COURSE_REPEAT = "course_repeat"
  const val EVENT_COURSE_SUBSCRIBE = "course_subscribe"

  /**
   * The learning category's only action; unlike the other action values, its value does not start
   * with the category name.
   */
  const val EVENT_LEARNING_TEST_FINISHED = "test_finished"

  const val EVENT_USER_FORGOT_PASSWORD = "user_forgot_password"
  const val EVENT_USER_LOGIN = "user_login"
  const val EVENT_USER_REGISTER = "user_register"
  const val EVENT_USER_SERVER_CHANGE = "user_server_change"

  const val EVENT_PROFILE_CHANGE_NAME = "profile_change_name"
  const val EVENT_PROFILE_CHANGE_PICTURE = "profile_change_picture"

  /**
   * Voucher action names have no EVENT_ prefix. EventVoucherInvalid and EventVoucherRedeemed still
   * pass them as the action.
   */
  const val VOUCHER_ERROR = "voucher_error"
  const val VOUCHER_INVALID = "voucher_invalid"
  const val VOUCHER_REDEEMED = "voucher_redeemed"

  // custom dimensions (visit scope) set for every session
  const val DIM_VISIT_ORG = "visit_org"
  const val DIM_VISIT_APP = "visit_app"

  /**
   * Only these two keys resolve: getDimensionId("visit_org") gives 1, getDimensionId("visit_app")
   * gives 2, and any other string gives null.
   */
  private val dimensionIds = mapOf(
    DIM_VISIT_ORG to 1,
    DIM_VISIT_APP to 2,
  )

  /**
   * The Matomo custom dimension id of the given dimension key, or null for an unknown key.
   */
  fun getDimensionId(dimension: String): Int? {
    return dimensionIds[dimension]
  }
}
