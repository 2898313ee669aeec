/*
 * Passes a product id string to GooglePlayPay.launchBillingFlow to start a purchase; the
 * no-argument action does nothing and returns 0.
 */
package com.dalrolio.hit.pay;

import com.dalrolio.hit.broadcast.IAction;

public class ActionPay implements IAction {

    public static ActionPay getInstance(){
        return Create.instance;
    }

    private static class Create{
        private static final  ActionPay instance =  new ActionPay();
    }

    private ActionPay(){}

    @Override
    public int action() {
        return 0;
    }

    @Override
    public int action(String s) {
        GooglePlayPay.getInstance().launchBillingFlow(s);
        return 0;
    }
}
