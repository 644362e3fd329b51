/*
 * Assembles a MyCoursesViewModel from seven collaborators taken from the Koin scope: course,
 * feedback and multimedia use cases, the courses repository, tracking, settings and the card
 * service.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase
import at.sollaria.knowledgepulse.business.usecase.SendUnsentCardFeedbackUseCase
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking
import at.sollaria.knowledgepulse.feature.courses_my.MyCoursesViewModel
import at.sollaria.knowledgepulse.service.interfaces.KPCardService
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MyCoursesViewModelDefinition : Function2<Scope, DefinitionParameters, MyCoursesViewModel> {

    /**
     * Each val's declared type is what Koin resolves against, so the type must match a registered
     * definition. Lookups run top to bottom, and the first missing one throws before the view
     * model exists.
     */
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): MyCoursesViewModel {
        val courseUseCase: CourseUseCase = scope.get()
        val sendUnsentCardFeedbackUseCase: SendUnsentCardFeedbackUseCase = scope.get()
        val coursesRepository: CoursesRepository = scope.get()
        val kFoxTracking: KFoxTracking = scope.get()
        val settingsManager: SettingsManager = scope.get()
        val multimediaUseCase: MultimediaUseCase = scope.get()
        val kpCardService: KPCardService = scope.get()
        // Arguments are passed by position, so this list must follow the constructor's parameter
        // order. Reordering two arguments of the same type would still compile but would wire the
        // wrong objects.
        return MyCoursesViewModel(
            courseUseCase,
            sendUnsentCardFeedbackUseCase,
            coursesRepository,
            kFoxTracking,
            settingsManager,
            multimediaUseCase,
            kpCardService
        )
    }
}
