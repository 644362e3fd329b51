/*
 * Updates one match through the match manager and hands the resulting match to the task observer,
 * without a progress dialog.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class UpdateMatchTask extends ExceptionHandlingAsyncTask<Match, Void, Match> {
	/**
	 * Field initializers run after the superclass constructor, so mContext is available here.
	 */
	KnowledgeMatchManager mKmMgr  = ((KnowledgePulseApplication)mContext.getApplicationContext()).getKnowledgeMatchManager();
	TaskObserver mTaskObserver;
	
	public UpdateMatchTask(TaskObserver taskObserver, IExceptionHandler exh) {
		super(taskObserver.getContext(), exh);
		mTaskObserver = taskObserver;
	}
	
	@Override
	protected void onPreExecute() {		
		super.onPreExecute();
	}

	@Override
	public Match doInHandledBackground(Match... matches) throws Exception {
		// Passes true as the second argument, unlike RefreshMatchDataTask, which passes false to
		// the same call.
		return mKmMgr.updateMatch(matches[0], true);
	}

	@Override
	public void onHandledPostExecute(Match result) throws Exception {
		mTaskObserver.taskCompleted(this, result);		
	}
}
