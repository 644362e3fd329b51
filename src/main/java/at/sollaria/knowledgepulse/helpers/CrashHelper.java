/*
 * Wraps Crashlytics so that crash reports, log lines and course context are sent only when the
 * stored crash-reporting mode allows it. In initialize, isLoggingAllowed reads the mode and stores
 * ANONYMOUS when it is missing or unknown. Only then is Fabric started and an active singleton
 * installed; otherwise, or if startup throws, an inactive one is installed. Each instance method
 * checks the active flag first, so getInstance can be used before or after initialization. The
 * Fabric handle is static and shared by all instances.
 */
package at.sollaria.knowledgepulse.helpers;

import android.app.Activity;
import android.util.Log;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

/**
 * This class is a helper class to log crashes and values regarding crashes in the app
 * using Crashlytics
 */
public class CrashHelper {
    
    public static final String APP_ID_KNOWLEDGEFOX = "YOUR_FIREBASE_PROJECT_ID";
    
    //config
    public static final String SUPPORT_ID = "SUPPORT_ID";
    
    //own keys for optionalwrite and keys
    public static final String KEY_COURSE = "COURSE";
    public static final String KEY_LESSON = "LESSON";
    public static final String KEY_CARD = "CARD";
    public static final String KEY_SOCIAL_LOGIN = "SOCIAL_LOGIN";
    
    //android.util.Log levels for log
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    
    private static CrashHelper instance;
    /**
     * The constructor overwrites this field, so building an inactive helper with null clears it,
     * and a later initialize then creates Fabric again.
     */
    private static Fabric fabric;
    
    private final boolean active;
    
    private CrashHelper(Fabric fabric, boolean active) {
        CrashHelper.fabric = fabric;
        this.active = active;
    }
    
    public static CrashHelper getInstance() {
        // Until initialize has stored an instance, each call returns a fresh inactive helper and
        // never null, so logging calls do nothing.
        return instance == null ? new CrashHelper(null, false) : instance;
    }
    
    public static void initialize(KnowledgePulseApplication app, Activity mainActivity) {
        KnowledgePulseAppManager appManager = app.getKnowledgePulseAppManager();
        
        String supportId = null;
        try {
            // A failure here is tolerated: supportId stays null, and the support id fields are
            // cleared below if reporting is active.
            supportId = appManager.getSupportId();
        } catch (Exception e) {
            Timber.w("Cannot fetch support Id");
            Timber.w(e.getMessage());
        }
        
        // This must run before the mode is read again below, because it may store ANONYMOUS as the
        // default.
        if (isLoggingAllowed(app)) {
            //initialize active Crashlytics with provider
            try {
                // Fabric is set up only once, and the activity context is preferred when one is
                // given.
                if (fabric == null) {
                    if (mainActivity != null) {
                        fabric = Fabric.with(mainActivity, new Crashlytics());
                    } else {
                        fabric = Fabric.with(app, new Crashlytics());
                    }
                }
                instance = new CrashHelper(fabric, true);
    
                CrashReportingMode mode = CrashReportingMode.fromStringOrNull(appManager.getCrashReportingMode());
                if (mode != null) {
                    Timber.i("Setting more configuration options regarding config mode " + mode);
                    
                    // The user is identified only in WITH_SUPPORT_ID mode with a known support id.
                    // In every other case both fields are set to empty strings, so no earlier
                    // value stays set.
                    if (mode.equals(CrashReportingMode.WITH_SUPPORT_ID) && supportId != null) {
                        Timber.i("Got permission to use supportId " + supportId);
                        Crashlytics.setString(SUPPORT_ID, supportId);
                        Crashlytics.setUserIdentifier(supportId);
                    } else {
                        Timber.i("No permission to use supportId, clear fields");
                        Crashlytics.setString(SUPPORT_ID, "");
                        Crashlytics.setUserIdentifier("");
                    }
                }
                
                Timber.i("initialized active with Crashlytics");
            } catch (Exception e) {
                Timber.e(e, e.getMessage());
                Timber.e(e, "Crashlytics does not work!");
                
                // Any startup failure leaves an inactive helper, so later calls skip Crashlytics.
                instance = new CrashHelper(null, false);
            }
        } else {
            //initialize inactive Crashlytics
            Timber.i("initialized inactive with Crashlytics");
            instance = new CrashHelper(null, false);
        }
    }
    
    /**
     * This has a side effect: a missing or unrecognised stored value, e.g. lower-case "anonymous",
     * is replaced by ANONYMOUS before deciding. OFF gives false, while ANONYMOUS and
     * WITH_SUPPORT_ID give true.
     */
    public static boolean isLoggingAllowed(KnowledgePulseApplication app) {
        KnowledgePulseAppManager appManager = app.getKnowledgePulseAppManager();
        String crashReportingMode = appManager.getCrashReportingMode();
        CrashReportingMode mode = CrashReportingMode.fromStringOrNull(crashReportingMode);
        if (mode == null) {
            Timber.i("On first start, crashReportingMode is null! Set it to 'anonymized' as a better default");
            appManager.setCrashReportingMode(CrashReportingMode.ANONYMOUS.name());
            
            mode = CrashReportingMode.fromStringOrNull(appManager.getCrashReportingMode());
        }
        
        boolean result = (mode != null) && mode.active;
        Timber.i(String.format("CrashReports allowed: debug:%b settings:%s => %b", false, mode, result));
        
        return result;
    }
    
    public static void globalLogException(Throwable throwable) {
        CrashHelper instance = CrashHelper.getInstance();
        if (instance != null) {
            instance.logException(throwable);
        }
    }
    
    public void logException(Throwable throwable) {
        if (active) {
            // Unlike log, this call is not wrapped in a try block.
            Crashlytics.logException(throwable);
        }
    }
    
    public void log(int priority, String tag, String message) {
        if (active) {
            try {
                Crashlytics.log(priority, tag, message);
            } catch (Exception e) {
                Timber.e(e, e.getMessage());
                Timber.e(e, "Crashlytics does not work!");
            }
        }
    }
    
    public void logCourse(Course course, Lesson lesson, Card card) {
        if (!active) {
            return;
        }
        
        optionalWrite(KEY_COURSE, course);
        optionalWrite(KEY_LESSON, lesson);
        optionalWrite(KEY_CARD, card);
    }
    
    /**
     * Null values are skipped rather than written, so the key keeps whatever value it last had.
     */
    public void optionalWrite(String key, Object value) {
        if (active && value != null) {
            Crashlytics.setString(key, value.toString());
        }
    }
    
    public enum CrashReportingMode {
        OFF(false),
        ANONYMOUS(true),
        WITH_SUPPORT_ID(true);
        
        private final boolean active;
        
        CrashReportingMode(boolean active) {
            this.active = active;
        }
        
        /**
         * Throws NullPointerException for a null mode, and fromStringOrNull can return null, so
         * check its result first.
         */
        public static boolean isEnabled(CrashReportingMode crashReportingMode) {
            return crashReportingMode.active;
        }
        
        /**
         * Enum names are matched exactly and case-sensitively; unknown names are logged and mapped
         * to null, the same as null input.
         */
        public static CrashReportingMode fromStringOrNull(String mode) {
            if (mode == null) {
                return null;
            }
            try {
                return CrashReportingMode.valueOf(mode);
            } catch (IllegalArgumentException e) {
                Timber.w("Cannot set CrashHelper.CrashReportingMode to: " + mode);
                return null;
            }
        }
    }
}
