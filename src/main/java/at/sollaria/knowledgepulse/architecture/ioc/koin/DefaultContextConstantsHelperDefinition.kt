/*
 * Wraps the Android Context resolved from the Koin scope in a DefaultContextConstantsHelper.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context
import at.sollaria.knowledgepulse.business.helper.DefaultContextConstantsHelper
import org.koin.core.definition.Definition

internal object DefaultContextConstantsHelperDefinition {
    /**
     * A Context binding must be registered in the container, or get throws here.
     */
    val definition: Definition<DefaultContextConstantsHelper> = {
        DefaultContextConstantsHelper(
            get<Context>()
        )
    }
}
