/*
 * Application-wide settings and state, exposed mostly as getter/setter pairs. It covers server
 * info, the active course and lesson, speech options, language, reminder settings, timestamps,
 * help states and crash reporting mode. It also provides the Android Context and
 * SharedPreferences, plus actions such as logout and sending a feedback email.
 * VoucherServiceManagerImpl reads both its voucher URL and its server URL from getServerInfo.
 */
package at.sollaria.knowledgepulse.logic.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;

import java.text.DateFormat;
import java.util.Date;

public interface KnowledgePulseAppManager {

	/**
	 * Lets callers check for server info before calling getServerInfo, whose result is
	 * dereferenced directly by VoucherServiceManagerImpl.
	 */
	public boolean isServerInfoAvailable();
	public ServerInfo getServerInfo();
	public void setServerInfo(ServerInfo serverInfo);
	public Context getContext();
	/**
	 * Boxed Long, so an implementation can return null when no lesson or course is active.
	 */
	public Long getActiveLessonId();
	public Long getActiveCourseId();
    public void setActiveLessonId(Long lessonId);
    public void setActiveCourseId(Long courseId);
    public String getDisplayedUsername();
	public void setDisplayedUsername(String username);
	public boolean isUserAccountAvailable();
	public boolean isSpeechEnabled();
	public boolean isReadCorrectAnswersEnabled();
    public boolean isReadIntroEnabled();
	public void setSpeechEnabled(boolean enabled);
	public void setReadCorrectAnswersEnabled(boolean enabled);
	public void setReadIntroEnabled(boolean enabled);
	public boolean isOnline();
	public SharedPreferences getPreferences();
	public void setLanguage(String language);
	public String getLanguage();
	public boolean isTestRunning();
	public void setTestRunning(boolean testRunning);

	public long getLastTimeOfCourselistUpdate();
	public void setLastTimeOfCourselistUpdate(long lastTimeOfCourselistUpdate);

	public long getLastTimeOfMatchListUpdate();
	public void setLastTimeOfMatchListUpdate(long lastTimeOfMatchListUpdate);

	public boolean isFirstApplicationRun();
    public void setApplicationRunned();
    
    public String getCourseSkinningPath();
    public void setCourseSkinningPath(String skinningPath);
    public String getServerSkinningPath();
    public void setServerSkinningPath(String skinningPath);

	public String getSupportId();
    
    public String getLearningReminderType();
    public void setLearningReminderType(String type);
    public String getLearningReminderInterval();
    public void setLearningReminderInterval(String interval);
    public Date getLearningReminderFrom();
    public void setLearningReminderFrom(Date from);
    public Date getLearningReminderTo();
    public void setLearningReminderTo(Date to);
    /**
     * Boxed Boolean, so a null return is possible and callers comparing it must allow for that.
     */
    public Boolean getEnableAudioAutoPlay();
	public void setEnableAudioAutoPlay(Boolean value);

	public void performLogout();
	public int getHelpStates();
	public void setHelpStates(int helpStates);

	public long getLastTimeOfStillSupportDialog();
	public void setLastTimeOfStillSupportDialog(long lastTimeOfStillSupportDialog);

	public String getCrashReportingMode();
	public void setCrashReportingMode(String crashReportingMode);

	public DateFormat getDisplayTimeFormat();

	public void sendFeedbackEmail(Context context, String recipient, String subject, String message);

	public long getCourseListNoveltyTimestamp();
	public void setCourseListNoveltyTimestamp(long courseListNoveltyTimestamp);
}
