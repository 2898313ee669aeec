package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing: a listener. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails);
}
