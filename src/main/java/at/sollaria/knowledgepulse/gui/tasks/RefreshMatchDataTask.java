/*
 * Refreshes one match through the match manager and reports the updated match to a task observer,
 * optionally behind a modal progress dialog. The showDialog flag is fixed at construction. It
 * decides both whether onPreExecute opens the dialog and whether onHandledPostExecute dismisses
 * it, so the two calls stay paired.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class RefreshMatchDataTask extends ExceptionHandlingAsyncTask<Match, Void, Match> {
	KnowledgeMatchManager mKmMgr  = ((KnowledgePulseApplication)mContext.getApplicationContext()).getKnowledgeMatchManager();
	TaskObserver mTaskObserver;
	ProgressDialog mDialog;
	boolean mShowDialog;
	
	public RefreshMatchDataTask(TaskObserver taskObserver, IExceptionHandler exh, boolean showDialog) {
		super(taskObserver.getContext(), exh);
		mTaskObserver = taskObserver;
		mShowDialog = showDialog;
	}
	
	@Override
	protected void onPreExecute() {
		// The same wait string serves as both title and message, and the trailing true makes the
		// progress indeterminate.
		if (mShowDialog==true) {
			mDialog = ProgressDialog.show(mContext, mContext.getString(R.string.wait_dialog_message),
			mContext.getString(R.string.wait_dialog_message), true);
		}
		super.onPreExecute();
	}

	@Override
	public Match doInHandledBackground(Match... matches) throws Exception {
		// Passes false as the second argument, where UpdateMatchTask passes true to the same call.
		return mKmMgr.updateMatch(matches[0], false);
	}

	@Override
	public void onHandledPostExecute(Match result) throws Exception {
		// Guarded by the same flag because mDialog is still null when no dialog was shown.
		if (mShowDialog==true) {
			mDialog.dismiss();
		}
		mTaskObserver.taskCompleted(this, result);		
	}
	
}
