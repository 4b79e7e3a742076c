// Stand-in for the billing client's BillingFlowParams: the product to buy.
package com.android.billingclient.api;

/**
 * Carries one SkuDetails; the stub's launchBillingFlow never reads it.
 */
public class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) { this.skuDetails = skuDetails; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails d) { skuDetails = d; return this; }

        public BillingFlowParams build() { return new BillingFlowParams(skuDetails); }
    }
}
