/*
 * Supplies a CourseDao by resolving the AppDatabase from the Koin scope and calling its courseDao
 * accessor, so the DAO always comes from whichever database instance the scope hands back.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.persistence.dao.CourseDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CourseDaoDefinition : Function2<Scope, DefinitionParameters, CourseDao> {

    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): CourseDao =
        scope.get<AppDatabase>().courseDao()
}
