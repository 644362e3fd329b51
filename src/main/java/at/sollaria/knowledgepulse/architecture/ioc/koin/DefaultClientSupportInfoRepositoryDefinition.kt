/*
 * Creates the client support info repository around a ClientSupportInfoApi resolved by type from
 * the Koin scope.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.api.ClientSupportInfoApi
import at.sollaria.knowledgepulse.business.repository.DefaultClientSupportInfoRepository
import org.koin.core.definition.Definition

internal object DefaultClientSupportInfoRepositoryDefinition {
    /**
     * The lambda runs only when Koin creates an instance, so a missing ClientSupportInfoApi
     * binding fails then.
     */
    val definition: Definition<DefaultClientSupportInfoRepository> = {
        DefaultClientSupportInfoRepository(
            get<ClientSupportInfoApi>()
        )
    }
}
