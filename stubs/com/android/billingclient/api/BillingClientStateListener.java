package com.android.billingclient.api;

/** Stand-in for Play Billing: a listener. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
