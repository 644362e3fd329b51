// Part of the Google Play billing stand-in (see IabHelper): a product the user owns.
package at.sollaria.knowledgepulse.inappbilling.util;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
