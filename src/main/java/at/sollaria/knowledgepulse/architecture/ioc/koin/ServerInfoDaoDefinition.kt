/*
 * Obtains ServerInfoDao from the AppDatabase resolved from Koin rather than constructing it, so an
 * AppDatabase binding is required.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.persistence.dao.ServerInfoDao
import org.koin.core.definition.Definition

internal object ServerInfoDaoDefinition {
    val definition: Definition<ServerInfoDao> = {
        get<AppDatabase>().serverInfoDao()
    }
}
