/*
 * Supplies UserSessionApi by passing its class object to the ApiBuilder resolved from Koin, which
 * builds the instance.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.api.ApiBuilder
import at.sollaria.knowledgepulse.business.api.UserSessionApi
import org.koin.core.definition.Definition

internal object UserSessionApiDefinition {
    val definition: Definition<UserSessionApi> = {
        get<ApiBuilder>().buildApi(UserSessionApi::class.java)
    }
}
