/*
 * Provides a NeoCourseViewHelper wired with an Android Context and an IMultimediaFileDao, both
 * resolved from the Koin scope.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NeoCourseViewHelperDefinition : Function2<Scope, DefinitionParameters, NeoCourseViewHelper> {

    override fun invoke(
        scope: Scope,
        definitionParameters: DefinitionParameters
    ): NeoCourseViewHelper {
        // The Context is resolved like any other dependency, so the module setup must register one
        // or this lookup throws.
        val context: Context = scope.get()
        val multimediaFileDao: IMultimediaFileDao = scope.get()
        return NeoCourseViewHelper(context, multimediaFileDao)
    }
}
