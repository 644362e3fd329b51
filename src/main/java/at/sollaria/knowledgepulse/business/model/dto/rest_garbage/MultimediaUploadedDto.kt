/*
 * Response body with the id of an uploaded multimedia item, read by Gson from the JSON key
 * multimediaId.
 */
package at.sollaria.knowledgepulse.business.model.dto.rest_garbage

import com.google.gson.annotations.SerializedName

data class MultimediaUploadedDto(
    @SerializedName("multimediaId")
    val multimediaId: String
)
