/*
 * Serves as the app's Application object. On start it records the shared context, starts Koin,
 * installs RxJava error handling and loads the deployed skin. After that it acts as a lazy factory
 * for the app's managers, DAOs, XML parser and web-service clients: each one is created on the
 * first call to its getter and then cached, either in a static field that lives for the process or
 * in an instance field. Getters build on one another, so asking for the KnowledgeMatch manager
 * also creates its web service, DAO, app manager and user profile manager. Koin has to be started
 * in onCreate before initApp, getTracking or getKnowledgeMatchManager resolve components from it.
 */
package at.sollaria.knowledgepulse;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import at.sollaria.knowledgepulse.architecture.ioc.koin.KoinHelper;
import at.sollaria.knowledgepulse.dao.impl.CardFeedbackDAO;
import at.sollaria.knowledgepulse.dao.impl.DbHelper;
import at.sollaria.knowledgepulse.dao.impl.FeedbackDaoImpl;
import at.sollaria.knowledgepulse.dao.impl.KnowledgeMatchSqlDao;
import at.sollaria.knowledgepulse.dao.impl.LessonXmlDao;
import at.sollaria.knowledgepulse.dao.impl.MultimediaFileDao;
import at.sollaria.knowledgepulse.dao.interfaces.FeedbackDao;
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO;
import at.sollaria.knowledgepulse.dao.interfaces.IDeprecatedLessonDAO;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import at.sollaria.knowledgepulse.dao.interfaces.KnowledgeMatchDAO;
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking;
import at.sollaria.knowledgepulse.logic.impl.KnowledgePulseAppManagerImpl;
import at.sollaria.knowledgepulse.logic.impl.NotificationManager;
import at.sollaria.knowledgepulse.logic.impl.UserProfileManagerImpl;
import at.sollaria.knowledgepulse.logic.impl.VoucherServiceManagerImpl;
import at.sollaria.knowledgepulse.logic.interfaces.IKnowledgePulseXMLParser;
import at.sollaria.knowledgepulse.logic.interfaces.INotificationManager;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.logic.interfaces.VoucherServiceManager;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManagerImpl;
import at.sollaria.knowledgepulse.parsing.KpXmlParser;
import at.sollaria.knowledgepulse.service.interfaces.KPCardService;
import at.sollaria.knowledgepulse.skinning.neolight.ManagedNeoSkin;
import at.sollaria.knowledgepulse.skinning.neolight.SkinFileManager;
import at.sollaria.knowledgepulse.webservice.impl.KnowledgeMatchWebServiceImpl;
import at.sollaria.knowledgepulse.webservice.impl.WebServiceHandlerImpl;
import at.sollaria.knowledgepulse.webservice.interfaces.KnowledgeMatchWebService;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

import com.uber.rxdogtag.RxDogTag;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;

