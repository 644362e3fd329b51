/*
 * Contract for fetching support information for a client, language and SDK, delivered as LiveData
 * of a Resource that ClientSupportUseCase maps to a SupportStatus.
 */
package at.sollaria.knowledgepulse.business.repository

import androidx.lifecycle.LiveData

import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.model.dto.ClientSupportInfo

interface ClientSupportInfoRepository {
    fun getClientSupportInfo(client: String, lang: String, sdk: String): LiveData<Resource<ClientSupportInfo>>
}
