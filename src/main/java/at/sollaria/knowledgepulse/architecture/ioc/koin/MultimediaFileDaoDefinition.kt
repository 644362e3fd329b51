/*
 * Koin definition function that constructs a new MultimediaFileDao from the scope's Context on
 * each invocation; the definition parameters passed by Koin are ignored.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context
import at.sollaria.knowledgepulse.dao.impl.MultimediaFileDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MultimediaFileDaoDefinition : Function2<Scope, DefinitionParameters, MultimediaFileDao> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MultimediaFileDao {
    // delivered from Android's Context
    return MultimediaFileDao(scope.get<Context>())
  }
}
