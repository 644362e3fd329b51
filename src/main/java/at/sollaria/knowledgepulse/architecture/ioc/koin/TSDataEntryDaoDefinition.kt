/*
 * Koin definition function that gets the TSDataEntryDao by calling testDataEntryDao on the
 * AppDatabase resolved in the scope, so the DAO is bound to that database instance.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.persistence.dao.TSDataEntryDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TSDataEntryDaoDefinition : Function2<Scope, DefinitionParameters, TSDataEntryDao> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): TSDataEntryDao {
    // provides TSDataEntryDao (Room DAO), delivered from AppDatabase
    return scope.get<AppDatabase>().testDataEntryDao()
  }
}
