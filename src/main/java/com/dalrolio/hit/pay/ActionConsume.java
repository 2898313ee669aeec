/*
 * Forwards an order id string to GooglePlayPay.consume; the no-argument action does nothing and
 * returns 0.
 */
package com.dalrolio.hit.pay;

import com.dalrolio.hit.broadcast.IAction;

/**
 * 消耗物品
 */
public class ActionConsume implements IAction {

    public static ActionConsume getInstance(){
        return Create.instance;
    }

    /**
     * Holder class whose single instance is built when getInstance first touches it.
     */
    private static class Create{
        private static final  ActionConsume instance =  new ActionConsume();
    }

    private ActionConsume(){}

    @Override
    public int action() {

        return 0;
    }

    @Override
    public int action(String s) {
        GooglePlayPay.getInstance().consume(s);
       return 0;
    }


}
