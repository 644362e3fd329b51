/*
 * Starts a match through the match manager while a modal wait dialog is shown, then dismisses the
 * dialog and passes the returned match to the task observer. onPreExecute must run before
 * onHandledPostExecute, because the latter dismisses the dialog the former creates.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class StartMatchTask extends ExceptionHandlingAsyncTask<Match, Void, Match> {
	KnowledgeMatchManager kmMgr  = ((KnowledgePulseApplication)mContext.getApplicationContext()).getKnowledgeMatchManager();
	TaskObserver mTaskObserver;
	ProgressDialog mDialog;
	
	public StartMatchTask(TaskObserver taskObserver, IExceptionHandler exh) {
		super(taskObserver.getContext(), exh);
		mTaskObserver = taskObserver;
	}
	
	@Override
	protected void onPreExecute() {
		// The same wait string serves as title and message, and true makes the dialog
		// indeterminate.
		mDialog = ProgressDialog.show(mContext, mContext.getString(R.string.wait_dialog_message),
			mContext.getString(R.string.wait_dialog_message), true);
		super.onPreExecute();
	}

	@Override
	public Match doInHandledBackground(Match... matches) throws Exception {
		// Only the first match argument is used.
		return kmMgr.startMatch(matches[0]);
	}

	@Override
	public void onHandledPostExecute(Match result) throws Exception {
		mDialog.dismiss();
		mTaskObserver.taskCompleted(this, result);		
	}
	
}
