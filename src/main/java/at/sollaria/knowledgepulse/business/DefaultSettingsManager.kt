/*
 * Persists user, session and server settings for the app behind the SettingsManager interface.
 * Ordinary values go to a private SharedPreferences file through typed get and put helpers, and
 * every write passes through performEdit. The password and auth token go to an
 * EncryptedSharedPreferences store instead, and plaintext copies left from an older layout are
 * read as a fallback or migrated. Course and lesson ids, the test flag and the match list
 * timestamp are held by KnowledgePulseAppManager rather than in either file. Writes commit
 * synchronously and log failures instead of throwing, and clearUserData resets the stored user
 * state and then asks the app manager to log out.
 */
package at.sollaria.knowledgepulse.business

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.security.crypto.MasterKeys
import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.webservice.impl.Session
import timber.log.Timber

/**
 * The context opens both preference files and reads connectivity, locale and string resources,
 * while appManager owns the state this class forwards to it.
 */
class DefaultSettingsManager(private val context: Context, private val appManager: KnowledgePulseAppManager) : SettingsManager {

    @Suppress("KDocMissingDocumentation")
    companion object {

        /**
         * Name of the plain preferences file used by preferences().
         */
        const val KP_PREFERENCES = "kpprefs"
        /**
         * Name of the encrypted preferences file used by secretPreferences().
         */
        const val SECRET_PREFERENCES = "SECRET_PREFERENCES"

        val REMINDER_DEFAULT = "0"
        val REMINDER_OFF = "1"

        /**
         * These key strings are what is stored on the device, so renaming one makes values already
         * saved under the old name unreachable.
         */
        private const val PREF_FIRSTRUN = "firstRun"
        private const val PREF_SERVERURL = "serverUrl"
        private const val PREF_DISPLAYED_USERNAME = "dispUsername"
        private const val PREF_USERID = "userId"
        private const val PREF_USERNAME = "userName"
        private const val PREF_NICKNAME = "nickName"

        /**
         * The password and auth token keys are used in both the encrypted and the plain file,
         * which lets the getters find values in either place.
         */
        private const val PREF_PASSWORD = "userPassword"
        private const val PREF_AUTH_TOKEN = "userAuthToken"
        private const val PREF_ACTIVE_SERVER_URL = "userActiveServerUrl"
        private const val PREF_AUTH_TOKEN_SERVER_URL = "userAuthTokenServerUrl"
        private const val PREF_AUTH_TOKEN_EXPIRATION_DATE = "userAuthTokenExpirationDate"
        private const val STATE_DONE_INTROCOURSE = "STATE_DONE_INTROCOURSE"
        private const val STATE_USER_TRACKING_ASKED = "STATE_USER_TRACKING_ASKED"
        private const val PREF_USER_TRACKING_ALLOWED = "PREF_USER_TRACKING_ALLOWED"

        private const val PREF_SERVERINFO_BUILDDATE = "siBuildDate"
        private const val PREF_SERVERINFO_BUILDNAME = "siBuildName"
        private const val PREF_SERVERINFO_BUILDTYPE = "siBuildType"
        private const val PREF_SERVERINFO_DEFAULTGROUPID = "siDefaultGroupId"
        private const val PREF_SERVERINFO_DEFAULTLANGUAGE = "siDefaultLanguage"
        private const val PREF_SERVERINFO_SKINNINGFILE = "siSkinningFile"
        private const val PREF_SERVERINFO_VERSION = "siVersion"

        private const val PREF_SERVERINFO_DEFAULT_SEARCHENGINE = "siDefaultSearchEngine"
        private const val PREF_SERVERINFO_SEARCHENGINE_INFORMATION = "siSearchEngines"

        private const val PREF_ACTIVECOURSE = "activeCourse"
        private const val PREF_ACTIVELESSON = "activeLesson"
        private const val PREF_LANGUAGE = "language"

        private const val PREF_REMINDERTYPE = "reminderType"
        private const val PREF_REMINDERFROM = "reminderFrom"
        private const val PREF_REMINDERTO = "reminderTo"
        private const val PREF_REMINDERINTERVAL = "reminderInterval"

        private const val PREF_SERVERINFO_SKINNINGPATH = "siSkinningPath"
        private const val PREF_SERVERINFO_SERVERURL = "siServerPath"
        private const val PREF_SERVERSKIN_PATH = "servSkinPath"
        private const val PREF_COURSESKIN_PATH = "courseSkinPath"

        private const val PREF_SPEECH_ENABLED = "speechEnabled"
        private const val PREF_READ_CORRECT_ANSWERS_ENABLED = "readCorrectAnswersEnabled"
        private const val PREF_READ_INTRO = "readIntro"
        private const val PREF_HELPSTATES = "helpState"
        private const val PREF_LAST_UPDATE_OF_COURSELIST = "lastUpdateOfCourselist"
        private const val PREF_LAST_UPDATE_OF_MATCHLIST = "lastUpdateOfMatchList"
        private const val PREF_LAST_UPDATE_OF_STILLSUPPORTDIALOG = "lastUpdateOfStillSupportDialog"
        private const val PREF_IS_TEST_RUNNING = "isTestRunning"
        private const val DATA_SUPPORT_ID = "SUPPORT_ID"
        private const val PREF_COURSELIST_NOVELTY_TIMESTAMP = "courselistnoveltytime"


        private const val PREF_SERVERINFO_HASHALGO = "siPasswordType"
        private const val PREF_SERVERINFO_LEARNING_ENABLED = "siLearningEnabled"
        private const val PREF_SERVERINFO_KNOWLEDGEMATCH_ENABLED = "siKnowledgeMatchEnabled"
        private const val PREF_SERVERINFO_AUXDATAPATTERN = "siAuxDataPattern"
        private const val PREF_SERVERINFO_FANCYCOURSELIST_ENABLED = "siFancyCourselistEnabled"
        private const val PREF_SERVERINFO_VOUCHERSERVICEURL = "siVoucherServiceUrl"

        private const val PREF_SERVERINFO_FIXED_LESSONORDER = "siFixedLessonOrder"
        private const val PREF_SERVERINFO_ORGEXPIRED = "siOrgExpired"

        private const val PREF_AUDIO_AUTO_PLAY = "audioAutoPlay"

        private const val PREF_CRASH_REPORTING="crashReportingString"

    }

