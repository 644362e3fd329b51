/*
 * Builds a DefaultAuthTokenRepository for Koin, taking every constructor argument from the
 * resolving scope; the definition parameters passed in are never read.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.DefaultAuthTokenRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultAuthTokenRepositoryDefinition : (Scope, DefinitionParameters) -> DefaultAuthTokenRepository {
    /**
     * Each scope.get() infers its type from the named constructor parameter it fills.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DefaultAuthTokenRepository(
        apiBuilder = scope.get(),
        api = scope.get(),
        contextConstantsHelper = scope.get(),
        settingsManager = scope.get()
    )
}
