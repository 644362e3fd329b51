/*
 * Keeps the app's per-install settings in one private SharedPreferences file and offers them as
 * getter and setter pairs for login state, active course and lesson, reminders, skinning, audio,
 * help and timestamps. Each preference accessor opens that same file again, and each write goes
 * through commit(), so the value is on disk before the setter returns. The constructor copies a
 * stored auth token into the static Session.AuthToken and caches the audio auto-play flag. Active
 * course and lesson ids are longs where 0 means none, and older String values under those keys are
 * turned into longs before each access. Server info is written here key by key but read back
 * through ServerInfoRepository, and isOnline combines the connectivity service with a server ping.
 */
package at.sollaria.knowledgepulse.logic.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository;
import at.sollaria.knowledgepulse.helpers.CrashHelper;
import at.sollaria.knowledgepulse.helpers.KAppUtil;
import at.sollaria.knowledgepulse.logic.helpers.SupportIdGenerator;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.webservice.impl.Session;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Default implementation of KnowledgePulseAppManager.
 *
 * The class implements a KnowledgePulseAppManager.
 *
 */
public class KnowledgePulseAppManagerImpl implements KnowledgePulseAppManager {
	/**
	 * Name of the one preferences file every accessor here opens; mode 0 passed with it is
	 * Context.MODE_PRIVATE.
	 */
	private static final String KP_PREFERENCES = "kpprefs";
	
	private static final String PREF_READ_INTRO = "readIntro";
	private static final String PREF_HELPSTATES = "helpState";
	private static final String PREF_DISPLAYED_USERNAME = "dispUsername";
	private static final String PREF_FIRSTRUN = "firstRun";
	/**
	 * Within this class the username, password and server url keys are only tested for presence by
	 * isUserAccountAvailable, and the token key is also read by the constructor.
	 */
	private static final String PREF_USERNAME = "userName";
	private static final String PREF_USERID = "userId";
	private static final String PREF_PASSWORD = "userPassword";
	private static final String PREF_AUTH_TOKEN = "userAuthToken";
	private static final String PREF_AUTH_TOKEN_EXPIRATION_DATE = "userAuthTokenExpirationDate";
	private static final String PREF_AUTH_TOKEN_SERVER_URL = "userAuthTokenServerUrl";
	private static final String PREF_SERVERURL = "serverUrl";
	/**
	 * Course and lesson keys hold longs; fixStringToLong converts any String still stored under
	 * them before they are read or written.
	 */
	private static final String PREF_ACTIVECOURSE = "activeCourse";
	private static final String PREF_ACTIVELESSON = "activeLesson";
	/**
	 * Holds only modes that CrashHelper.CrashReportingMode.fromStringOrNull accepts, because
	 * setCrashReportingMode drops any other value.
	 */
	private static final String PREF_CRASH_REPORTING = "crashReportingString";
	private static final String PREF_AUDIO_AUTO_PLAY = "audioAutoPlay";
	/**
	 * Created on first read by getCourseListNoveltyTimestamp if absent, so its getter never
	 * returns the 0 default after that call.
	 */
	private static final String PREF_COURSELIST_NOVELTY_TIMESTAMP = "courselistnoveltytime";
	private static final String PREF_LAST_UPDATE_OF_COURSELIST = "lastUpdateOfCourselist";
	private static final String PREF_LAST_UPDATE_OF_MATCHLIST = "lastUpdateOfMatchList";
	private static final String PREF_LAST_UPDATE_OF_STILLSUPPORTDIALOG = "lastUpdateOfStillSupportDialog";

	private static final String PREF_EULA_ACCEPTED ="eula.accepted";
	/**
	 * Key of the generated support id, written once by getSupportId and then only read.
	 */
	private static final String DATA_SUPPORT_ID = "SUPPORT_ID";
	
	/**
	 * key:      "reminderInterval"
	 * value:    interval in hours, stored as String
	 * default:  4
	 * 
	 */
    private static final String PREF_REMINDERINTERVAL           = "reminderInterval";
    
    /**
	 * key:      "reminderFrom"
	 * value:    Date in milliseconds
	 * default:  09:00 am
	 * 
	 */
    private static final String PREF_REMINDERFROM               = "reminderFrom";
    
