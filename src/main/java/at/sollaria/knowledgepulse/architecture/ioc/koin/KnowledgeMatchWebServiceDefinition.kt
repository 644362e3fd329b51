/*
 * Constructs the concrete KnowledgeMatch web service implementation from the Context resolved out
 * of the Koin scope.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context
import at.sollaria.knowledgepulse.webservice.impl.KnowledgeMatchWebServiceImpl
import org.koin.core.definition.Definition

internal object KnowledgeMatchWebServiceDefinition {
    /**
     * The declared type is the implementation class, not an interface.
     */
    val definition: Definition<KnowledgeMatchWebServiceImpl> = {
        KnowledgeMatchWebServiceImpl(
            get<Context>()
        )
    }
}
