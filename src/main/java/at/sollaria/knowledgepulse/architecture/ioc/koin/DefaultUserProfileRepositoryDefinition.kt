/*
 * Creates a DefaultUserProfileRepository for Koin, pulling the match web service, settings
 * manager, user profile manager and server info repository from the scope.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.DefaultUserProfileRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultUserProfileRepositoryDefinition : (Scope, DefinitionParameters) -> DefaultUserProfileRepository {
    /**
     * Definition parameters are not read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DefaultUserProfileRepository(
        matchWebService = scope.get(),
        settingsManager = scope.get(),
        userProfileManager = scope.get(),
        serverInfoRepository = scope.get()
    )
}
