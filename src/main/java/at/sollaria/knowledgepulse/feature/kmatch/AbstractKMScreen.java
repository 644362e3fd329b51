/*
 * Base for knowledge-match screens that handles task errors: a network communication exception
 * shows the offline toast only the first time and is reported as handled. Any other exception
 * returns false, so the caller deals with it.
 */
package at.sollaria.knowledgepulse.feature.kmatch;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper;
import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandler;
import at.sollaria.knowledgepulse.webservice.exception.KPNetworkCommunicationException;
import at.sollaria.parents.FoxToolbarActivity;

public abstract class AbstractKMScreen extends FoxToolbarActivity implements IExceptionHandler {
    /**
     * Set after the first offline toast, so later network failures on the same screen are absorbed
     * without another toast.
     */
    protected boolean networkFailed = false;

    @Override
    public boolean handleException(Exception ex) {

        if(ex instanceof KPNetworkCommunicationException) {
            if(!networkFailed) {
                String msg = getString(R.string.general_errors_offline_restricted_kmatch);

                DialogHelper.Companion.showOfflineToast(this, msg);
                networkFailed = true;
            }


            return true;
        } else {
            return false;
        }
    }
}
