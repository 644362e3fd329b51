/*
 * Turns a service status body into a KPWebServiceException value. A body marked with responseOk,
 * or an empty or null one, becomes ResourceOKMessage. An error body becomes the exception
 * ExceptionUtil picks for its code. read walks a single flat object and consumes each known key.
 * It returns the result instead of throwing it, so callers receive errors as data.
 */
package at.sollaria.knowledgepulse.business.api.adapters

import at.sollaria.knowledgepulse.webservice.exception.ExceptionUtil
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException
import at.sollaria.knowledgepulse.webservice.exception.ResourceOKMessage

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import timber.log.Timber

class KPWebServiceExceptionAdapter : TypeAdapter<KPWebServiceException>() {
    override fun write(writer: JsonWriter, value: KPWebServiceException?) {
        if (value == null) {
            writer.nullValue()
        } else {
            // Only the error code is written, so the message and name are lost on a round trip.
            writer.value(value.errorCode)
        }
    }



    override fun read(reader: JsonReader): KPWebServiceException? {
        if(!reader.hasNext()){
            return ResourceOKMessage()
        }

        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ResourceOKMessage()
        }

        var message: String = ""
        var errorCode: Int = 0
        var errorName : String = ""
        var resourceOK = false
        // The loop opens the object itself and runs until its last member. The closing brace is
        // consumed after the loop.
        while (reader.hasNext()) {
            when (reader.peek()) {
                JsonToken.BEGIN_OBJECT -> reader.beginObject()
                JsonToken.END_OBJECT -> {
                    reader.endObject()

                }

                JsonToken.NAME -> {
                    val nextName = reader.nextName()
                    when (nextName) {
                        "responseOk" -> {
                            reader.nextString()
                            resourceOK = true }
                        "message" -> message = reader.nextString()
                        "errorCode" -> errorCode = reader.nextInt()
                        "errorName" ->  errorName =reader.nextString()
                        "detailMessage" ->   reader.nextString()
                        else -> {
                            Timber.d("Still strange: ${nextName}")
                            throw KPWebServiceException("API broken -> Still strange: ${nextName}")
                        }
                    }
                }
                else -> {
                    Timber.d("Still strange: ${reader.peek()}")
                    throw KPWebServiceException("API broken -> Still strange: ${reader.peek()}")
                }


            }

        }
        reader.endObject()

        // responseOk takes precedence, so a body with both responseOk and an errorCode still
        // counts as success.
        if (resourceOK)
            return ResourceOKMessage()

        // The mapped exception is caught and returned with errorName attached. For example, a code
        // with message "m" and errorName "n" gives that code's exception named "n". A body with
        // none of the error keys passes code 0 and an empty message.
        try {
            ExceptionUtil.throwExceptionForErrorCode(errorCode, message)
        } catch (kfe: KPWebServiceException) {
            kfe.errorName = errorName
            return kfe
        }
        // This line is reached only if ExceptionUtil returns without throwing for this code.
        throw KPWebServiceException("API broken")
    }

}
