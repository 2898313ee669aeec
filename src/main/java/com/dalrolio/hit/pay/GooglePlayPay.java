/*
 * Wraps the Play Billing client as a singleton: init builds the client with a purchase listener
 * and connects, and the public query, purchase and consume methods call into it. Results go back
 * as comma-separated strings sent through BroadcastHelper to the PayHandleData target under a pay,
 * consume or sku-details callback name. querySkuDetailsAsync has to run before
 * launchBillingFlow(String), since only products cached in skuDetailsMap can be bought, and
 * queryPurchases before consume(String), which looks orders up in purchasesMap. When the service
 * is not connected, a purchase or consume request is deferred by reconnecting and replayed once
 * setup succeeds.
 */
package com.dalrolio.hit.pay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalrolio.hit.broadcast.BroadcastHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GooglePlayPay implements ConsumeResponseListener, SkuDetailsResponseListener {
    private static final String TAG = GooglePlayPay.class.getName();
    private static final String UNITY_CLAZZ = "PayHandleData";
    private static final String UNITY_ACTION_PAY = "PayCallBack";
    private static final String UNITY_ACTION_CONSUME = "ConsumeCallBack";
    private static final String UNITY_ACTION_QUERYSKUDETAILS = "QuerySkuDetailsCallBack";
    /**
     * Static and set only by init; several methods throw IllegalArgumentException while it is
     * still null.
     */
    private static BillingClient billingClient;
    /**
     * Activity from init, used as the host when the purchase screen is launched.
     */
    private static Activity mActivity;
    /**
     * Purchased, unacknowledged purchases from the last successful queryPurchases, keyed by order
     * id.
     */
    private Map<String,Purchase> purchasesMap = new ConcurrentHashMap<>(64);
    /**
     * Product details from the last successful SKU details response, keyed by product id.
     */
    private Map<String,SkuDetails> skuDetailsMap = new ConcurrentHashMap<>(64);
    /**
     * One buffer shared by every result message; each writer resets its length to 0 before
     * appending.
     */
    private static final StringBuilder builder = new StringBuilder(512);
    /**
     * True after setup finishes OK and false after a disconnect; decides whether a request runs
     * now or after reconnecting.
     */
    private static boolean mIsServiceConnected = false;

    /**
     * Leading status of pay callback messages: 0 success, 1 canceled, 2 already owned, -1 other
     * failure.
     */
    private enum PayResultStatus{
        success(0),
        cancel(1),
        repeat(2),
        no_good(3),
        failed(-1);

        int value;

        PayResultStatus(int in_value){
            this.value = in_value;
        }
    }

    /**
     * Leading status of consume and sku-details callback messages.
     */
    private enum ResultStatus{
        success(0),
        failed(-1);

        int value;

        ResultStatus(int in_value){
            this.value = in_value;
        }
    }

    private static class Create{
        private static final GooglePlayPay instance = new GooglePlayPay();
    }

    private GooglePlayPay(){}

    public static GooglePlayPay getInstance(){
        return Create.instance;
    }


    /**
     * Must be called before the other billing methods; it replaces any earlier client and starts
     * connecting at once.
     */
    public void init(Activity mContext){
        Log.e(TAG,"GooglePlayPay init");
        // Reports each purchase result on the pay callback as a status code followed by
        // comma-joined PurchaseData strings.
        PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
                PurchaseData purchaseData = new PurchaseData();
                // On OK one message is sent per purchase, such as "0," plus that purchase's data;
                // OK with a null list falls through to the last branch and reports -1.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (Purchase purchase : list) {
                        // The same PurchaseData object is refilled for each purchase, and its
                        // string is taken before the next overwrite.
                        builder.setLength(0);
                        builder.append(PayResultStatus.success.value);
                        builder.append(",");
                        purchaseData.setOrderId(purchase.getOrderId());
                        purchaseData.setProductId(purchase.getSku());
                        purchaseData.setToken(purchase.getPurchaseToken());
                        builder.append(purchaseData.toString());
                        BroadcastHelper.getInstance().SendBroadcastMessage(UNITY_CLAZZ,UNITY_ACTION_PAY,builder.toString());
                    }
                } else if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    builder.setLength(0);
                    builder.append(PayResultStatus.cancel.value);
                    BroadcastHelper.getInstance().SendBroadcastMessage(UNITY_CLAZZ,UNITY_ACTION_PAY,builder.toString());
                } else {
                    builder.setLength(0);
                    // ITEM_ALREADY_OWNED maps to 2 and every other code to -1; any purchases given
                    // are appended, so two purchases produce one message: the status, then each
                    // purchase's data.
                    builder.append((billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ? PayResultStatus.repeat.value : PayResultStatus.failed.value));
                    if( list != null && list.size() > 0 ){
                        for (int i = 0, length = list.size(); i < length; i++) {
                            Purchase purchase = list.get(i);
                            // A null entry stops the loop, so purchases after it are not appended.
                            if( purchase == null )
                                break;
                            builder.append(",");
                            purchaseData.setOrderId(purchase.getOrderId());
                            purchaseData.setProductId(purchase.getSku());
                            purchaseData.setToken(purchase.getPurchaseToken());
                            builder.append(purchaseData.toString());
                        }
                    }
                    BroadcastHelper.getInstance().SendBroadcastMessage(UNITY_CLAZZ,UNITY_ACTION_PAY,builder.toString());
                }
            }
        };
        billingClient = BillingClient.newBuilder(mContext).
                setListener(listener).
                enablePendingPurchases().
                build();
        mActivity = mContext;
        connectionService();
    }



    public void connectionService(){
        connectionService(null,null);
    }

    public void connectionService(Purchase purchase){
        connectionService(purchase,null);
    }

    public void connectionService(SkuDetails skuDetails){
         connectionService(null,skuDetails);
    }

    /**
     * Each call starts a new connection; the optional purchase or details are acted on only if
     * setup returns OK.
     */
    public void connectionService( final Purchase purchase, final SkuDetails skuDetails){
        if( billingClient == null )
            throw new java.lang.IllegalArgumentException("Please call init(); first!");
        Log.e(TAG,"GooglePlayPay connectionService");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG,"GooglePlayPay onBillingSetupFinished:" + billingResult.getResponseCode());
                // A non-OK setup result drops the pending purchase or details without any callback
                // message.
                if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
                    mIsServiceConnected = true;
                    // The replayed consume goes straight to consumeAsync, bypassing
                    // consume(Purchase).
                    if( purchase != null )
                        consumeAsync(purchase);
                    if( skuDetails != null )
                        launchBillingFlow(skuDetails);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG,"GooglePlayPay onBillingServiceDisconnected");
                // Only clears the flag; the next purchase or consume request reconnects.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * 查询物品信息
     */
    public void querySkuDetailsAsync( List<String> tmp_list, String skuType){
        // The ids and type are sent as given; the answer arrives asynchronously in
        // onSkuDetailsResponse on this object, which fills skuDetailsMap.
        Log.e(TAG,"querySkuDetailsAsync");
        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(tmp_list);
        params.setType(skuType);
        billingClient.querySkuDetailsAsync(params.build(), this);
    }

    /**
     * 启动支付
     */
    public void launchBillingFlow(String productId){
        Log.e(TAG,"GooglePlayPay launchBillingFlow");
        // Only products cached by an earlier successful details query can be bought; an unknown id
        // is logged and ignored with no callback message.
        if( !skuDetailsMap.containsKey(productId) ){
            Log.e(TAG,"GooglePlayPay launchBillingFlow productId isn't exist! " + productId);
            return;
        }
        if( mActivity == null || billingClient == null )
            throw new java.lang.IllegalArgumentException("launchBillingFlow(); error . Please call init(); first!");
        SkuDetails skuDetails = skuDetailsMap.get(productId);
        // A new details response can clear the map between the two lookups, so get may still
        // return null here.
        if( skuDetails == null ){
         Log.e(TAG,"launchBillingFlow skuDetails is null!" + productId);
            return;
        }
        // When disconnected, the details ride along with a reconnect and the flow launches after
        // setup succeeds.
        if( !mIsServiceConnected )
             connectionService(skuDetails);
        else
             launchBillingFlow(skuDetails);
    }

    /**
     * The outcome of the flow arrives in the listener created in init, not as a return value.
     */
    public void launchBillingFlow( SkuDetails skuDetails ){
        Log.e(TAG,"launchBillingFlow");
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(mActivity, flowParams);
    }

    /**
     * 消耗购买, 订单须先由queryPurchases查询到。
     */
    public void consume( String orderId ){
        // Exceptions, including the missing-client one thrown just below, are caught and printed,
        // so callers see no failure.
        try{
            if( billingClient == null )
                throw new java.lang.IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
            // Order ids come only from the last successful queryPurchases; an id not in that map
            // is logged and skipped.
            if ( purchasesMap.get(orderId) == null) {
                Log.e(TAG,"consume ordId isn't exist!" + orderId);
                return;
            }
            if( mIsServiceConnected == false )
                connectionService(purchasesMap.get(orderId));
            else
                consumeAsync(purchasesMap.get(orderId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the order-id form but for a purchase already in hand; queryPurchases uses it for
     * acknowledged purchases.
     */
    private void consume( Purchase purchase ){
        try{
            if( billingClient == null )
                throw new java.lang.IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
            if( mIsServiceConnected == false )
                connectionService(purchase);
            else
                consumeAsync(purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consumeAsync( Purchase purchase ){
        Log.e(TAG,"consumeAsync");
        // Only a purchased, not yet acknowledged purchase is consumed; pending or acknowledged
        // ones return with no call and no callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The outcome comes back to this object in onConsumeResponse.
                billingClient.consumeAsync(consumeParams, this);
            }
        }
    }

    /**
     * 查询购买过但未消耗的物品
     */
    public void queryPurchases(String skuType){
        // Runs synchronously; unless the type is unregistered, each call sends exactly one message
        // on the consume callback.
        Log.e(TAG,"GooglePlayPay queryPurchases");
        if( billingClient == null )
            throw new java.lang.IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        // The type must be registered through ActionRegisterSkuType; otherwise nothing is queried
        // or reported.
        if( !ActionRegisterSkuType.getInstance().getSkuTypesList().contains(skuType) ){
            Log.e(TAG,"queryPurchases SkuType isn't exist! " + skuType );
            return;
        }
        Purchase.PurchasesResult purchasesResult =  billingClient.queryPurchases(skuType);
        Log.e(TAG,"GooglePlayPay queryPurchases:" + purchasesResult.getResponseCode());
        builder.setLength(0);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
            // The map is rebuilt only on success, so a failed query keeps the previous orders.
            purchasesMap.clear();
            PurchaseData purchaseData = new PurchaseData();
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            builder.append(ResultStatus.success.value);
            builder.append(",");
            // The count is the full list size taken before filtering, so three purchases with one
            // pending give "0,3" followed by only two data fields.
            builder.append(purchasesList.size());
            for (Purchase purchase : purchasesList) {
                // Pending and other non-purchased entries are skipped.
                if( purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED )
                    continue;
                // Acknowledged purchases are handed to consume(Purchase) and are neither stored
                // nor reported.
                if( purchase.isAcknowledged() ){
                    consume(purchase);
                   continue;
                }
                purchaseData.setOrderId(purchase.getOrderId());
                purchaseData.setProductId(purchase.getSku());
                purchaseData.setToken(purchase.getPurchaseToken());
                // Keyed by order id so consume(String) can find the purchase later.
                purchasesMap.put(purchase.getOrderId(), purchase);
                builder.append(",");
                builder.append(purchaseData.toString());
            }
        } else {
            // A failed query reports "-1,0".
            builder.append(ResultStatus.failed.value);
            builder.append(",");
            builder.append(0);
        }
        BroadcastHelper.getInstance().SendBroadcastMessage(UNITY_CLAZZ,UNITY_ACTION_CONSUME,builder.toString());
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        // Only logs the result; no message is sent back for a consume.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            Log.e(TAG,"onConsumeResponse success!");
        } else {
          Log.e(TAG,"onConsumeResponse failed!" + billingResult.getResponseCode());
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        Log.e(TAG,"onSkuDetailsResponse:" + billingResult.getResponseCode());
        builder.setLength(0);
        if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ){
            // Only a successful response replaces the cache; after a failure the earlier details
            // stay usable by launchBillingFlow.
            skuDetailsMap.clear();
            Log.e(TAG,"onSkuDetailsResponse getSku length:" + list.size());
            for (SkuDetails skuDetails : list) {
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                Log.e(TAG,"onSkuDetailsResponse getSku:" + skuDetails.getSku());
            }
            // The message carries only the status, 0 or -1, not the details themselves.
            builder.append(ResultStatus.success.value);
        } else
            builder.append(ResultStatus.failed.value);
        BroadcastHelper.getInstance().SendBroadcastMessage(UNITY_CLAZZ,UNITY_ACTION_QUERYSKUDETAILS,builder.toString());
    }
}
