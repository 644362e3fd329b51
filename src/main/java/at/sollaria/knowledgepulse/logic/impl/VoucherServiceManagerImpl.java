/*
 * Redeems voucher codes against a separate voucher service and fetches newly subscribed courses.
 * redeemVoucher builds a Retrofit client from the server info's voucher URL on each call. It sends
 * the main server's host, the user name and the code, then turns the HTTP result into a tracking
 * event plus either a normal return or a KPBaseException. Tracking failures are caught and logged,
 * so analytics cannot change a redemption's outcome.
 */
package at.sollaria.knowledgepulse.logic.impl;

import android.util.Pair;

import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.feature.analytics.EventVoucherError;
import at.sollaria.knowledgepulse.feature.analytics.EventVoucherInvalid;
import at.sollaria.knowledgepulse.feature.analytics.EventVoucherRedeemed;
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking;
import at.sollaria.knowledgepulse.feature.analytics.KFoxTrackingEvent;
import at.sollaria.knowledgepulse.helpers.CrashHelper;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.interfaces.VoucherServiceManager;
import at.sollaria.knowledgepulse.parsing.KpJsonParser;
import at.sollaria.knowledgepulse.webservice.exception.ExceptionUtil;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.exception.KPNetworkCommunicationException;
import at.sollaria.knowledgepulse.webservice.exception.KPVoucherCouldNotBeValidatedException;
import at.sollaria.knowledgepulse.webservice.interfaces.VoucherService;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

import java.io.IOException;
import java.util.Collection;

import org.json.JSONException;
import org.koin.java.KoinJavaComponent;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class VoucherServiceManagerImpl implements VoucherServiceManager {

    private KnowledgePulseAppManager appMgr;
    private WebServiceHandler wsHandler;
    private final SettingsManager settingsManager;
    private final KFoxTracking tracking;

    public VoucherServiceManagerImpl(KnowledgePulseAppManager appMgr, WebServiceHandler wsHandler) {
        this.appMgr = appMgr;
        this.wsHandler = wsHandler;
        // These two dependencies come from the Koin container, so both must be registered before
        // construction.
        this.settingsManager = KoinJavaComponent.get(SettingsManager.class);
        this.tracking = KoinJavaComponent.get(KFoxTracking.class);
    }

    public void redeemVoucher(String code) throws KPBaseException {
        String url = this.appMgr.getServerInfo().getVoucherServiceUrl();
        // Retrofit rejects base URLs without a trailing slash, so one is appended when missing.
        if (!url.endsWith("/")) {
            url += "/";
        }

        Retrofit retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build();
        VoucherService voucherService = retrofit.create(VoucherService.class);

        String hostString = this.getHostString();
        VoucherService.CashPayload bill = new VoucherService.CashPayload(hostString, this.settingsManager.getUserName(), code);

        try {
            Call<Void> callSync = voucherService.cashVoucher(bill);
            Response<Void> response = callSync.execute();
            // 204 is the only status treated as success. Every other code leads to an exception.
            if (response.code() != 204) {
                if (response.code() == 400) {
                    // A 400 body is parsed into an error code and message, which feed both the
                    // tracking event and the mapped exception.
                    Pair<Integer, String> errorInfo = KpJsonParser.parseVoucherServiceErrorMsg(response.errorBody().string());
                    this.track(new EventVoucherError(errorInfo.second));
                    ExceptionUtil.throwExceptionForErrorCode(errorInfo.first, errorInfo.second);
                }

                // If throwExceptionForErrorCode returns without throwing, execution falls through
                // to this generic invalid-voucher path.
                this.track(new EventVoucherInvalid());
                throw new KPVoucherCouldNotBeValidatedException(response.errorBody().string());
            }

            this.track(new EventVoucherRedeemed());
        } catch (IOException iOException) {
            CrashHelper.getInstance().logException(iOException);
            throw new KPNetworkCommunicationException(iOException.getMessage());
        } catch (JSONException e) {
            CrashHelper.getInstance().logException(e);
            throw new KPVoucherCouldNotBeValidatedException("Could not parse response error body");
        }
    }

    private String getHostString() {
        String serverUrl = this.appMgr.getServerInfo().getServerUrl();
        String serverName = serverUrl.replaceFirst(".*://", "");
        return serverName;
    }

    public Collection<Course> getNewSubscribedCourses(long userId) throws KPBaseException {
        return this.wsHandler.getNewCourses(this.settingsManager.getActiveServerUrl(), userId, true, true);
    }

    private void track(KFoxTrackingEvent trackingEvent) {
        // Guards against both a null tracker and exceptions thrown while tracking.
        if (tracking != null) {
            try {
                tracking.track(trackingEvent);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }
}
