/*
 * Builds an ApiBuilder from a ContextConstantsHelper and a SettingsManager, both resolved by type
 * from the Koin scope that runs this lambda.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.ApiBuilder
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import org.koin.core.definition.Definition

internal object ApiBuilderDefinition {
    /**
     * The arguments are positional, so their order must match ApiBuilder's constructor.
     */
    val definition: Definition<ApiBuilder> = {
        ApiBuilder(
            get<ContextConstantsHelper>(),
            get<SettingsManager>()
        )
    }
}
