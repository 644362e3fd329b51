/*
 * Declares the Koin module that wires the app's object graph, binding DAOs, the XML parser,
 * managers, web services, API clients, repositories, use cases, helpers and view models each to
 * the type named in its definition. Each definition's lambda runs with a Koin Scope as receiver,
 * and its builder call can resolve other bindings of this module through that scope. Singles are
 * built lazily on first lookup and then reused until the container is stopped, so the order of
 * these lines does not set the order of creation. View models are created per ViewModelStoreOwner
 * rather than shared across the app.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import android.content.res.AssetManager

import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.ApiBuilder
import at.sollaria.knowledgepulse.business.api.ClientSupportInfoApi
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.api.ServerInfoApi
import at.sollaria.knowledgepulse.business.api.UserProfileApi
import at.sollaria.knowledgepulse.business.api.UserSessionApi
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.business.helper.FirebaseHelper
import at.sollaria.knowledgepulse.business.helper.GlideDownloader
import at.sollaria.knowledgepulse.business.persistence.AppDatabase
import at.sollaria.knowledgepulse.business.persistence.dao.CardDao
import at.sollaria.knowledgepulse.business.persistence.dao.CourseDao
import at.sollaria.knowledgepulse.business.persistence.dao.LessonDao
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import at.sollaria.knowledgepulse.business.persistence.dao.ServerInfoDao
import at.sollaria.knowledgepulse.business.persistence.dao.SkinDao
import at.sollaria.knowledgepulse.business.persistence.dao.TSDataEntryDao
import at.sollaria.knowledgepulse.business.persistence.dao.TestInfoDao
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository
import at.sollaria.knowledgepulse.business.repository.ClientSupportInfoRepository
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.repository.KnowledgeMatchIntermediateRepository
import at.sollaria.knowledgepulse.business.repository.LearningPlatformRepository
import at.sollaria.knowledgepulse.business.repository.MultimediaRepository
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository
import at.sollaria.knowledgepulse.business.repository.SkinRepository
import at.sollaria.knowledgepulse.business.repository.TestRepository
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository
import at.sollaria.knowledgepulse.business.usecase.ClientSupportUseCase
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase
import at.sollaria.knowledgepulse.business.usecase.InitAppUseCase
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase
import at.sollaria.knowledgepulse.business.usecase.OnboardingUseCase
import at.sollaria.knowledgepulse.business.usecase.SendUnsentCardFeedbackUseCase
import at.sollaria.knowledgepulse.dao.impl.DbHelper
import at.sollaria.knowledgepulse.dao.impl.UserProfileDao
import at.sollaria.knowledgepulse.dao.interfaces.FeedbackDao
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao
import at.sollaria.knowledgepulse.dao.interfaces.IServerLogDao
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking
import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager
import at.sollaria.knowledgepulse.feature.courses_further.AvailableCoursesModel
import at.sollaria.knowledgepulse.feature.courses_my.CourseIntroViewModel
import at.sollaria.knowledgepulse.feature.courses_my.MyCoursesViewModel
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaHelper
import at.sollaria.knowledgepulse.feature.my_kfox.KfoxProfileModel
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingViewModel
import at.sollaria.knowledgepulse.gui.helpers.NeoCourseViewHelper
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper
import at.sollaria.knowledgepulse.logic.impl.LearningAlgorithm
import at.sollaria.knowledgepulse.logic.interfaces.IKnowledgePulseXMLParser
import at.sollaria.knowledgepulse.logic.interfaces.IProgressController
import at.sollaria.knowledgepulse.logic.interfaces.IReminderManager
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager
import at.sollaria.knowledgepulse.service.interfaces.KPCardService
import at.sollaria.knowledgepulse.skinning.neolight.SkinFileManager
import at.sollaria.knowledgepulse.webservice.interfaces.KnowledgeMatchWebService
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler

import java.io.File

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Module that contains the singleton definitions used throughout the whole
 * application life cycle, as well as the view model definitions.
 */