    @Suppress("KDocMissingDocumentation")
    override fun checkOnline(): Boolean {
        // The result is the connected state of the active network. A missing ConnectivityManager
        // or no active network gives false, and any thrown error is logged and gives true, so a
        // failed check counts as online.
        try {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

            val networkInfo = connMgr?.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }catch (t: Throwable){
            Timber.w(t,"Got error, return true for checkOnline")
        }
        return true
    }

    @Suppress("KDocMissingDocumentation")
    override fun hasTokenAndUser(): Boolean {
        // A blank token or a user id of 0, the default for a missing key, means there are no
        // usable credentials. Reading authToken here can itself trigger the plaintext migration
        // write.
        return authToken.isNotBlank() && userId != 0L
    }

    @Suppress("KDocMissingDocumentation")
    override fun checkIsLoggedin(): Boolean {
        // Because of short-circuit evaluation, connectivity is only queried when credentials are
        // present.
        return hasTokenAndUser() && checkOnline()
    }

    @Suppress("KDocMissingDocumentation")
    override var userId: Long
        get() {
        // A missing key reads as 0, which hasTokenAndUser treats as no user.
        return getLong(PREF_USERID)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putLong(PREF_USERID, value)
    }

    @Suppress("KDocMissingDocumentation")
    override val password: String?
        get() {
        // A blank encrypted value, whether missing or empty, falls back to the plaintext entry,
        // which setPassword leaves filled when the encrypted write did not take.
        return getSecretString(PREF_PASSWORD).ifBlank { getString(PREF_PASSWORD) }
    }

    @Suppress("KDocMissingDocumentation")
    fun setPassword(value: String) {
        putSecretString(PREF_PASSWORD, value)
        // putSecretString swallows keystore errors, so the plaintext copy is blanked only once the
        // encrypted store holds the value.
        putString(PREF_PASSWORD, if (runCatching { getSecretString(PREF_PASSWORD) }.getOrNull() == value) "" else value)
    }

    @Suppress("KDocMissingDocumentation")
    override var authTokenExpirationDate: Long
        get() {
        return getLong(PREF_AUTH_TOKEN_EXPIRATION_DATE)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putLong(PREF_AUTH_TOKEN_EXPIRATION_DATE, value)
    }

    @Suppress("KDocMissingDocumentation")
    override var userName: String
        get() {
        return getString(PREF_USERNAME)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putString(PREF_USERNAME, value)
    }

    @Suppress("KDocMissingDocumentation")
    override var displayName: String
        get() {
        return getString(PREF_DISPLAYED_USERNAME)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putString(PREF_DISPLAYED_USERNAME, value)
    }

    @Suppress("KDocMissingDocumentation")
    override var nickName: String
        get() {
        return getString(PREF_NICKNAME)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putString(PREF_NICKNAME, value)
    }

