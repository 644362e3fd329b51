/*
 * Supplies GeneralApi by passing its class object to the ApiBuilder resolved from Koin, which
 * builds the instance.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.api.ApiBuilder
import at.sollaria.knowledgepulse.business.api.GeneralApi
import org.koin.core.definition.Definition

internal object GeneralApiDefinition {
    val definition: Definition<GeneralApi> = {
        get<ApiBuilder>().buildApi(GeneralApi::class.java)
    }
}
