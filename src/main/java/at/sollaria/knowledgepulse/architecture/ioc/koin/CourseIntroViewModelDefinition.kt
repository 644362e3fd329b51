/*
 * Assembles a CourseIntroViewModel from seven collaborators taken from the Koin scope: course and
 * multimedia use cases, tracking, the app manager, the card service, server info and settings.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking
import at.sollaria.knowledgepulse.feature.courses_my.CourseIntroViewModel
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.service.interfaces.KPCardService
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CourseIntroViewModelDefinition :
    Function2<Scope, DefinitionParameters, CourseIntroViewModel> {

    /**
     * The explicit local types drive Koin's reified lookup, so each val must keep the exact type
     * the scope registers. Lookups run top to bottom, and a missing definition throws before the
     * constructor runs.
     */
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): CourseIntroViewModel {
        val courseUseCase: CourseUseCase = scope.get()
        val kFoxTracking: KFoxTracking = scope.get()
        val kpAppManager: KnowledgePulseAppManager = scope.get()
        val multimediaUseCase: MultimediaUseCase = scope.get()
        val kpCardService: KPCardService = scope.get()
        val serverInfoRepository: ServerInfoRepository = scope.get()
        val settingsManager: SettingsManager = scope.get()
        // Arguments are positional, so they must stay in the same order as the constructor's
        // parameters.
        return CourseIntroViewModel(
            courseUseCase,
            kFoxTracking,
            kpAppManager,
            multimediaUseCase,
            kpCardService,
            serverInfoRepository,
            settingsManager
        )
    }
}
