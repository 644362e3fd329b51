/*
 * Loads the list of available avatars through the user profile manager and passes it to the task
 * observer. The task takes no execute arguments, and onPreExecute only defers to the superclass.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

import java.util.List;

public class UpdateAvatarsTask extends ExceptionHandlingAsyncTask<Void, Void, List<Avatar>> {
	/**
	 * Reads mContext in a field initializer, which runs after the superclass constructor.
	 */
	UserProfileManager mUpMgr  = ((KnowledgePulseApplication)mContext.getApplicationContext()).getUserProfileManager();
	TaskObserver mTaskObserver;
	
	public UpdateAvatarsTask(TaskObserver taskObserver, IExceptionHandler exh) {
		super(taskObserver.getContext(), exh);
		mTaskObserver = taskObserver;
	}
	
	@Override
	protected void onPreExecute() {		
		super.onPreExecute();
	}

	@Override
	public List<Avatar> doInHandledBackground(Void... params) throws Exception {
		// The list goes to the observer exactly as returned, null included.
		List<Avatar> l = mUpMgr.loadAvatars();
		return l;
	}

	@Override
	public void onHandledPostExecute(List<Avatar> result) throws Exception {
		mTaskObserver.taskCompleted(this, result);		
	}
}
