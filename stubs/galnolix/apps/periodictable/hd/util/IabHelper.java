// Stand-in for the in-app billing client: the store is not rebuilt. Setup succeeds, the
// inventory holds no purchase and no details, and a purchase flow ends unpaid (a failure
// result). Only a test's own call to setTestPurchase makes the flow report a purchase.
package galnolix.apps.periodictable.hd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static String sTestPurchaseSku;

    private boolean setupDone;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow for this product reports it bought. */
    public static void setTestPurchase(String sku) {
        sTestPurchaseSku = sku;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
    }

    public boolean isReady() {
        return setupDone;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        if (sku.equals(sTestPurchaseSku)) {
            sTestPurchaseSku = null;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "No store: not paid"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
                                    QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful"), new Inventory());
    }

    public void disposeWhenFinished() {
        setupDone = false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
