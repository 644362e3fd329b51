/*
 * Creates a DefaultLearningPlatformRepository for Koin from the settings manager, context
 * constants helper and asset manager resolved in the scope; definition parameters are unused.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.DefaultLearningPlatformRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultLearningPlatformRepositoryDefinition : (Scope, DefinitionParameters) -> DefaultLearningPlatformRepository {
    /**
     * Each argument's type is inferred from its named parameter.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DefaultLearningPlatformRepository(
        settingsManager = scope.get(),
        contextConstantsHelper = scope.get(),
        assetManager = scope.get()
    )
}
