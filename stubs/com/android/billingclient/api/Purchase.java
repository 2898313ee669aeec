package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing: a purchase. The unpaid stand-in never makes one. */
public class Purchase {
    private String orderId;
    private String sku;
    private String purchaseToken;
    private int purchaseState;
    private boolean acknowledged;

    /**
     * Only PURCHASED here; Play Billing also defines PENDING (2) and UNSPECIFIED_STATE (0).
     */
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
