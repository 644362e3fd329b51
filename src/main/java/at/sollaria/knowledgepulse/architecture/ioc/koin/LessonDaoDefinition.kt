/*
 * Supplies a LessonDao by resolving the AppDatabase from the Koin scope and calling its lessonDao
 * accessor, so the DAO always comes from whichever database instance the scope returns.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.persistence.dao.LessonDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LessonDaoDefinition : Function2<Scope, DefinitionParameters, LessonDao> {

    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): LessonDao =
        scope.get<AppDatabase>().lessonDao()
}
