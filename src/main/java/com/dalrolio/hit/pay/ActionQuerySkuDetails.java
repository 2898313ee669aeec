/*
 * Parses a comma-separated request whose first field is a SKU type name and whose remaining fields
 * are product ids, then asks GooglePlayPay for their details.
 */
package com.dalrolio.hit.pay;

import android.util.Log;

import com.dalrolio.hit.broadcast.IAction;

import java.util.ArrayList;
import java.util.List;

public class ActionQuerySkuDetails implements IAction {
    private static final String TAG = ActionQuerySkuDetails.class.getName();
    /**
     * Reused across calls and cleared each time, so it holds only the ids of the latest request.
     */
    private List<String> list = new ArrayList<>();

    private ActionQuerySkuDetails(){
    }

    public static ActionQuerySkuDetails getInstance(){
        return Create.instance;
    }

    @Override
    public int action() {
        return 0;
    }

    @Override
    public int action(String str) {
        String[] ss = str.split(",");
        // For example "SUBS,a,b" gives type SUBS with ids a and b; fewer than two fields means no
        // product id, so -1 is returned and nothing is queried.
        if( ss.length < 2 ){
            Log.e(TAG,"ActionQuerySkuDetails data lenght < 2!");
            return -1;
        }
        list.clear();
        for (int i = 1, length = ss.length; i < length; i++) {
            Log.e(TAG,"productId:" + ss[i]);
            list.add(ss[i]);
        }
        GooglePlayPay.getInstance().querySkuDetailsAsync(list,ActionRegisterSkuType.getInstance().getSkuType(ss[0]));
        return 0;
    }

    private static class Create{
        private static final ActionQuerySkuDetails instance = new ActionQuerySkuDetails();
    }


}
