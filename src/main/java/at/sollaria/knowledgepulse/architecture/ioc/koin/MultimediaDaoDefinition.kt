/*
 * Supplies a MultimediaDao by resolving the AppDatabase from the Koin scope and calling its
 * multimediaDao accessor, so each resolved DAO comes from whichever database instance the scope
 * returns.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MultimediaDaoDefinition : Function2<Scope, DefinitionParameters, MultimediaDao> {

    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): MultimediaDao =
        scope.get<AppDatabase>().multimediaDao()
}
