/*
 * Loads one card by id through the card service on a background thread and passes it to the
 * observer. The service comes from Koin in the constructor.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.content.Context;

import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.service.interfaces.KPCardService;

import org.koin.java.KoinJavaComponent;

public class DownloadCardTask extends ExceptionHandlingAsyncTask<Long, Void, Card> {

    private final KPCardService cardService;

    TaskObserver mObs = null;

    public DownloadCardTask(Context context, IExceptionHandler exHa, TaskObserver obs) {
        super(context, exHa);

        this.mObs = obs;
        // Looked up from Koin when the task is built, so the service must already be registered at
        // that point.
        this.cardService = KoinJavaComponent.get(KPCardService.class);
    }

    @Override
    public Card doInHandledBackground(Long... cardIdArr) throws Exception {
        // Calling execute with no id throws. The base task catches it, the observer gets null, and
        // the error is then shown or handled.
        if (cardIdArr.length < 1) {
            throw new IllegalArgumentException("no card id specified for download");
        }

        Long id = cardIdArr[0];

        return cardService.getCardById(id);
    }

    @Override
    public void onHandledPostExecute(Card initializedNCard) throws Exception {
        // mObs must be non-null here. It is also called with null when the lookup failed.
        mObs.taskCompleted(this, initializedNCard);
    }
}
