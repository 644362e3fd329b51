/*
 * Koin definition that fetches the NeoMultimediaHelper from the given Scope and wraps it in a new
 * NeoMultimediaDisplayHelper, so the display helper receives its helper through Koin.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaHelper
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NeoMultimediaDisplayHelperDefinition : Function2<Scope, DefinitionParameters, NeoMultimediaDisplayHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NeoMultimediaDisplayHelper {
        val neoMultimediaHelperA: NeoMultimediaHelper = scope.get()
        return NeoMultimediaDisplayHelper(neoMultimediaHelperA)
    }
}
