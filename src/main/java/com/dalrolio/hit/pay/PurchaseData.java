package com.dalrolio.hit.pay;

import com.dalrolio.hit.broadcast.BroadcastHelper;

/**
 * One purchase as Unity reads it: order id, product id and token, joined with BroadcastHelper.TAG_DATA.
 */
public class PurchaseData {
    private String orderId;
    private String productId;
    private String token;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return orderId + BroadcastHelper.TAG_DATA + productId + BroadcastHelper.TAG_DATA + token;
    }
}
