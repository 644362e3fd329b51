/*
 * Koin definition function that builds a new ServerLogDAO from the Context resolved in the scope
 * whenever Koin invokes it; definition parameters are unused.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context
import at.sollaria.knowledgepulse.dao.impl.ServerLogDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ServerLogDAODefinition : Function2<Scope, DefinitionParameters, ServerLogDAO> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ServerLogDAO {
    // delivered from Android's Context
    return ServerLogDAO(scope.get<Context>())
  }
}