    /**
	 * key:      "reminderTo"
	 * value:    Date in milliseconds
	 * default:  18:00
	 * 
	 */
    private static final String PREF_REMINDERTO                 = "reminderTo";
    
    /**
	 * key:      "reminderType"
	 * value:    reminder type, stored as String
	 * default:  REMINDER_DEFAULT
	 * 
	 */
	private static final String PREF_REMINDERTYPE               = "reminderType";

	/**
	 * Both reminder types are numeric strings, so they pass the parse check in
	 * getLearningReminderType, which falls back to REMINDER_DEFAULT for anything else.
	 */
	public static final String REMINDER_DEFAULT                 = "0";
    public static final String REMINDER_OFF                     = "1";
    
    private static final String PREF_LANGUAGE = "language";

	/**
	 * Stored for "no active course or lesson" and mapped back to null by the getters, so a real id
	 * of 0 also reads back as null.
	 */
	private static final Long NULL_ID = 0L;

    private static final String PREF_IS_TEST_RUNNING = "isTestRunning";

	/**
	 * isServerInfoAvailable requires seven of these server info keys (build date, name and type,
	 * default group id, default language, skinning file, version); the rest are written by
	 * setServerInfo but not checked.
	 */
	private static final String PREF_SERVERINFO_BUILDDATE = "siBuildDate";
	private static final String PREF_SERVERINFO_BUILDNAME = "siBuildName";
	private static final String PREF_SERVERINFO_BUILDTYPE = "siBuildType";
	private static final String PREF_SERVERINFO_DEFAULTGROUPID = "siDefaultGroupId";
	private static final String PREF_SERVERINFO_DEFAULTLANGUAGE = "siDefaultLanguage";
	private static final String PREF_SERVERINFO_SKINNINGFILE = "siSkinningFile";
	private static final String PREF_SERVERINFO_SKINNINGPATH = "siSkinningPath";
    private static final String PREF_SERVERINFO_VERSION = "siVersion";
	private static final String PREF_SERVERINFO_SERVERURL = "siServerPath";
	private static final String PREF_SERVERINFO_HASHALGO = "siPasswordType";
	private static final String PREF_SERVERINFO_KNOWLEDGEMATCH_ENABLED = "siKnowledgeMatchEnabled";
    private static final String PREF_SERVERINFO_LEARNING_ENABLED = "siLearningEnabled";
	private static final String PREF_SERVERINFO_AUXDATAPATTERN = "siAuxDataPattern";
	private static final String PREF_SERVERINFO_VOUCHERSERVICEURL = "siVoucherServiceUrl";

	private static final String PREF_SERVERINFO_SEARCHENGINE_INFORMATION = "siSearchEngines";
	private static final String PREF_SERVERINFO_DEFAULT_SEARCHENGINE = "siDefaultSearchEngine";
	private static final String PREF_SERVERINFO_FANCYCOURSELIST_ENABLED = "siFancyCourselistEnabled";
	private static final String PREF_SERVERINFO_FIXED_LESSONORDER = "siFixedLessonOrder";
	private static final String PREF_SERVERINFO_ORGEXPIRED = "siOrgExpired";

	private static final String PREF_SPEECH_ENABLED = "speechEnabled";

	private static final String PREF_READ_CORRECT_ANSWERS_ENABLED = "readCorrectAnswersEnabled";

	/**
	 * Both skin path keys are removed, not overwritten, when their setters get null, so their
	 * getters then return their null default.
	 */
	private static final String PREF_SERVERSKIN_PATH = "servSkinPath";
    private static final String PREF_COURSESKIN_PATH = "courseSkinPath";

	private Context context = null;

	private String mCrashReportingMode;

	/**
	 * Loaded in the constructor and refreshed from the preferences on every getEnableAudioAutoPlay
	 * call, so the getter never returns a value that differs from the stored one.
	 */
	private Boolean mEnableAudioAutoPlay;

