/*
 * Converts between Date and a numeric timestamp counted in seconds, multiplying by 1000 on read
 * and dividing by 1000 on write. An unreadable value is skipped and read as null.
 */
package at.sollaria.knowledgepulse.business.api.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.util.Date

import timber.log.Timber

class LegacyDateTimestampAdapter : TypeAdapter<Date>() {
    override fun read(reader: JsonReader?): Date? {
        if(reader == null) return null

        // With no further value in the current object or array, null is returned and nothing is
        // consumed.
        val dateTs = if(reader.hasNext()) {
            try {
                // For example, 1500000000 becomes 1500000000000 ms.
                Date(reader.nextLong() * 1000)//timestamp is in SECONDS, not ms
            } catch(e:Throwable) {
                // A failed read, such as a JSON null or a non-numeric string, leaves the token in
                // place. It is skipped here to keep the reader aligned.
                reader.skipValue();
                null
            }
        } else null

        return dateTs
    }

    override fun write(out: JsonWriter, value: Date?) {
        if(value == null) {
            out.nullValue()
        } else {
            try {
                // Integer division drops the milliseconds, e.g. 1999 ms is written as 1.
                out.value(value.time/1000)//timestamp is in SECONDS, not ms
            } catch(e: Throwable) {
                // On failure a null is written in place of the value.
                Timber.w(e)
                out.nullValue()
            }
        }
    }
}
