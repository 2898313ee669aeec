package com.android.billingclient.api;

/** Stand-in for Play Billing: a product's details. */
public class SkuDetails {
    private String sku;

    public String getSku() {
        return sku;
    }
}
