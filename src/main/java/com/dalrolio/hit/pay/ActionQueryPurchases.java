/*
 * Triggers GooglePlayPay.queryPurchases with a billing SKU type that
 * ActionRegisterSkuType.getSkuType maps from the given string; both action forms return 0.
 */
package com.dalrolio.hit.pay;

import com.dalrolio.hit.broadcast.IAction;

public class ActionQueryPurchases implements IAction {

    public static ActionQueryPurchases getInstance(){
        return Create.instance;
    }

    private static class Create{
        private static final ActionQueryPurchases instance = new ActionQueryPurchases();
    }

    private ActionQueryPurchases(){
    }

    @Override
    public int action() {
        // A null argument maps to the in-app type.
        GooglePlayPay.getInstance().queryPurchases(ActionRegisterSkuType.getInstance().getSkuType(null));
        return 0;
    }

    @Override
    public int action(String s) {
        GooglePlayPay.getInstance().queryPurchases(ActionRegisterSkuType.getInstance().getSkuType(s));
        return 0;
    }
}