	public KnowledgePulseAppManagerImpl(Context context) {
		super();

		this.context = context;

        // Uses the passed context directly rather than its application context; since the file
        // name is the same, it reads the same data as the other accessors.
        final SharedPreferences prefs = context.getSharedPreferences(KP_PREFERENCES, 0);

        // Preload entry "session" authtoken for usage during app runtime.
        String tokenFromPrefs = prefs.getString(PREF_AUTH_TOKEN, "");
        // Only a non-empty stored token replaces Session.AuthToken; with no stored token the
        // static field is left as it was.
        if (!StringUtils.isEmpty(tokenFromPrefs)) {
            Session.AuthToken = prefs.getString(PREF_AUTH_TOKEN, "");
        }

        mEnableAudioAutoPlay = prefs.getBoolean(PREF_AUDIO_AUTO_PLAY, false);
	}

	/**
	 * Indicates whether app is started the first time.
	 * @return true if app has not been started before
	 */
	public boolean isFirstApplicationRun() {

		// Starts as true, so both a null context and a missing key report a first run.
		boolean firstRun = true;
		if (this.context == null) {
			Timber.e("Error obtaining first application run. context is null.");
		} else {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);
			firstRun = prefs.getBoolean(PREF_FIRSTRUN, true);
			Timber.i("first application run: " + firstRun);
		}