    @Suppress("KDocMissingDocumentation")
    override var authToken: String
        get() {
        // A plaintext token from an older store takes precedence over the encrypted one. It is
        // copied into the encrypted store only when that store is still blank, then the plaintext
        // entry is blanked once the encrypted store holds a token. The next call therefore reads
        // the encrypted value. If both stores held
        // different tokens, this call returns the plaintext one but the encrypted one is kept.
        val secure = getSecretString(PREF_AUTH_TOKEN)
        val insecure = getString(PREF_AUTH_TOKEN)

        return if(insecure.isNotBlank()) {
            Timber.i("Migration of unsecure authtoken")
            if(secure.isBlank()) {
                putSecretString(PREF_AUTH_TOKEN, insecure)
                Timber.i("Saved authToken as secure String")
            }
            // The encrypted store is read again because putSecretString reports no failure. The
            // plaintext entry is blanked only if that read returns exactly the migrated token, or
            // if an encrypted token already existed.
            if(secure.isNotBlank() || runCatching { getSecretString(PREF_AUTH_TOKEN) }.getOrNull() == insecure) {
                putString(PREF_AUTH_TOKEN, "")
                Timber.i("removed unsecure plaintext authToken")
            }
            insecure
        } else {
            secure
        }
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        // The encrypted write comes first, then the plaintext entry is blanked unconditionally,
        // and then Session.AuthToken is updated so the in-memory session uses the same value.
        // Assigning "" clears both stores and the session, which clearUserData relies on.
        putSecretString(PREF_AUTH_TOKEN, value)
        putString(PREF_AUTH_TOKEN, "")
        Session.AuthToken = value
    }

    @Suppress("KDocMissingDocumentation")
    override var lastUpdateOfMatchList: Long
        get() {
        // The timestamp comes from the app manager, not from either preferences file.
        return appManager.getLastTimeOfMatchListUpdate()
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        appManager.setLastTimeOfMatchListUpdate(value)
    }

    @Suppress("KDocMissingDocumentation")
    override var authTokenServerName: String
        get() {
        return getString(PREF_AUTH_TOKEN_SERVER_URL)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putString(PREF_AUTH_TOKEN_SERVER_URL, value)
    }

    @Suppress("KDocMissingDocumentation")
    override var activeServerUrl: String
        get() {
        // An empty stored value is replaced by the bundled default_server_uri resource. Because
        // the setter stores its input unchanged, writing "" and reading back gives the default.
        val activeServerUrl = getString(PREF_ACTIVE_SERVER_URL)
        //prevent invalid state
        if (activeServerUrl.isEmpty()) {
            return context.getString(R.string.default_server_uri)
        }
        return activeServerUrl
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putString(PREF_ACTIVE_SERVER_URL, value)
    }

    @Suppress("KDocMissingDocumentation")
    override var oldServerUrl: String?
        get() {
        return getString(PREF_SERVERURL)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        // Null is stored as "", so after a null write the getter returns "" rather than null.
        putString(PREF_SERVERURL, value ?: "")
    }

    @Suppress("KDocMissingDocumentation")
    override var hasDoneIntroCourse: Boolean
        get() {
        // A missing boolean key reads as false, so a fresh install has not done the intro course
        // and has neither been asked about nor allowed tracking.
        return getBoolean(STATE_DONE_INTROCOURSE)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putBoolean(STATE_DONE_INTROCOURSE, value)
    }

    @Suppress("KDocMissingDocumentation")
    override var userTrackingAllowed: Boolean
        get() {
        return getBoolean(PREF_USER_TRACKING_ALLOWED)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putBoolean(PREF_USER_TRACKING_ALLOWED, value)
    }

    @Suppress("KDocMissingDocumentation")
    override var userTrackingAsked: Boolean
        get() {
        return getBoolean(STATE_USER_TRACKING_ASKED)
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        putBoolean(STATE_USER_TRACKING_ASKED, value)
    }

    @Suppress("KDocMissingDocumentation")
    override var activeCourseId: Long?
        get() {
        // Null from the app manager means no active course, and clearUserData sets it that way.
        return appManager.getActiveCourseId()
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        appManager.setActiveCourseId(value)
    }
    
    @Suppress("KDocMissingDocumentation")
    override var activeLessonId: Long?
        get() {
        return appManager.getActiveLessonId()
    }
    
    @Suppress("KDocMissingDocumentation")
        set(value) {
        appManager.setActiveLessonId(value)
    }

    @Suppress("KDocMissingDocumentation")
    override var testRunning: Boolean
        get() {
        return appManager.isTestRunning()
    }

    @Suppress("KDocMissingDocumentation")
        set(value) {
        appManager.setTestRunning(value)
    }

    @Suppress("KDocMissingDocumentation")
    override fun deviceLanguage(): String {
        // Any null along the configuration chain gives "". The locale's language code is
        // lower-cased with the default locale.
        return context.resources?.configuration?.locale?.language?.toLowerCase() ?: ""
    }

    private fun preferences(): SharedPreferences {
        // The application context is used so that the same named file is opened whatever context
        // this class was given.
        return context.applicationContext.getSharedPreferences(KP_PREFERENCES, Context.MODE_PRIVATE)
    }

