package at.sollaria.knowledgepulse.gui.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException;

import javax.net.ssl.SSLException;

import org.apache.commons.lang3.StringUtils;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * A generic AsyncTask that catches exceptions thrown in the background work and in
 * onHandledPostExecute. Caught exceptions are handed to the optional IExceptionHandler on the
 * UI thread; if it does not handle them, an error dialog is shown.
 */
public abstract class ExceptionHandlingAsyncTask<S, T, V> extends AsyncTask<S, T, V> {
    private Exception mException;
    protected Context mContext;
    private IExceptionHandler mExHa;
    private final ContextConstantsHelper contextConstantsHelper;

    /**
     * Used for strings and for getApplicationContext. Error dialogs appear only when it is a
     * FragmentActivity.
     */
    public ExceptionHandlingAsyncTask(Context context, IExceptionHandler exHa) {
        mContext = context;
        mExHa = exHa;
        contextConstantsHelper = KoinJavaComponent.get(ContextConstantsHelper.class);
    }

    /**
     * Final: subclasses work in doInHandledBackground. An exception is stored instead of
     * propagating, and the result is null.
     */
    protected final V doInBackground(S... params) {
        V result = null;
        try {
            result = (V) doInHandledBackground(params);
        } catch (Exception ex) {
            ex.printStackTrace();
            mException = ex;
        }

        return result;
    }

    /**
     * The subclass post step always runs first, even after a background failure. If it throws,
     * only that exception is handled and the stored one is dropped. So at most one exception is
     * handled per run.
     */
    protected final void onPostExecute(V result) {

        super.onPostExecute(result);

        try {
            onHandledPostExecute(result);
        } catch (final Exception ex) {
            handleException(ex);

            return;
        }

        // A background failure is reported only after the subclass has received the null result.
        if (mException != null) {
            handleException(mException);

        }
    }


    /**
     * Passes the exception to the exception handler, or shows an error dialog if it is not handled there.
     *
     * @param ex The exception which was thrown.
     */
    protected void handleException(Exception ex) {

        Timber.w("handleException()");
        // A handler returning true claims the exception and no dialog is shown.
        if (mExHa != null && mExHa.handleException(ex)) {
            return;
        }

        if (ex instanceof KPWebServiceException) {
            launchErrorDialog(R.string.error_dialog_title, contextConstantsHelper.getWebServiceExceptionString((KPWebServiceException) ex));

        } else if (ex instanceof SSLException) {
            launchErrorDialog(R.string.error_dialog_title, R.string.error_ssl_problem);
        } else {
            // Falls back to getMessage when the localized message is null or empty.
            if (!StringUtils.isEmpty(ex.getLocalizedMessage())) {
                launchErrorDialog(R.string.error_dialog_title, ex.getLocalizedMessage());
            } else {
                launchErrorDialog(R.string.error_dialog_title, ex.getMessage());
            }
        }
    }

    private void launchErrorDialog(int title, String message) {
        launchErrorDialog(mContext.getString(title), message);
    }

    private void launchErrorDialog(int title, int message) {
        launchErrorDialog(mContext.getString(title), mContext.getString(message));
    }

    private void launchErrorDialog(String title, String message) {
        // Outside a FragmentActivity, or while it is finishing, no dialog is shown. Apart from the
        // log line above, the error goes unreported.
        if (mContext instanceof FragmentActivity && !((FragmentActivity) mContext).isFinishing()) {
            new KPAlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setMessage(message)
                    .setNeutralButton(R.string.btn_ok, null)
                    .show(SkinDialogHelper.getInstance());


        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public abstract V doInHandledBackground(S... params) throws Exception;

    /**
     * Runs on the UI thread with the result of doInHandledBackground, which is null if it threw.
     *
     * @param result the background result
     * @throws Exception handled by handleException
     */
    public abstract void onHandledPostExecute(V result) throws Exception;

}
