// Stand-in for Google Play in-app billing, which can't be had here. It answers unpaid: setup succeeds,
// the inventory owns nothing and offers nothing, and a purchase flow ends as not bought (user cancelled).
// Only a test's own call of setOwnedSkusForTest makes the inventory own a product.
package at.sollaria.knowledgepulse.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Set<String> ownedSkus = new HashSet<>();

    private boolean mSetupDone;
    private boolean mDisposed;

    /**
     * Both arguments are ignored in this stub, unlike the library's helper, which keeps them to
     * reach the billing service and check purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: the products that the inventory owns from now on. */
    public static void setOwnedSkusForTest(Collection<String> skus) {
        ownedSkus.clear();
        ownedSkus.addAll(skus);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
    }

    public boolean isAsyncInProgress() {
        return false;
    }

    public void flagEndAsync() {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        checkSetupDone();
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not bought: billing is a stand-in here."), null);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /**
     * The listener is called at once on the calling thread in this stub, unlike the library, which
     * queries on a background thread and posts the result back.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        checkSetupDone();
        Inventory inventory = new Inventory();
        for (String sku : ownedSkus) {
            inventory.mPurchaseMap.put(sku, new Purchase(sku));
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone();
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