import org.koin.core.error.KoinAppAlreadyStartedException;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class KnowledgePulseApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getAppContext returns null to anything that calls it before the
     * application has been created.
     */
    private static Context appContext;

    /**
     * These static caches are shared process-wide and are filled lazily by their getters; the
     * non-static fields below are cached per application instance instead.
     */
    private static IDeprecatedLessonDAO lessonDao = null;
    private static ICardFeedbackDAO feedbackDao = null;
    private static FeedbackDao userFeedbackDao = null;
    private static WebServiceHandler wsHandler = null;
    private static IMultimediaFileDao multimediaDao = null;
    private static IKnowledgePulseXMLParser xmlParser = null;
    private static KPCardService cardService = null;
    private static KnowledgePulseAppManager appMgr = null;

    private INotificationManager notificationManager;
    private KnowledgeMatchManager knowledgeMatchManager;
    private KnowledgeMatchWebService mKnowledgeMatchWebService;
    private UserProfileManager mUserProfileManager;
    private VoucherServiceManager mVoucherServiceManager;
    private KFoxTracking trackingHelper;
    /**
     * While this is null, onConfigurationChanged leaves the incoming configuration untouched.
     */
    private Locale locale = null;
    private boolean initialisationDone = false;
    private KnowledgeMatchDAO knowledgeMatchDao = null;
    public static Context getAppContext() {
        return KnowledgePulseApplication.appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because MultiDex needs the base context to load the
        // secondary dex files, and it must finish before any class from them is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before Koin starts and before initApp so that code running during startup can
        // already reach the context through getAppContext.
        KnowledgePulseApplication.appContext = this;

        RxDogTag.install();

        try {
            // A KoinAppAlreadyStartedException is only logged, so startup carries on with the Koin
            // instance that is already running.
            KoinHelper.INSTANCE.startKoin(this);
        } catch (KoinAppAlreadyStartedException  koinAlreadyStartedException){
            Timber.w(koinAlreadyStartedException);
        }

        // Without this handler, RxJava's default behaviour for errors that cannot be delivered is
        // to rethrow them on the current thread, which crashes the app; here they are only logged.
        RxJavaPlugins.setErrorHandler(e -> {
            Timber.w("Unhandled RxError, caught to prevent app crash (see next log entry)");
            Timber.w(e);
        });
        
        // Comes last because initApp resolves SkinFileManager from Koin, which must be started
        // first.
        initApp();
    }

    public KnowledgePulseAppManager getKnowledgePulseAppManager() {
        if (KnowledgePulseApplication.appMgr == null) {
            Timber.d("instanciating new KnowledgePulseAppManagerImpl");

            // Cached in a static field, so every getter that depends on the app manager receives
            // this same instance for the rest of the process.
            KnowledgePulseApplication.appMgr = new KnowledgePulseAppManagerImpl(this);
        }

        return KnowledgePulseApplication.appMgr;
    }

    public IDeprecatedLessonDAO getLessonDao() {
        if (lessonDao == null) {
            Timber.d("instanciating new LessonDao");
            // The lesson DAO and the card feedback DAO are both built with the single parser that
            // getKnowledgePulseXMLParser caches.
            lessonDao = new LessonXmlDao(this, this.getKnowledgePulseXMLParser());
        }
        return lessonDao;
    }

    public ICardFeedbackDAO getCardFeedbackDao() {
        if (feedbackDao == null) {
            Timber.d("instanciating new CardFeedbackDao");
            feedbackDao = new CardFeedbackDAO(this, this.getKnowledgePulseXMLParser());
        }
        return feedbackDao;
    }

    public FeedbackDao getUserFeedbackDao() {
        if (userFeedbackDao == null) {
            Timber.d("instanciating new UserFeedbackDao");
            userFeedbackDao = new FeedbackDaoImpl(this);
        }
        return userFeedbackDao;
    }

    public WebServiceHandler getWebServiceHandler() {
        if (wsHandler == null) {
            Timber.d("instanciating new WebServiceHandler");
            wsHandler = new WebServiceHandlerImpl(this);
        }
        return wsHandler;
    }

    public IKnowledgePulseXMLParser getKnowledgePulseXMLParser() {
        if (xmlParser == null) {
            Timber.d("instanciating new KnowledgePulseXMLParser");
            xmlParser = new KpXmlParser();
        }
        return xmlParser;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // re-apply the stored locale, if one is set
        if (locale != null) {
            // The stored locale overrides the incoming configuration, the JVM default locale and
            // the base context's resources, so the chosen language survives changes such as
            // rotation.
            newConfig.locale = locale;
            Locale.setDefault(locale);
            this.getBaseContext().getResources().updateConfiguration(newConfig, this.getBaseContext().getResources().getDisplayMetrics());
        }
    }

    public void initApp() {
        // load the deployed skin
        SkinFileManager skinFileManager = KoinJavaComponent.get(SkinFileManager.class);
        try {
            // blockingGet holds the calling thread, the main thread during onCreate, until the
            // skin has been handled. Any exception, including one thrown while reading the skin's
            // id, is caught and logged, so the app still starts if no skin can be loaded.
            ManagedNeoSkin skin = skinFileManager.handleOnAppInit().blockingGet();
            Timber.i("Skin loaded: %s", skin.getSkinColors().getId());
        } catch (Exception e) {
            Timber.e(e, "Error loading deployed skin");
        }
    }

    public IMultimediaFileDao getMultimediaDao() {
        if (multimediaDao == null) {
            Timber.d("instanciating new MultimediaDAO");
            multimediaDao = new MultimediaFileDao(this);
        }
        return multimediaDao;
    }

    public void setCardService(KPCardService ncs) {
        // Only the first instance passed in is kept. A later call with the same instance just
        // logs, and a call with a different instance is ignored without a message.
        if (cardService == null) {
            Timber.d("setting card service instance...");
            cardService = ncs;
        } else if (ncs == cardService) {
            //good to go
            Timber.d("card service instance is already fine...");
        }
    }

    public INotificationManager getNotificationManager() {
        if (this.notificationManager == null) {
            Timber.d("creating NotificationManager");
            this.notificationManager = new NotificationManager(this);
        }
        return this.notificationManager;
    }

    public KnowledgeMatchManager getKnowledgeMatchManager() {
        if (this.knowledgeMatchManager == null) {
            Timber.d("creating KnowledgeMatchManager");
            // The web service, DAO, app manager and user profile manager come from this class's
            // getters and are created on demand here. The WebServiceHandler is resolved from Koin
            // rather than through getWebServiceHandler.
            this.knowledgeMatchManager = new KnowledgeMatchManagerImpl(
                    this.getKnowledgeMatchWebservice(),
                    KoinJavaComponent.get(WebServiceHandler.class),
                    this.getKnowledgeMatchDao(),
                    this.getKnowledgePulseAppManager(),
                    this.getUserProfileManager());
        }

        return this.knowledgeMatchManager;
    }

    public KnowledgeMatchDAO getKnowledgeMatchDao() {
        if (this.knowledgeMatchDao == null) {
            this.knowledgeMatchDao = new KnowledgeMatchSqlDao(this);
        }

        return this.knowledgeMatchDao;
    }

    private KnowledgeMatchWebService getKnowledgeMatchWebservice() {
        if (this.mKnowledgeMatchWebService == null) {
            this.mKnowledgeMatchWebService = new KnowledgeMatchWebServiceImpl(this);
        }
        return this.mKnowledgeMatchWebService;
    }

    public UserProfileManager getUserProfileManager() {
        if (this.mUserProfileManager == null) {
            // The KnowledgeMatch web service is the same cached instance that
            // getKnowledgeMatchManager passes on. The three DAOs come from the DbHelper returned
            // by getInstance.
            this.mUserProfileManager = new UserProfileManagerImpl(
                    this.getKnowledgePulseAppManager(),
                    this.getKnowledgeMatchWebservice(),
                    DbHelper.getInstance(this).getUserProfileDao(),
                    DbHelper.getInstance(this).getImageDao(),
                    DbHelper.getInstance(this).getAvatarDao());
        }

        return this.mUserProfileManager;
    }

    public VoucherServiceManager getVoucherServiceManager() {
        if (this.mVoucherServiceManager == null) {
            // Dependencies come from the getters and are created on demand. The manager caches
            // whatever it received.
            this.mVoucherServiceManager = new VoucherServiceManagerImpl(this.getKnowledgePulseAppManager(), this.getWebServiceHandler());
        }

        return this.mVoucherServiceManager;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Only stores the flag; nothing in this class reads it.
     */
    public void setInitialisationDone(boolean b) {
        this.initialisationDone = b;
    }

    public KFoxTracking getTracking() {
        if (this.trackingHelper == null) {
            // The instance is resolved from Koin on the first call and cached per application
            // instance, so Koin must already be started when this runs.
            this.trackingHelper = KoinJavaComponent.get(KFoxTracking.class);
        }
        return this.trackingHelper;
    }
}
