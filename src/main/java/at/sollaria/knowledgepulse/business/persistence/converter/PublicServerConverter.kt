/*
 * Room type converters that write a PublicServer as its url. They also write a
 * SocialLoginProviderType as its enum name and read that name back.
 */
package at.sollaria.knowledgepulse.business.persistence.converter

import androidx.room.TypeConverter

import at.sollaria.knowledgepulse.business.model.domain.PublicServer
import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider.SocialLoginProviderType

class PublicServerConverter {
    @TypeConverter
    fun toString(domain: PublicServer): String = domain.url

    //TODO: why is this not cached locally?
    @TypeConverter
    fun toString(domain: SocialLoginProviderType): String = domain.name

    @TypeConverter
    fun toSocialLoginProviderType(string: String): SocialLoginProviderType {
        // The lookup is exact and case-sensitive. Unknown names throw IllegalArgumentException.
        return SocialLoginProviderType.valueOf(string)
    }
}
