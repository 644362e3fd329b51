/*
 * Koin definition function that returns the userProfileDao property of the DbHelper resolved in
 * the scope, so resolving it first requires DbHelper itself to resolve.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.dao.impl.DbHelper
import at.sollaria.knowledgepulse.dao.impl.UserProfileDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserProfileDaoDefinition : Function2<Scope, DefinitionParameters, UserProfileDao> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): UserProfileDao {
    // provides UserProfileDao, delivered from DbHelper
    return scope.get<DbHelper>().userProfileDao
  }
}
