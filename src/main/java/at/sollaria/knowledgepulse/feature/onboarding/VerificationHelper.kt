/*
 * Checks onboarding text inputs and returns a string resource ID that names the first problem
 * found, or null when the input passes. The three entry points share two case-insensitive
 * patterns, one for usernames and one for email addresses. Each runs its checks in a when, so only
 * the first failing branch sets the result, and the order of branches decides which message the
 * user sees. Forgot-password and login treat input containing "@" as an email and anything else as
 * a username.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import at.sollaria.knowledgepulse.R
import timber.log.Timber
import java.util.regex.Matcher
import java.util.regex.Pattern

class VerificationHelper {
    companion object {
        /**
         * The whole string must be one or more of the listed characters, which include the
         * accented Latin range U+00C0 to U+017F.
         */
        private val USERNAME_VALIDATION_PATTERN =
            Pattern.compile("^[a-z0-9-_\\.\\u00C0-\\u017F]+$", Pattern.CASE_INSENSITIVE)

        private val USERNAME_EMAIL_VALIDATION_PATTERN =
            Pattern.compile("^[\\w\\.\\_\\+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE)

        /**
         * Register compares the email length with this username minimum.
         */
        private var MIN_USERNAME_LENGTH: Int = 3
        private var MIN_PASSWORD_LENGTH: Int = 3

        /**
         * Order: empty email, short email, empty password, short password, whitespace-only
         * password, email format. Email "ab" with an empty password returns
         * registerUsername_tooShort, because the email checks come first.
         */
        fun validateRegisterInputs(
            email: CharSequence,
            password: CharSequence
        ): Int? {
            var result: Int? = null
            val emailMatcher: Matcher = USERNAME_EMAIL_VALIDATION_PATTERN.matcher(email)

            when {
                email.isEmpty() -> {
                    result = R.string.enter_registerEmail
                }
                email.length < MIN_USERNAME_LENGTH -> {
                    result = R.string.registerUsername_tooShort
                }
                password.isEmpty() -> {
                    result = R.string.enter_registerPassword
                }
                password.length < MIN_PASSWORD_LENGTH -> {
                    result = R.string.registerPassword_tooShort
                }
                // Trimming every char <= ' ' catches a password like "   ", which passes the
                // length-3 check but is blank.
                password.toString().trim { it <= ' ' } == "" -> {
                    result = R.string.registerPassword_invalid
                }
                // The matcher is built before the checks but is only run when every earlier branch
                // passes.
                !emailMatcher.matches() -> {
                    result = R.string.registerEMail_invalid
                }
            }

            return result
        }

        /**
         * Has no length or password check; only emptiness and the pattern chosen by "@" apply.
         */
        fun validateForgotPasswordInput(usernameEmail: CharSequence): Int? {
            var result: Int? = null
            val emailMatcher = USERNAME_EMAIL_VALIDATION_PATTERN.matcher(usernameEmail)
            val usernameMatcher = USERNAME_VALIDATION_PATTERN.matcher(usernameEmail)

            when {
                usernameEmail.isEmpty() -> {
                    result = R.string.enter_registerUsername
                }
                // "user@host" goes to the email pattern and fails there because it has no dotted
                // domain, giving registerEMail_invalid.
                usernameEmail.contains("@") -> {
                    Timber.i("Looks like an email: $usernameEmail")

                    if (!emailMatcher.matches())
                        result = R.string.registerEMail_invalid
                }
                else -> {
                    Timber.i("Looks like an username: $usernameEmail")

                    if (!usernameMatcher.matches())
                        result = R.string.registerUsername_invalid
                }
            }

            return result
        }

        /**
         * Password emptiness and blankness are checked before the identifier format, so a blank
         * password is reported even when the name is malformed. Login has no minimum password
         * length.
         */
        fun validateLoginInputs(
            usernameEmail: CharSequence,
            password: CharSequence
        ): Int? {
            var result: Int? = null
            val emailMatcher = USERNAME_EMAIL_VALIDATION_PATTERN.matcher(usernameEmail)
            val usernameMatcher = USERNAME_VALIDATION_PATTERN.matcher(usernameEmail)

            when {
                usernameEmail.isEmpty() -> {
                    result = R.string.enter_registerUsername
                }
                password.isEmpty() -> {
                    result = R.string.enter_registerPassword
                }
                password.toString().trim { it <= ' ' } == "" -> {
                    result = R.string.registerPassword_invalid
                }
                usernameEmail.contains("@") -> {
                    Timber.i("Looks like an email: $usernameEmail")

                    if (!emailMatcher.matches())
                        result = R.string.registerEMail_invalid
                }
                else -> {
                    Timber.i("Looks like an username: $usernameEmail")

                    if (!usernameMatcher.matches())
                        result = R.string.registerUsername_invalid
                }
            }

            return result
        }
    }
}