    private fun getString(key: String, defValue: String = ""): String {
        // A missing key yields defValue, empty by default.
        return preferences().getString(key, defValue)!!
    }

    private fun secretPreferences(): SharedPreferences {

        // From API level M, the master key is built from the AES256_GCM key spec, and below that
        // from the builder's defaults. A new key and a new encrypted preferences instance are
        // created on each call, so every secret read or write repeats the keystore setup.
        val masterKey = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MasterKey.Builder(context).setKeyGenParameterSpec(MasterKeys.AES256_GCM_SPEC).build()
        } else {
            MasterKey.Builder(context).build()
        }

        // Key names are encrypted with deterministic AES256-SIV so that lookups by name still
        // match, and values with AES256-GCM.
        return EncryptedSharedPreferences.create(
            context, SECRET_PREFERENCES, masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun getSecretString(key: String, defValue: String = ""): String {
        // Failures while opening the encrypted store are not caught here, so they reach the
        // caller. The password getter lets them through, and the authToken getter reads outside
        // runCatching as well.
        return secretPreferences().getString(key, defValue)!!
    }

    private fun putSecretString(key: String, value: String) {
        try {
            val editor = secretPreferences().edit()
            editor.putString(key, value)

            // Only the key name is logged, and the value is masked.
            Timber.i("Saving secret String: $key -> ****")
            // commit writes synchronously. Its boolean result is ignored, and any exception,
            // including one from opening the store, is logged and dropped.
            editor.commit()
        } catch (e: Throwable) {
            Timber.w(e, "Could not perform editor: ${e.message}")
        }
    }

    private fun putString(key: String, value: String) {
        performEdit { editor ->
            editor.putString(key, value)
            // the password is never written to the log
            val loggedValue = if (key == PREF_PASSWORD) "****" else value
            Timber.i("Saving String: $key -> $loggedValue")
        }
    }

    private fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        // A missing key yields defValue, false by default.
        return preferences().getBoolean(key, defValue)
    }

    private fun putBoolean(key: String, value: Boolean) {
        performEdit { editor ->
            editor.putBoolean(key, value)
            Timber.i("Saving Boolean: $key -> $value")
        }
    }

    @Suppress("KDocMissingDocumentation")
    override fun getCache(key: String): Long {
        // Cache keys are chosen by the caller and stored in the plain file. clearUserData later
        // sets any key containing CACHE_ to 0, so a missing entry and a reset entry both read as
        // 0.
        return this.getLong(key, 0)
    }

    @Suppress("KDocMissingDocumentation")
    override fun setCache(key: String, value: Long) {
        this.putLong(key, value)
    }

    private fun getLong(key: String, defValue: Long = 0L): Long {
        // A missing key yields defValue, 0 by default.
        return preferences().getLong(key, defValue)
    }

    private fun putLong(key: String, value: Long) {
        performEdit { editor ->
            editor.putLong(key, value)
            Timber.i("Saving Long: $key -> $value")
        }
    }

    /**
     * Each call opens one editor, lets func stage its changes and commits them synchronously, so
     * the value is on disk when this returns. An exception thrown by func or by the commit is
     * logged, and any staged change that was not committed is dropped.
     */
    private fun performEdit(func: (SharedPreferences.Editor) -> Unit) {
        try {
            val editor = preferences().edit()
            func(editor)
            editor.commit()
        } catch (e: Throwable) {
            Timber.w(e, "Could not perform editor: ${e.message}")
        }
    }

    @Suppress("KDocMissingDocumentation")
    override fun clearUserData() {
        // The course and lesson ids are cleared through the app manager before it is asked to log
        // out.
        activeCourseId = null
        activeLessonId = null
        userId = 0
        userName = ""

        // Every key in the plain file is scanned. A key containing CACHE_, such as one passed to
        // setCache, is set to 0 rather than removed, and getCache reads 0 either way.
        for (key in preferences().all.keys){
            Timber.i("check for cache keys and delete: $key")
            if  (key.contains("CACHE_")){
                Timber.i("RESET settings cache: $key")
                putLong(key, 0)
            }
        }
        // At this point the auth token and its server name are still stored, because they are
        // cleared only after the logout call.
        appManager.performLogout()

        // These assignments go through the setters. The token blanks both stores and
        // Session.AuthToken, after which hasTokenAndUser returns false.
        authToken = ""
        authTokenServerName = ""
        authTokenExpirationDate = 0
        lastUpdateOfMatchList = 0
        // The active server URL is reset by storing the bundled default explicitly rather than an
        // empty string.
        activeServerUrl = context.getString(R.string.default_server_uri)
        hasDoneIntroCourse = false
    }
}
