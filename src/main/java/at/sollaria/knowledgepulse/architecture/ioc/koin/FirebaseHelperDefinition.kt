/*
 * Supplies a FirebaseHelper through its no-argument constructor, resolving nothing from the scope,
 * so each call to invoke yields a new instance.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.helper.FirebaseHelper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirebaseHelperDefinition : Function2<Scope, DefinitionParameters, FirebaseHelper> {

    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): FirebaseHelper =
        FirebaseHelper()
}
