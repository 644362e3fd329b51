/*
 * Creates a KfoxProfileModel from a UserProfileRepository and a KFoxTracking, both resolved from
 * the Koin scope.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.repository.UserProfileRepository
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking
import at.sollaria.knowledgepulse.feature.my_kfox.KfoxProfileModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object KfoxProfileModelDefinition : Function2<Scope, DefinitionParameters, KfoxProfileModel> {

    /**
     * The type arguments on each inline get call pick what Koin resolves, and the results are
     * passed in the constructor's parameter order.
     */
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): KfoxProfileModel =
        KfoxProfileModel(
            scope.get<UserProfileRepository>(),
            scope.get<KFoxTracking>()
        )
}