		return firstRun;
	}

	/**
	 * Set application runned. FirstApplicationRun() returns
	 * false.
	 */
	@Override
	public void setApplicationRunned() {
		// With a null context nothing is stored, so isFirstApplicationRun keeps returning true.
		if (this.context != null) {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(PREF_FIRSTRUN, false);
			editor.commit();
		}
	}

	/**
	 * Indicates whether a useraccount is available: username + (password or auth token) + serverurl
	 * @return true if user is here
	 */public boolean isUserAccountAvailable() {

		boolean available = false;
		if (this.context != null) {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);
			// Tests presence only: a key holding an empty string still counts, and a username plus
			// token plus server url is enough without a password.
			if (prefs.contains(PREF_USERNAME)
					&& (prefs.contains(PREF_PASSWORD) || prefs.contains(PREF_AUTH_TOKEN))
					&& (prefs.contains(PREF_SERVERURL))) {
				available = true;
			} else {
				Timber.i("User account is not available.");
			}
		}

		return available;
	}/**
	 * Get active course id, from local memory
	 * @return returns active course id
	 */
	public Long getActiveCourseId() {
		Long result;
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        // Must run before getLong, because SharedPreferences.getLong throws ClassCastException
        // when the key still holds a String.
        fixStringToLong(prefs, PREF_ACTIVECOURSE);
        result = prefs.getLong(PREF_ACTIVECOURSE, NULL_ID);
        // Maps the stored sentinel back to null, e.g. a stored 0 returns null and a stored 17
        // returns 17.
        return result.equals(NULL_ID) ? null : result;
	}

	/**
	 * Set active course id, into local memory.
	 * @param id id of active course
	 */
	public void setActiveCourseId(Long id) {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        fixStringToLong(prefs, PREF_ACTIVECOURSE);
        final SharedPreferences.Editor editor = prefs.edit();
        if (id == null) {
            editor.putLong(PREF_ACTIVECOURSE, NULL_ID);
        } else {
            editor.putLong(PREF_ACTIVECOURSE, id);
        }
        editor.commit();
	}

    /**
     * Turns a String left under a long key into a long: "42" becomes 42L, while an unparsable
     * value such as "abc" is removed so the caller's getLong falls back to NULL_ID and the getter
     * returns null.
     */
    private void fixStringToLong(SharedPreferences prefs, String key) {
        try {
            // Throws ClassCastException once the key already holds a long; that is caught below
            // and makes the conversion a no-op after its first run.
            String data = prefs.getString(key, null);
            if (data != null) {
                SharedPreferences.Editor editor = prefs.edit();
                try {
                    editor.remove(key);
                    editor.putLong(key, Long.parseLong(data));
                    editor.commit();
                    Timber.i("Fixing preferences key " + key + " -> " + data);
                } catch (Exception e) {
                    Timber.w(e.getMessage());
                    // On a parse failure the key is removed, not kept, so the next getLong does
                    // not throw on the old String.
                    editor.remove(key);
                    editor.commit();
                    Timber.i("Clearing preferences key " + key + " -> " + data);
                }
            }
        } catch (ClassCastException e) {
            Timber.d("Key is not a String anymore: " + key + " " + e.getMessage());
        }
    }

	/**
	 * Get active lesson id, from local memory
	 * @return returns active lesson id
	 */
	public Long getActiveLessonId() {
		Long result;
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        fixStringToLong(prefs, PREF_ACTIVELESSON);
        result = prefs.getLong(PREF_ACTIVELESSON, NULL_ID);

        return result.equals(NULL_ID) ? null : result;
	}

	/**
	 * Set active lesson id, into local memory.
	 * @param id id of active lesson
	 */
	public void setActiveLessonId(Long id) {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        // This editor is taken before the conversion, which commits through its own editor; the
        // put and commit below then overwrite the key with the requested id.
        final SharedPreferences.Editor editor = prefs.edit();
        fixStringToLong(prefs, PREF_ACTIVELESSON);
        if (id == null) {
            editor.putLong(PREF_ACTIVELESSON, NULL_ID);
        } else {
            editor.putLong(PREF_ACTIVELESSON, id);
        }
        editor.commit();
		Timber.d("set " + id + " as active lesson id.");
	}

	/**
	 * checks whether app is online or not
	 * @return	true if online
	 */
	public boolean isOnline() {
		boolean online;
				
		// first check network availability
		ConnectivityManager cm =
				(ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all, so no server ping is attempted.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			online = ni.isConnected();
			if (online) {
				// second check server availability
                final KnowledgePulseApplication appContext = (KnowledgePulseApplication) context.getApplicationContext();

				// The ping runs only when the device reports a connected network, so offline
				// devices skip the server round trip.
				online = appContext.getWebServiceHandler().ping();
			}
		} else {
			online = false;
		}
		Timber.d("END isOnline() returning " + online);
		return online;
	}

	/**
	 * Indicates whether a serverinfo is available.
	 * @return true if serverinfo is there
	 */
	public boolean isServerInfoAvailable() {

		boolean result = true;
		if (this.context != null) {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);

			if (prefs != null) {
				// A serverinfo counts as present only when all seven required keys exist; their
				// values are not checked, so empty strings still pass.
				if (!(prefs.contains(PREF_SERVERINFO_BUILDDATE) && prefs.contains(PREF_SERVERINFO_BUILDNAME)
						&& prefs.contains(PREF_SERVERINFO_BUILDTYPE)
						&& prefs.contains(PREF_SERVERINFO_DEFAULTGROUPID)
						&& prefs.contains(PREF_SERVERINFO_DEFAULTLANGUAGE)
                        && prefs.contains(PREF_SERVERINFO_SKINNINGFILE)
						&& prefs.contains(PREF_SERVERINFO_VERSION)
						)) {
					result = false;
					Timber.w("ServerInfo is not available.!");
					// Logs every key in the file so a missing server info key can be traced from
					// the log.
					Timber.w(prefs.getAll().keySet().toString());
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		Timber.i("ServerInfo is " + (result ? "" : "not ") + "available.");
		return result;
	}

	/**
	 * Receive serverinfo.
	 * @return serverinfo
	 */
	public ServerInfo getServerInfo() {
        // Reads from the repository rather than from the keys written by setServerInfo, and
        // blockingGet holds the calling thread until the repository yields a value.
        return KoinJavaComponent.get(ServerInfoRepository.class).getCurrentServerInfo().blockingGet();
    }

	/**
	 * Set serverinfo.
	 * @param info
	 */
	@Override
	public void setServerInfo(ServerInfo info) {
		// A null info or context leaves every stored server info key untouched.
		if (info != null && (this.context != null)) {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);
			SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_SERVERINFO_BUILDDATE, info.getBuildDate());
            editor.putString(PREF_SERVERINFO_BUILDNAME, info.getBuildName());
            editor.putString(PREF_SERVERINFO_BUILDTYPE, info.getBuildType());
            // toString is called on the default group id and hash algorithm, so both must be
            // non-null for the write to reach commit.
            editor.putString(PREF_SERVERINFO_DEFAULTGROUPID, info.getDefaultGroupId().toString());
            editor.putString(PREF_SERVERINFO_DEFAULTLANGUAGE, info.getDefaultLanguage());
            editor.putString(PREF_SERVERINFO_SKINNINGFILE, info.getSkinningFile());
            editor.putString(PREF_SERVERINFO_SKINNINGPATH, info.getSkinningPath());
            editor.putString(PREF_SERVERINFO_VERSION, info.getVersion());
            editor.putString(PREF_SERVERINFO_SERVERURL, info.getServerUrl());
            editor.putString(PREF_SERVERINFO_HASHALGO, info.getHashAlgorithm().toString());
            editor.putBoolean(PREF_SERVERINFO_KNOWLEDGEMATCH_ENABLED, info.getEnableKnowledgeMatch());
            editor.putBoolean(PREF_SERVERINFO_LEARNING_ENABLED, info.getEnableLearning());
            editor.putString(PREF_SERVERINFO_AUXDATAPATTERN, info.getAuxDataPattern());
            editor.putString(PREF_SERVERINFO_VOUCHERSERVICEURL, info.getVoucherServiceUrl());

            editor.putBoolean(PREF_SERVERINFO_FANCYCOURSELIST_ENABLED, info.getEnableImagesCoursesView());

            editor.putBoolean(PREF_SERVERINFO_FIXED_LESSONORDER, info.getFixedLessonOrder());

            editor.putBoolean(PREF_SERVERINFO_ORGEXPIRED, info.getOrgExpired());


            editor.commit();
		}
	}

	/**
	 * Get preferred language, from local memory
	 * @return returns language
	 */
	public String getLanguage() {
		String language = "";
		if (this.context != null) {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);
			// Falls back to "de" when no language was ever set; with a null context the result is
			// the empty string instead.
			language = prefs.getString(PREF_LANGUAGE, "de");
		}
		return language;
	}

	/**
	 * Set preferred language, into local memory.
	 * @param language
	 */
	public void setLanguage(String language) {
		Timber.d("BEGIN setLanguage(String)");

        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_LANGUAGE, language);
        editor.commit();
		Timber.d("END setLanguage(String)");
	}

	/**
	 * Get preferred remindertype, from local memory
	 * @return returns reminder type
	 */
	public String getLearningReminderType() {

		String result = REMINDER_DEFAULT;

		if (this.context != null) {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);

			String defaultReminderType = REMINDER_DEFAULT;
			// Reads the raw string and keeps it only if it parses as an int, e.g. a stored "1"
			// returns "1" while a stored "x" returns REMINDER_DEFAULT.
			String type = prefs.getString(PREF_REMINDERTYPE, defaultReminderType);

			try{
				Integer.parseInt(type);
				result = type;
			} catch (NumberFormatException numberFormatException) {
				Timber.e(numberFormatException,"error parsing reminder type");
			}

		} else {
			// A null context yields an empty string, which callers must tell apart from the
			// numeric reminder types.
			result = "";
		}
		return result;
	}

	/**
	 * Set preferred remindertype, into local memory.
	 * @param type
	 */
	public void setLearningReminderType(String type) {
		Timber.d("BEGIN setLearningReminderType(String)");

        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        final SharedPreferences.Editor editor = prefs.edit();
        // Stores the type without checking it; an invalid value is replaced only when read back by
        // getLearningReminderType.
        editor.putString(PREF_REMINDERTYPE, type);
        editor.commit();

		Timber.d("END setLearningReminderType(String)");
	}

	/**
	 * Get preferred reminderinterval, from local memory.
	 * @return returns reminder interval
	 */
	public String getLearningReminderInterval() {

		String result;
		if (this.context != null) {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);

			// Default interval of 4 hours, used both when the key is missing and when the stored
			// value is not an int.
			String defInterval = "4";
			Timber.d("defInterval: " + defInterval);

			result = prefs.getString(PREF_REMINDERINTERVAL, defInterval);
			try{
				// Validation only: e.g. a stored "6" is returned as "6", while "abc" is replaced
				// by "4" below.
				Integer.parseInt(result);
			} catch (NumberFormatException numberFormatException) {
				result = defInterval;
				Timber.e(numberFormatException,"Can't parse reminder interval");
			}
			
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * Set preferred reminderinterval, into local memory.
	 * @param interval
	 */
	public void setLearningReminderInterval(String interval) {

        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_REMINDERINTERVAL, interval);
        editor.commit();
	}

	/**
	 * Get preferred starttime, from local memory.
	 * @return returns reminder start time
	 */
	public Date getLearningReminderFrom() {

		// This current time is returned only when the context is null.
		Date result = GregorianCalendar.getInstance().getTime();

		if (this.context != null) {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);

			// 9 a.m.
			GregorianCalendar defFromCal = new GregorianCalendar();
			// Builds today's date at 09:00:00 in the default time zone; milliseconds are not
			// reset, so at 14:23:05.678 the default is today 09:00:00.678.
			Date defFrom = defFromCal.getTime();
			defFrom.setHours(9);
			defFrom.setMinutes(0);
			defFrom.setSeconds(0);

			// The stored value is an absolute time in milliseconds, so its date part is the day it
			// was saved, while the default is recomputed for today on each call.
			result = new Date(prefs.getLong(PREF_REMINDERFROM,
					defFrom.getTime()));
		}

		return result;
	}

	/**
	 * Set preferred starttime, into local memory.
	 * @param from
	 */
	public void setLearningReminderFrom(Date from) {

        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);

        final SharedPreferences.Editor editor = prefs.edit();
        // from must be non-null, since only its millisecond value is stored.
        editor.putLong(PREF_REMINDERFROM, from.getTime());
        editor.commit();
	}

	/**
	 * Get preferred stoptime, from local memory.
	 * @return returns reminder stop time
	 */
	public Date getLearningReminderTo() {

		// As in getLearningReminderFrom, this current time is returned only when the context is
		// null.
		Date result = GregorianCalendar.getInstance().getTime();

		if (this.context != null) {
			SharedPreferences prefs = this.context.getApplicationContext()
					.getSharedPreferences(KP_PREFERENCES, 0);

			// 6 p.m.
			GregorianCalendar defToCal = new GregorianCalendar();
			// Default stop time is today at 18:00:00 in the default time zone, keeping the current
			// millisecond part.
			Date defTo = defToCal.getTime();
			defTo.setHours(18);
			defTo.setMinutes(0);
			defTo.setSeconds(0);

			result = new Date(prefs.getLong(PREF_REMINDERTO, defTo.getTime()));
		}

		return result;
	}

	/**
	 * Set preferred stoptime, into local memory.
	 * @param to
	 */
	public void setLearningReminderTo(Date to) {

        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);

        final SharedPreferences.Editor editor = prefs.edit();
        // to must be non-null; no check is made that it lies after the stored start time.
        editor.putLong(PREF_REMINDERTO, to.getTime());
        editor.commit();
	}

    public void sendFeedbackEmail(Context context, String address, String subject, String emailtext) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailtext);
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity,
        // such as the application context.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Wraps the send intent in a chooser titled from a string resource, so the user picks the
        // mail app.
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.choose_email_activity)));
    }

    /**
     * Returns null when no path is stored, which is the state setServerSkinningPath(null) leaves
     * behind by removing the key.
     */
    @Override
    public String getServerSkinningPath() {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        if (KAppUtil.isKApp(context)) {
            return prefs.getString(PREF_SERVERSKIN_PATH, null);
        } else {
            return prefs.getString(PREF_SERVERSKIN_PATH, null);
        }
    }

    @Override
    public void setServerSkinningPath(String serverSkinningPath) {

        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        final SharedPreferences.Editor editor = prefs.edit();
        // A null path removes the key instead of storing a value, so contains() is false
        // afterwards and the getter returns null.
        if (serverSkinningPath != null) {
            editor.putString(PREF_SERVERSKIN_PATH, serverSkinningPath);
        } else {
            editor.remove(PREF_SERVERSKIN_PATH);
        }
        editor.commit();
    }

    @Override
    public String getCourseSkinningPath() {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        // Returns null when no course skin path is stored, including after
        // setCourseSkinningPath(null) or performLogout.
        return prefs.getString(PREF_COURSESKIN_PATH, null);
    }

    @Override
    public void setCourseSkinningPath(String skinningPath) {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        final SharedPreferences.Editor editor = prefs.edit();
        if (skinningPath != null) {
            editor.putString(PREF_COURSESKIN_PATH, skinningPath);
        } else {
            editor.remove(PREF_COURSESKIN_PATH);
        }
        editor.commit();
    }

    @Override
    public boolean isSpeechEnabled() {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        // Speech output is off unless it was explicitly turned on.
        return prefs.getBoolean(PREF_SPEECH_ENABLED, false);
    }

    @Override
    public void setSpeechEnabled(boolean enabled) {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_SPEECH_ENABLED, enabled);
        editor.commit();
    }

    @Override
    public boolean isReadCorrectAnswersEnabled() {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        // Reading of correct answers is off unless it was explicitly turned on.
        return prefs.getBoolean(PREF_READ_CORRECT_ANSWERS_ENABLED, false);
    }

    @Override
    public void setReadCorrectAnswersEnabled(boolean enabled) {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_READ_CORRECT_ANSWERS_ENABLED, enabled);
        editor.commit();
    }

    public boolean isReadIntroEnabled() {
    	Timber.d("BEGIN isReadIntrosEnabled()");
        final SharedPreferences prefs = context.getApplicationContext()
        .getSharedPreferences(KP_PREFERENCES, 0);
        Timber.d("END isReadIntrosEnabled()");
        // Reading of intros is off until setReadIntroEnabled(true) has been stored.
        return prefs.getBoolean(PREF_READ_INTRO, false);
    }

    public void setReadIntroEnabled(boolean enabled) {
        final SharedPreferences prefs = context.getApplicationContext()
        .getSharedPreferences(KP_PREFERENCES, 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_READ_INTRO, enabled);
        editor.commit();
    }

    public int getHelpStates() {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        // Returns 0 when no help states were stored; setHelpStates replaces the whole int value.
        return prefs.getInt(PREF_HELPSTATES, 0);
    }

    public void setHelpStates(int states) {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_HELPSTATES, states);
        editor.commit();
    }

	@Override
	public Context getContext() {
		return this.context;
	}
	@Override
	public String getDisplayedUsername(){
		final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(KP_PREFERENCES, 0);
		// Returns "" when unset; after setDisplayedUsername(null) the key is gone, because
		// putString with null removes it, so the empty default is returned again.
		return prefs.getString(PREF_DISPLAYED_USERNAME,"");
	}
	@Override
	public void setDisplayedUsername(String uname){
		final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(KP_PREFERENCES, 0);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_DISPLAYED_USERNAME, uname);
		editor.commit();
	}

	@Override
	public long getLastTimeOfCourselistUpdate(){
		final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(KP_PREFERENCES, 0);
		// Returns 0 when the course list was never marked as updated, so any elapsed-time check
		// against it sees a very old update.
		return prefs.getLong(PREF_LAST_UPDATE_OF_COURSELIST,0);
	}
	@Override
	public void setLastTimeOfCourselistUpdate(long lastTime){
		final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(KP_PREFERENCES, 0);
		final  SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREF_LAST_UPDATE_OF_COURSELIST,lastTime);
		editor.commit();
	}

	@Override
	public long getLastTimeOfMatchListUpdate(){
		// getPreferences opens the same file as the other accessors, so this key lives beside the
		// course list timestamp.
		final SharedPreferences prefs = getPreferences();
		return prefs.getLong(PREF_LAST_UPDATE_OF_MATCHLIST,0);
	}
	@Override
	public void setLastTimeOfMatchListUpdate(long lastTime){
		final SharedPreferences prefs = getPreferences();
		final  SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREF_LAST_UPDATE_OF_MATCHLIST,lastTime);
		editor.commit();
	}

	@Override
	public long getLastTimeOfStillSupportDialog(){
		final SharedPreferences prefs = getPreferences();
		// Returns 0 until setLastTimeOfStillSupportDialog has stored a time.
		return prefs.getLong(PREF_LAST_UPDATE_OF_STILLSUPPORTDIALOG,0);
	}
	@Override
	public void setLastTimeOfStillSupportDialog(long lastTime){
		final SharedPreferences prefs = getPreferences();
		final  SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREF_LAST_UPDATE_OF_STILLSUPPORTDIALOG,lastTime);
		editor.commit();
	}

	@Override
	public boolean isTestRunning() {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        // Reads a flag that only setTestRunning writes; it defaults to false.
        return prefs.getBoolean(PREF_IS_TEST_RUNNING, false);
    }

    @Override
	public void setTestRunning(boolean running) {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(KP_PREFERENCES, 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_IS_TEST_RUNNING, running);
        editor.commit();
	}
	@Override
	public long getCourseListNoveltyTimestamp() {
		final SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences(KP_PREFERENCES, 0);
		// On the first call the current time is stored and then read back, so later calls return
		// that same first-read time until it is set again.
		if(!prefs.contains(PREF_COURSELIST_NOVELTY_TIMESTAMP)){
			setCourseListNoveltyTimestamp((new Date()).getTime());
		}
		return prefs.getLong(PREF_COURSELIST_NOVELTY_TIMESTAMP, 0);
	}
	@Override
	public void setCourseListNoveltyTimestamp(long timestamp) {
		final SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences(KP_PREFERENCES, 0);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREF_COURSELIST_NOVELTY_TIMESTAMP, timestamp);
		editor.commit();
	}

	@Override
	public Boolean getEnableAudioAutoPlay() {
		// Re-reads the stored flag on every call and updates the cached field with it.
		mEnableAudioAutoPlay = getPreferences().getBoolean(PREF_AUDIO_AUTO_PLAY, false);
		return mEnableAudioAutoPlay;
	}

	@Override
	public void setEnableAudioAutoPlay(Boolean enableAudioAutoPlay) {
		mEnableAudioAutoPlay = enableAudioAutoPlay;
        final SharedPreferences prefs = getPreferences();
        final SharedPreferences.Editor editor = prefs.edit();
        // putBoolean takes a primitive, so a null argument throws NullPointerException here after
        // the field has already been set to null.
        editor.putBoolean(PREF_AUDIO_AUTO_PLAY, enableAudioAutoPlay);
        editor.commit();
	}

    @Override
    public String getCrashReportingMode() {
        final SharedPreferences prefs = getPreferences();
        return prefs.getString(PREF_CRASH_REPORTING, "");
    }

    @Override
    public void setCrashReportingMode(String mode) {
        // Modes that CrashHelper.CrashReportingMode.fromStringOrNull does not recognise are
        // dropped without logging, leaving the previous mode in place; the getter returns "" if
        // none was ever stored.
        if (CrashHelper.CrashReportingMode.fromStringOrNull(mode) == null)
            return;
        Timber.i("Set PREF_CRASH_REPORTING to " + mode);

        final SharedPreferences prefs = getPreferences();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_CRASH_REPORTING, mode);
        editor.commit();
    }

    @Override
    public void performLogout() {
        // Clears only the displayed name, active ids and skinning paths; username, password, token
        // and server url keys stay, so isUserAccountAvailable can still return true afterwards.
        Timber.w("performLogout called, some local prefernces will be cleared");

        //delete the displayed username
        setDisplayedUsername(null);

        //no courses and lessons are active
        setActiveCourseId(null);
        // Both ids are reset to NULL_ID, so getActiveCourseId and getActiveLessonId then return
        // null.
        setActiveLessonId(null);

        //delete stored server and course skinning paths
        setServerSkinningPath(null);
        setCourseSkinningPath(null);
    }

    @Override
    public String getSupportId() {

        final SharedPreferences preferences = getPreferences();
        // Generates and stores an id only when none exists, so every later call returns the same
        // id for this install.
        if (!preferences.contains(DATA_SUPPORT_ID)) {
            final SupportIdGenerator supportIdGenerator = new SupportIdGenerator();
            final String userUuid = supportIdGenerator.generateId();

            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString(DATA_SUPPORT_ID, userUuid);
            editor.commit();
        }
        // After the commit above the key is present, so the empty default is returned only if the
        // key is removed in between.
        return preferences.getString(DATA_SUPPORT_ID, "");
    }

    @Override
    public DateFormat getDisplayTimeFormat() {
        // Returns a new 24-hour HH:mm formatter on each call, so callers never share one
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("HH:mm");
    }

    @Override
	public SharedPreferences getPreferences() {
		// Opens the same file as all other accessors through the application context.
		return context.getApplicationContext().getSharedPreferences(KP_PREFERENCES, 0);
	}
}
