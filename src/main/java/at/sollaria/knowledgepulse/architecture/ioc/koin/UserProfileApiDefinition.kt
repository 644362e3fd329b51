/*
 * Supplies UserProfileApi by passing its class object to the ApiBuilder resolved from Koin, which
 * builds the instance.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.api.ApiBuilder
import at.sollaria.knowledgepulse.business.api.UserProfileApi
import org.koin.core.definition.Definition

internal object UserProfileApiDefinition {
    val definition: Definition<UserProfileApi> = {
        get<ApiBuilder>().buildApi(UserProfileApi::class.java)
    }
}
