/*
 * Sends one piece of card feedback to the server. If sending throws, it stores the feedback
 * locally through the user feedback DAO instead. All values arrive through the constructor, so the
 * task takes no execute arguments and reports nothing back; onHandledPostExecute is empty.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.content.Context;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.UserFeedback;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

import java.util.UUID;

public class SendFeedbackTask extends ExceptionHandlingAsyncTask<Void, Void, Void>{
	private WebServiceHandler wsHandler;
	private String mServerUrl; 
	private String mUserName; 
	private String mPassword; 
	private Long cardId;
	private int mFeedbackCategory;
	private String mComment;
	private long mTimestamp;

	
	public SendFeedbackTask(Context c, String serverUrl, String userName, String password, Long cardId, int feedbackCategory, String comment, long timestamp) {
		// No exception handler is passed to the superclass.
		super(c, null);
		
		wsHandler = ((KnowledgePulseApplication)c.getApplicationContext()).getWebServiceHandler();
		
		mServerUrl = serverUrl;
		mUserName = userName;
		mPassword = password;
		this.cardId = cardId;
		mFeedbackCategory = feedbackCategory;
		mComment = comment;
		mTimestamp = timestamp;
	}

	@Override
	public Void doInHandledBackground(Void... params) throws Exception {	
		try {
			// A null card id skips sending and also skips the local fallback, so nothing is
			// recorded.
			if(cardId != null){
				wsHandler.sendUserFeedback(mServerUrl, cardId, mFeedbackCategory, mComment, mTimestamp);				
			}
		} catch (Exception e) {
			// Any exception from the send lands here. Only an exception thrown while saving the
			// fallback record leaves this method.
			e.printStackTrace();
			// The fallback record gets a fresh random UUID and copies the card id, comment,
			// category and timestamp from the fields.
			UserFeedback cf = new UserFeedback();
			cf.setId(UUID.randomUUID());
			cf.setCardId(cardId);
			cf.setComment(mComment);
			cf.setFeedback(mFeedbackCategory);
			cf.setDate(mTimestamp);
			((KnowledgePulseApplication)mContext.getApplicationContext()).getUserFeedbackDao().saveUserFeedback(cf);
		}
		return null;
	}

	@Override
	public void onHandledPostExecute(Void result) throws Exception {
		
	}
}
