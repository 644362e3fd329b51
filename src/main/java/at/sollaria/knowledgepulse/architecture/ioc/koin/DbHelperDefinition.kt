/*
 * Koin definition function that gets DbHelper through its getInstance accessor, passing whatever
 * Koin resolves for that parameter's type; definition parameters are unused.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.dao.impl.DbHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DbHelperDefinition : Function2<Scope, DefinitionParameters, DbHelper> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): DbHelper {
    // provides DbHelper, see UserProfileDao
    return DbHelper.getInstance(scope.get())
  }
}
