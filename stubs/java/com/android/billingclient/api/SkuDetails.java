// Stand-in for the billing client's SkuDetails: a product id and its type.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, type;

    SkuDetails(String sku, String type) { this.sku = sku; this.type = type; }

    public String getSku() { return sku; }

    public String getType() { return type; }
}
