/*
 * Android-backed ContextConstantsHelper. It reads the server URI and error messages from string
 * resources, the version name from the PackageManager, and the language and OS release from Locale
 * and Build. Every property is a getter, so each access queries the Context again instead of
 * caching.
 */
package at.sollaria.knowledgepulse.business.helper

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.helpers.KAppUtil
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException
import java.util.Locale

/**
 * Basic android facade / interface implementation - simple access to android resources and strings.
 */

class DefaultContextConstantsHelper(
    private val context: Context
) : ContextConstantsHelper {

    override val defaultServerUri: String
        get() = context.getString(R.string.default_server_uri)

    /**
     * Re-evaluated through KAppUtil on every read, not stored.
     */
    override val isKApp: Boolean get() = KAppUtil.isKApp(context)

    /**
     * Maps a backend error code to a localized string resource. Codes with no branch, for example
     * 20 or 29, fall to Error_UnspecifiedServerError, which 666 also maps to explicitly.
     */
    override fun getWebServiceExceptionString(exception: KPWebServiceException): String =
        context.getString(
            when (exception.errorCode) {
                // General
                1 -> R.string.Error_AuthenticationFailed
                231 -> R.string.Error_KfoxOrganizationNonExistent

                // Redeem voucher
                401 -> R.string.Error_VoucherCodeInvalid
                666 -> R.string.Error_UnspecifiedServerError
                302 -> R.string.Error_VoucherStateCashed
                303 -> R.string.Error_VoucherStateNotAcknowledged

                // Kfox related
                901 -> R.string.Error_KfoxGettingUserIdFailed
                902 -> R.string.Error_KfoxGettingGroupFailed

                // Backend
                6 -> R.string.Error_CourseAlreadyFinished
                7 -> R.string.Error_CourseNotSubscribed
                8 -> R.string.Error_InvalidLesson
                9 -> R.string.Error_LessonAlreadyFinished
                10 -> R.string.Error_LessonNotSubscribed
                11 -> R.string.Error_ResponseTypeNotSet
                12 -> R.string.Error_ResponseTypeUnknown
                13 -> R.string.Error_MailNotVerified
                14 -> R.string.Error_MailServiceError
                15 -> R.string.Error_UserAlreadyExists
                16 -> R.string.Error_MailAlreadyUsed
                17 -> R.string.Error_CourseNotAvailableForDefaultGroup
                18 -> R.string.Error_MissingArgumentException
                19 -> R.string.Error_FailedValidationUser
                21 -> R.string.Error_WebserviceRegistrationDisabled
                22 -> R.string.Error_ProhibitedAccess
                23 -> R.string.Error_CardValidationFailed
                24 -> R.string.Error_MultimediaValidationFailed
                25 -> R.string.Error_SearchValidationFailed
                26 -> R.string.Error_CourseRepeatNotAllowed
                27 -> R.string.Error_CourseRepeatNotFinished
                28 -> R.string.Error_NoOpponentAvailableForMatch

                else -> R.string.Error_UnspecifiedServerError
            }
        )

    /**
     * Looks up this app's own package, flags 0. If the lookup throws NameNotFoundException, the
     * stack trace is printed and an empty string is returned instead of the exception propagating.
     */
    override val versionName: String
        get() = try {
            context.packageManager.getPackageInfo(
                context.packageName, 0
            ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    /**
     * Locale.toString gives the language and country joined by an underscore, such as "de_AT", not
     * a BCP 47 tag.
     */
    override val deviceLanguage: String get() = Locale.getDefault().toString()
    /**
     * The user-visible release string, such as "9", not the API level number.
     */
    override val osVersion: String get() = Build.VERSION.RELEASE
}
