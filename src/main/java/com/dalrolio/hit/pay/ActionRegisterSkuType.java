/*
 * Stores the SKU type strings registered by a comma-separated action argument, and maps a type
 * name to a BillingClient SKU type. GooglePlayPay.queryPurchases refuses any type that is not in
 * the stored list.
 */
package com.dalrolio.hit.pay;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.dalrolio.hit.broadcast.IAction;

import java.util.ArrayList;
import java.util.List;

public class ActionRegisterSkuType implements IAction {
    private static final String TAG = ActionRegisterSkuType.class.getName();
    private List<String> skuTypesList = new ArrayList<>();
    public final static String PAY_TYPE_INAPP = "INAPP";
    public final static String PAY_TYPE_SUBS = "SUBS";

    public static ActionRegisterSkuType getInstance(){
        return Create.instance;
    }


    private static class Create{
        private static final ActionRegisterSkuType instance = new ActionRegisterSkuType();
    }

    private ActionRegisterSkuType(){}

    @Override
    public int action() {
        return 0;
    }

    @Override
    public int action(String str) {
        Log.e(TAG, str);
        // Each call replaces the whole list; for example "INAPP,SUBS" leaves exactly two entries.
        skuTypesList.clear();
        String[] ss = str.split(",");
        for (int i = 0, length = ss.length; i < length; i++) {
            Log.e(TAG, ss.length + ":"+ ss[i]);
            skuTypesList.add(ss[i]);
        }
        return 0;
    }

    /**
     * Returns the live list, so later registrations are visible to anyone holding it.
     */
    public List<String> getSkuTypesList(){
        return skuTypesList;
    }

    public String getSkuType(String sku){
        // Only an exact "SUBS" yields the subscription type; null or any other string, including
        // lower-case "subs", falls back to in-app.
        if( sku != null && sku.equals(PAY_TYPE_SUBS) )
            return BillingClient.SkuType.SUBS;
        else
            return BillingClient.SkuType.INAPP;
    }

}
