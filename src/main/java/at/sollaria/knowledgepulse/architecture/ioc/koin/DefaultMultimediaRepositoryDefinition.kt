/*
 * Assembles the multimedia repository from a Context, two data access objects and a web service
 * handler, all resolved by type from the Koin scope.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.Context
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import at.sollaria.knowledgepulse.business.repository.DefaultMultimediaRepository
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler
import org.koin.core.definition.Definition

internal object DefaultMultimediaRepositoryDefinition {
    /**
     * IMultimediaFileDao and MultimediaDao are separate lookups, so each needs its own binding,
     * and argument order must match the constructor.
     */
    val definition: Definition<DefaultMultimediaRepository> = {
        DefaultMultimediaRepository(
            get<Context>(),
            get<IMultimediaFileDao>(),
            get<MultimediaDao>(),
            get<WebServiceHandler>()
        )
    }
}
