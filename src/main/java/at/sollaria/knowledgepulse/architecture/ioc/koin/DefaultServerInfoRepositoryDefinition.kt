/*
 * Provides a DefaultServerInfoRepository to Koin, resolving its API builder, API, server DAO,
 * tracking and settings manager from the scope; definition parameters are ignored.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.DefaultServerInfoRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultServerInfoRepositoryDefinition : (Scope, DefinitionParameters) -> DefaultServerInfoRepository {
    /**
     * A missing registration for any argument makes resolution fail here.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DefaultServerInfoRepository(
        apiBuilder = scope.get(),
        api = scope.get(),
        serverDao = scope.get(),
        tracking = scope.get(),
        settingsManager = scope.get()
    )
}
