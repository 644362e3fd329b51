/*
 * Reads JSON numbers leniently, mapping null and empty strings to zero and otherwise parsing the
 * text. Numbers are written unchanged.
 */
package at.sollaria.knowledgepulse.business.api.adapters

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import org.apache.commons.lang3.math.NumberUtils

class EmptyStringToNumberAdapter : TypeAdapter<Number>() {
  override fun write(writer: JsonWriter, value: Number?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.value(value)
    }
  }

  override fun read(reader: JsonReader): Number? {
    // A JSON null is read as 0 rather than null.
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull()
      return 0
    }
    try {
      // nextString also accepts numeric tokens. createNumber then picks the type from the text,
      // e.g. "12" gives an Integer and "1.5" a Float.
      val result = reader.nextString()
      return if ("" == result)
        0
      else
        NumberUtils.createNumber(result)
    } catch (e: NumberFormatException) {
      // Unparsable text such as "abc" surfaces as a Gson syntax error.
      throw JsonSyntaxException(e)
    }

  }
}
