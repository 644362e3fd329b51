/*
 * Supplies a ClientSupportInfoApi by passing its class object to the ApiBuilder resolved from
 * Koin, which builds the instance.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.api.ApiBuilder
import at.sollaria.knowledgepulse.business.api.ClientSupportInfoApi
import org.koin.core.definition.Definition

internal object ClientSupportInfoApiDefinition {
    /**
     * If no ApiBuilder is registered, Koin's get throws when this runs.
     */
    val definition: Definition<ClientSupportInfoApi> = {
        get<ApiBuilder>().buildApi(ClientSupportInfoApi::class.java)
    }
}
