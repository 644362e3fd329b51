/*
 * Supplies ServerInfoApi by passing its class object to the ApiBuilder resolved from Koin, which
 * builds the instance.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.api.ApiBuilder
import at.sollaria.knowledgepulse.business.api.ServerInfoApi
import org.koin.core.definition.Definition

internal object ServerInfoApiDefinition {
    val definition: Definition<ServerInfoApi> = {
        get<ApiBuilder>().buildApi(ServerInfoApi::class.java)
    }
}
