/*
 * Assembles the skin repository from the general API, skin persistence, a downloader, skin file
 * handling and settings, each resolved by type from Koin.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.helper.GlideDownloader
import at.sollaria.knowledgepulse.business.persistence.dao.SkinDao
import at.sollaria.knowledgepulse.business.repository.DefaultSkinRepository
import at.sollaria.knowledgepulse.skinning.neolight.SkinFileManager
import org.koin.core.definition.Definition

internal object DefaultSkinRepositoryDefinition {
    /**
     * All five lookups happen only when Koin runs this lambda, so a missing binding surfaces at
     * first resolution rather than at module load, and the argument order must match the
     * constructor.
     */
    val definition: Definition<DefaultSkinRepository> = {
        DefaultSkinRepository(
            get<GeneralApi>(),
            get<SkinDao>(),
            get<GlideDownloader>(),
            get<SkinFileManager>(),
            get<SettingsManager>()
        )
    }
}
