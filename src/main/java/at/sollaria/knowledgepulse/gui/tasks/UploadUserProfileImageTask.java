/*
 * Uploads a profile image through the user profile manager, then notifies the task observer with a
 * null result.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

public class UploadUserProfileImageTask extends ExceptionHandlingAsyncTask<Object, Void, Void> {
	/**
	 * Set after the superclass constructor has run, as it depends on mContext.
	 */
	UserProfileManager mUpMgr  = ((KnowledgePulseApplication)mContext.getApplicationContext()).getUserProfileManager();
	TaskObserver mTaskObserver;
	
	public UploadUserProfileImageTask(TaskObserver taskObserver, IExceptionHandler exh) {
		super(taskObserver.getContext(), exh);
		mTaskObserver = taskObserver;
	}
	
	@Override
	protected void onPreExecute() {		
		super.onPreExecute();
	}

	@Override
	public Void doInHandledBackground(Object... params) throws Exception {
		// params[0] must be a Long and params[1] a byte array. Other types fail with
		// ClassCastException, and fewer than two arguments fail with
		// ArrayIndexOutOfBoundsException.
		mUpMgr.uploadProfileImage((Long)params[0], (byte[])params[1]);
		return null;
	}

	@Override
	public void onHandledPostExecute(Void result) throws Exception {
		mTaskObserver.taskCompleted(this, result);		
	}
}
