/*
 * Stand-in for the Play billing helper (a billing service, not rebuilt here). It answers unpaid:
 * setup succeeds, the inventory holds no purchase and a purchase flow fails. Only a test's own
 * call to ownForTest makes a SKU owned, for this process alone; then the inventory holds it and a
 * purchase of it succeeds. Answers come on the main thread.
 */
package com.mironix.stickercreator.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private static final Set<String> ownedForTest = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: makes the SKU owned in this process. */
    public static void ownForTest(String sku) {
        ownedForTest.add(sku);
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onIabSetupFinished(new ApiError(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws AsyncInProgressException {
        Inventory inventory = new Inventory();
        for (String sku : ownedForTest) {
            inventory.addPurchase(new Purchase(sku, ""));
        }
        main.post(() -> listener.onQueryInventoryFinished(
                new ApiError(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) throws AsyncInProgressException {
        if (ownedForTest.contains(sku)) {
            main.post(() -> listener.onIabPurchaseFinished(
                    new ApiError(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, extraData)));
        } else {
            main.post(() -> listener.onIabPurchaseFinished(
                    new ApiError(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Billing is not available"), null));
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface SetupFinishedListener {
        void onIabSetupFinished(ApiError result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(ApiError result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(ApiError result, Purchase purchase);
    }

    public static class AsyncInProgressException extends Exception {
    }
}
