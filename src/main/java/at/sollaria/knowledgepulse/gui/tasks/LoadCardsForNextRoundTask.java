/*
 * Loads the cards for a match's next round and hands them to a task observer. The match manager
 * comes from the application object. It receives the id of the first match argument, and the
 * collection it returns goes unchanged to the observer together with the task itself.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

import java.util.Collection;

public class LoadCardsForNextRoundTask extends ExceptionHandlingAsyncTask<Match, Void, Collection<Card>> {
	/**
	 * Field initializers run after the superclass constructor, so mContext is already set when
	 * this line reads it.
	 */
	private KnowledgeMatchManager mKmMgr  = ((KnowledgePulseApplication)mContext.getApplicationContext()).getKnowledgeMatchManager();
	private TaskObserver mTo;	
	
	public LoadCardsForNextRoundTask(TaskObserver taskObserver, IExceptionHandler exh) {
		super(taskObserver.getContext(), exh);
		mTo = taskObserver;
	}

	@Override
	public Collection<Card> doInHandledBackground(Match... matches) throws Exception {
		// Only the first match is used, and calling execute with no argument throws
		// ArrayIndexOutOfBoundsException here.
		return mKmMgr.loadCardsForRoundOfMatch(matches[0].getMatchId());
	}

	@Override
	public void onHandledPostExecute(Collection<Card> result) throws Exception {
		mTo.taskCompleted(this, result);		
	}

}
