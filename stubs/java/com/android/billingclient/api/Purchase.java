// Stand-in for the billing client's Purchase: one product, always PURCHASED; made only by BillingClient.recordPurchaseForTest.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    final String type;
    private final String sku, token;
    boolean acknowledged;

    Purchase(String sku, String type, String token) { this.sku = sku; this.type = type; this.token = token; }

    public ArrayList<String> getSkus() {
        ArrayList<String> l = new ArrayList<>();
        l.add(sku);
        return l;
    }

    /**
     * Always PURCHASED here, while the billing library can also report PENDING.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    public boolean isAcknowledged() { return acknowledged; }

    public String getPurchaseToken() { return token; }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final List<Purchase> list;

        PurchasesResult(List<Purchase> list) { this.list = list; }

        public List<Purchase> getPurchasesList() { return list; }
    }
}
