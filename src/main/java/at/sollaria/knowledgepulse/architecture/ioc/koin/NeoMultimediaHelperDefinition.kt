/*
 * Koin definition that resolves the multimedia file DAO and the multimedia DAO from the given
 * Scope and builds a NeoMultimediaHelper with them, in that constructor order. The display helper
 * definition asks Koin for this same type.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NeoMultimediaHelperDefinition : Function2<Scope, DefinitionParameters, NeoMultimediaHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NeoMultimediaHelper {
        val multimediaFileDaoA: IMultimediaFileDao = scope.get()
        val multimediaDaoA: MultimediaDao = scope.get()
        return NeoMultimediaHelper(multimediaFileDaoA, multimediaDaoA)
    }
}
