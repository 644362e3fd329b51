/*
 * Resolves optional, locale-specific text overrides stored as Android string resources whose names
 * are a language prefix plus a key. getPrefix picks the prefix from the device's first locale.
 * getCustomString looks that name up, falls back to the language-neutral prefix, and turns missing
 * or blank text into null.
 */
package at.sollaria.knowledgepulse.common

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale
import timber.log.Timber

class CustomStringProvider {
    /**
     * German maps to custom_de_, English to custom_en_, and any other language or a null locale to
     * custom_all_.
     */
    fun getPrefix(locale: Locale?): String {
        return when (locale?.language) {
            Locale("de").language -> PREFIX_DE
            Locale("en").language -> PREFIX_EN
            else -> PREFIX_ALL
        }
    }

    fun getCustomString(context: Context, key: String): String? {
        return try {
            val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0]
            val prefix = getPrefix(locale)
            val identifierName = prefix + key

            // Example: on a German device, ONBOARDING_WELCOME builds the name
            // custom_de_onboarding_welcome. getIdentifier returns 0 when no such resource exists.
            var resId = context.resources.getIdentifier(
                    identifierName, "string", context.packageName
            )

            // Fallback to all if no resId found
            if(resId == 0) {
                Timber.w("No identifier $resId exists for string $prefix + $key, " +
                        "Falling back to $PREFIX_ALL + $key")
                resId = context.resources.getIdentifier(
                        PREFIX_ALL + key, "string", context.packageName
                )
            }

            // If the fallback lookup also yields 0, getString throws and the catch below returns
            // null. A blank resource also becomes null.
            context.getString(resId).let { got ->
                if(got.isNullOrBlank()) {
                    null
                }else{ got }
            }
        } catch (exception: Exception) {
            Timber.w("Cannot resolve string for resId: $key -> ${exception.message}")
            null
        }
    }

    companion object {

        const val ONBOARDING_WELCOME = "onboarding_welcome"

        private const val PREFIX_ALL = "custom_all_"
        private const val PREFIX_DE = "custom_de_"
        private const val PREFIX_EN = "custom_en_"
    }
}
