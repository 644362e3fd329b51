/*
 * Stores an enum by its constant name. Null maps to null in both directions, and subclasses supply
 * valueOf to parse names back.
 */
package at.sollaria.knowledgepulse.business.persistence.converter

import androidx.room.TypeConverter

abstract class EnumConverter<T : Enum<T>> : KFoxTypeConverter<T?, String> {
    abstract fun valueOf(value: String): T

    @TypeConverter
    override fun toDatabase(domain: T?): String? = domain?.name

    @TypeConverter
    override fun fromDatabase(raw: String?): T? = raw?.let { valueOf(it) }
}
