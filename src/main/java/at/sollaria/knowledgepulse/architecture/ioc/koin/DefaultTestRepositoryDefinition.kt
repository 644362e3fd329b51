/*
 * Builds a DefaultTestRepository for Koin from the scope's API, two test DAOs and settings
 * manager, without reading definition parameters.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.DefaultTestRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultTestRepositoryDefinition : (Scope, DefinitionParameters) -> DefaultTestRepository {
    /**
     * Types come from the named constructor parameters.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DefaultTestRepository(
        api = scope.get(),
        testInfoDao = scope.get(),
        testDataEntryDao = scope.get(),
        settingsManager = scope.get()
    )
}
