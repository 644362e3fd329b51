package at.sollaria.knowledgepulse.business.model.dto.rest_garbage

import at.sollaria.knowledgepulse.common.Card

import com.google.gson.annotations.SerializedName

class CardsWithStatusDto {
    /**
     * The JSON key card fills this list; it stays empty when the key is absent.
     */
    @SerializedName("card")
    val innerCardsList: List<Card> = emptyList()
}