val koinAppModule = module {

    // The application object is itself registered, so any definition can obtain it by type;
    // lookups must request KnowledgePulseApplication, because the binding is keyed on that
    // declared type and not on a supertype.
    single<KnowledgePulseApplication> { knowledgePulseApplication() }
    // Bound by its interface, so consumers see only KnowledgePulseAppManager, and the concrete
    // object returned by knowledgePulseAppManagerImpl() can change without touching them.
    single<KnowledgePulseAppManager> { knowledgePulseAppManagerImpl() }

    // As a single, one database object is kept for the life of the Koin container; changing this
    // to factory would build a new database object on every lookup.
    single<AppDatabase> { appDatabase() }
    single<ServerInfoDao> { serverInfoDao() }
    single<SkinDao> { skinDao() }
    single<CourseDao> { courseDao() }
    single<LessonDao> { lessonDao() }
    single<CardDao> { cardDao() }
    single<MultimediaDao> { multimediaDao() }
    single<TSDataEntryDao> { tsDataEntryDao() }
    single<TestInfoDao> { testInfoDao() }
    single<IKnowledgePulseXMLParser> { kpXmlParser() }
    single<ICardFeedbackDAO> { cardFeedbackDAO() }
    single<FeedbackDao> { feedbackDaoImpl() }
    single<IServerLogDao> { serverLogDAO() }
    single<IMultimediaFileDao> { multimediaFileDao() }
    single<DbHelper> { dbHelper() }
    single<UserProfileDao> { userProfileDao() }
    single<LearningAlgorithm> { learningAlgorithm() }
    single<IProgressController> { progressController() }
    // The platform AssetManager is exposed as an ordinary binding, so classes can receive it by
    // type through get<AssetManager>().
    single<AssetManager> { assetManager() }
    // File is a general type, so it is qualified with the name "filesDir"; a lookup must pass
    // named("filesDir"), an unqualified get<File>() will not find it, and any further File binding
    // needs a different name.
    single<File>(named("filesDir")) { filesDir() }
    single<SettingsManager> { defaultSettingsManager() }
    single<KnowledgeMatchManager> { knowledgeMatchManager() }
    single<UserProfileManager> { userProfileManager() }
    single<KFoxTracking> { defaultKFoxTracking() }
    single<IReminderManager> { backgroundWorkManager() }
    // This must stay a single: if it became a factory, the KPCardService single below would hold
    // its own object, no longer the one callers receive for CardLearnManager.
    single<CardLearnManager> { cardLearnManager() }
    // This definition looks up the CardLearnManager single, so both bindings share one object. The
    // cast throws ClassCastException on first resolution if it does not implement KPCardService.
    single<KPCardService> { cardLearnManagerLookup() as KPCardService }
    single<GlideDownloader> { defaultGlideDownloader() }
    single<SkinFileManager> { defaultSkinFileManager() }

    /* WebService */
    single<WebServiceHandler> { webServiceHandlerImpl() }
    single<KnowledgeMatchWebService> { knowledgeMatchWebServiceImpl() }

    single<ContextConstantsHelper> { defaultContextConstantsHelper() }

    /* API */
    single<ApiBuilder> { apiBuilder() }
    single<GeneralApi> { generalApi() }
    single<ServerInfoApi> { serverInfoApi() }
    single<ClientSupportInfoApi> { clientSupportInfoApi() }
    single<UserProfileApi> { userProfileApi() }
    single<UserSessionApi> { userSessionApi() }

    /* Repositories */
    single<ClientSupportInfoRepository> { defaultClientSupportInfoRepository() }
    single<MultimediaRepository> { defaultMultimediaRepository() }
    single<SkinRepository> { defaultSkinRepository() }
    single<ServerInfoRepository> { defaultServerInfoRepository() }
    single<AuthTokenRepository> { defaultAuthTokenRepository() }
    single<UserProfileRepository> { defaultUserProfileRepository() }
    single<TestRepository> { defaultTestRepository() }
    single<LearningPlatformRepository> { defaultLearningPlatformRepository() }
    single<KnowledgeMatchIntermediateRepository> { defaultKnowledgeMatchIntermediateRepository() }
    single<CoursesRepository> { defaultCoursesRepository() }

    /* Use Cases */
    single<ClientSupportUseCase> { clientSupportUseCase() }
    single<SendUnsentCardFeedbackUseCase> { defaultSendUnsentCardFeedbackUseCase() }
    single<CourseUseCase> { defaultCourseUseCase() }
    single<InitAppUseCase> { defaultInitAppUseCase() }
    single<MultimediaUseCase> { defaultMultimediaUseCase() }
    single<OnboardingUseCase> { defaultOnboardingUseCase() }

    /* Helpers */
    single<NeoMultimediaHelper> { neoMultimediaHelper() }
    single<NeoMultimediaDisplayHelper> { neoMultimediaDisplayHelper() }
    single<NeoCourseViewHelper> { neoCourseViewHelper() }
    single<FirebaseHelper> { firebaseHelper() }

    /**
     * ViewModels
     */
    viewModel<MyCoursesViewModel> { myCoursesViewModel() }
    viewModel<CourseIntroViewModel> { courseIntroViewModel() }
    viewModel<OnboardingViewModel> { onboardingViewModel() }
    viewModel<AvailableCoursesModel> { availableCoursesModel() }
    viewModel<KfoxProfileModel> { kfoxProfileModel() }
}
