// Stand-in for the billing client: no store, no payments. It answers unpaid: startConnection
// reports OK; querySkuDetailsAsync answers OK with one SkuDetails per asked product;
// launchBillingFlow takes no payment (listener gets USER_CANCELED, no purchases).
// Purchases live in a static process-wide "account" that is empty. The ONLY way to record one is
// the test hook recordPurchaseForTest (clearPurchasesForTest empties it); nothing else records one.
// Callbacks are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> ACCOUNT = new ArrayList<>();
    private static BillingClient lastBuilt;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public void startConnection(BillingClientStateListener l) {
        post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {}

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) list.add(new SkuDetails(sku));
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null)
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : ACCOUNT) if (p.type.equals(skuType)) list.add(p);
        return new Purchase.PurchasesResult(list);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase p : ACCOUNT)
            if (p.getPurchaseToken().equals(params.token)) { p.acknowledged = true; code = BillingResponseCode.OK; }
        BillingResult result = new BillingResult(code);
        post(() -> l.onAcknowledgePurchaseResponse(result));
    }

    /** Test hook: records an owned, unacknowledged purchase; if deliverAsNew, also posts
     *  onPurchasesUpdated(OK, [it]) to the most recently built client's listener. */
    public static Purchase recordPurchaseForTest(String sku, String skuType, boolean deliverAsNew) {
        Purchase p = new Purchase(sku, skuType, "token-" + (ACCOUNT.size() + 1) + "-" + sku);
        ACCOUNT.add(p);
        BillingClient c = lastBuilt;
        if (deliverAsNew && c != null && c.listener != null)
            post(() -> c.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(p)));
        return p;
    }

    /** Test hook: empties the account. */
    public static void clearPurchasesForTest() { ACCOUNT.clear(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return lastBuilt = new BillingClient(listener); }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp", SUBS = "subs";
    }
}
