// Part of the Google Play billing stand-in (see IabHelper): a product the store offers, with its price.
package at.sollaria.knowledgepulse.inappbilling.util;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
