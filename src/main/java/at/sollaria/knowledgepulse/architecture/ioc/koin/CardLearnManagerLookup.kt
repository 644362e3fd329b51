/*
 * Resolves CardLearnManager from the scope instead of building one, so this binding reuses
 * whatever definition the scope already has.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CardLearnManagerLookup :
  Function2<Scope, DefinitionParameters, CardLearnManager> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CardLearnManager {
    // The type argument is inferred from the declared return type. If this object were the scope's
    // only CardLearnManager definition, this call would recurse.
    return scope.get()
  }
}
