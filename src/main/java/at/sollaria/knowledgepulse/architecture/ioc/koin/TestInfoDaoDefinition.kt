/*
 * Koin definition function that returns the TestInfoDao of the AppDatabase resolved in the same
 * scope, so an AppDatabase must resolve before this DAO can.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.persistence.dao.TestInfoDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TestInfoDaoDefinition : Function2<Scope, DefinitionParameters, TestInfoDao> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): TestInfoDao {
    // provides TestInfoDao (Room DAO), delivered from AppDatabase
    return scope.get<AppDatabase>().testInfoDao()
  }
}
