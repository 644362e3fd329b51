/*
 * Assigns an avatar to the current user through the user profile manager, then notifies the task
 * observer with a null result.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

public class SetAvatarTask extends ExceptionHandlingAsyncTask<Avatar, Void, Void> {
	/**
	 * Initialized after the superclass constructor, which must already have set mContext.
	 */
	UserProfileManager mUpMgr  = ((KnowledgePulseApplication)mContext.getApplicationContext()).getUserProfileManager();
	TaskObserver mTaskObserver;
	
	public SetAvatarTask(TaskObserver taskObserver, IExceptionHandler exh) {
		super(taskObserver.getContext(), exh);
		mTaskObserver = taskObserver;
	}
	
	@Override
	protected void onPreExecute() {		
		super.onPreExecute();
	}

	@Override
	public Void doInHandledBackground(Avatar... avatars) throws Exception {
		// Looks up the user's own id first, then applies the first avatar argument; with no
		// argument this throws ArrayIndexOutOfBoundsException.
		mUpMgr.setAvatar(mUpMgr.getMyUserProfile().getUserId(), avatars[0]);
		return null;
	}

	@Override
	public void onHandledPostExecute(Void result) throws Exception {
		mTaskObserver.taskCompleted(this, result);		
	}
}
