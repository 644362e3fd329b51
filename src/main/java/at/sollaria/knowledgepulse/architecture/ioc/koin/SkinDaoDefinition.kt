/*
 * Exposes the SkinDao to Koin by resolving AppDatabase from the scope and asking it for the DAO;
 * definition parameters are ignored.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.persistence.dao.SkinDao

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SkinDaoDefinition : (Scope, DefinitionParameters) -> SkinDao {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = scope.get<AppDatabase>().skinDao()
}
