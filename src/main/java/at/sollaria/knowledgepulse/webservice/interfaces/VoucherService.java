package at.sollaria.knowledgepulse.webservice.interfaces;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service of the voucher server (ServerInfo.voucherServiceUrl). A redeemed voucher is
 * answered with 204, a rejected one with 400 and an error body.
 */
public interface VoucherService {

    @POST("cash")
    Call<Void> cashVoucher(@Body CashPayload payload);

    /**
     * JSON body naming the learning server host, the user and the voucher code.
     */
    class CashPayload {
        private final String host;
        private final String userName;
        private final String voucherCode;

        public CashPayload(String host, String userName, String voucherCode) {
            this.host = host;
            this.userName = userName;
            this.voucherCode = voucherCode;
        }

        public String getHost() {
            return host;
        }

        public String getUserName() {
            return userName;
        }

        public String getVoucherCode() {
            return voucherCode;
        }
    }
}
