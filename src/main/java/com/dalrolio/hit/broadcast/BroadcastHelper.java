/*
 * Routes string messages between Unity and Java. Incoming calls name a handler by key and are
 * dispatched to one of the payment actions stored in the listeners map, which init fills. Outgoing
 * messages are packed into JSON by one shared BroadcastData and delivered to the Unity object
 * BroadcastHelper's ReceiveBroadcastMessage method. AdvertisingManager and other callers reach it
 * through the getInstance singleton.
 */
package com.dalrolio.hit.broadcast;

import android.util.Log;

import com.dalrolio.hit.pay.ActionConsume;
import com.dalrolio.hit.pay.ActionPay;
import com.dalrolio.hit.pay.ActionQueryPurchases;
import com.dalrolio.hit.pay.ActionQuerySkuDetails;
import com.dalrolio.hit.pay.ActionRegisterSkuType;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class BroadcastHelper {
	
	private static final String TAG = BroadcastHelper.class.getName();
	public static final String TAG_DATA = ",";

	private final String KEY_LISTENER = "{0}.{1}";
	/**
	 * Keys must equal the clazzName strings Unity sends; the map stays empty until init or
	 * registerListener runs.
	 */
	private final Map<String, IAction> listeners = new HashMap<String, IAction>();

	private final String UNITY_BROADCAST_OBJECT = "BroadcastHelper";
	private final String UNITY_BROADCAST_FUNCTION = "ReceiveBroadcastMessage";

	private final BroadcastData sendBroadcastData = new BroadcastData();
	
	private BroadcastHelper() {
	}
	
	public static BroadcastHelper getInstance() {
		return Create.instance;
	}
	
	/**
	 * 注册监听器
	 */
	public void init(){
		registerListener();
	}
	
	/**
	 * HashMap.put replaces existing keys, so calling this again keeps one entry per action name.
	 */
	public void registerListener(){

		listeners.put("ActionPay", ActionPay.getInstance());
		listeners.put("ActionConsume", ActionConsume.getInstance());
		listeners.put("ActionRegisterSkuType", ActionRegisterSkuType.getInstance());
		listeners.put("ActionQueryPurchases", ActionQueryPurchases.getInstance());
		listeners.put("ActionQuerySkuDetails", ActionQuerySkuDetails.getInstance());
	}
	
	/**
	 * 接收U端来的消息
	 */
	public int ReceiveBroadcastMessage(String clazzName, String data) {
		// The result traces as follows: null data gives -1 without a lookup, and an unregistered
		// name gives -1. For "ActionPay" with "" it returns ActionPay's action(); with "x" it
		// returns action("x"). Any exception thrown by a handler is logged and also yields -1.
		try {

			Log.e(TAG, "ReceiveBroadcastMessage clazzName:" + clazzName + "," + data);
			if (data != null) {
				
				if (!listeners.containsKey(clazzName)) {
					Log.e(TAG, "ReceiveBroadcastMessage clazzName isn't exist:" + clazzName);
					return -1;
				}

				IAction listener = listeners.get(clazzName);
				if (data == null || data.isEmpty()) {
					return listener.action();
				}
				return listener.action(data);
			}
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 发消息给U端
	 * @param clazzName U端收到后，用来判断该消息是哪个功能返回的，与java端定义的功能类名一致
	 * @param action U端收到后，用来判断该消息是哪个模块调用的接口
	 * @param data 数据
	 */
	public synchronized void SendBroadcastMessage(String clazzName, String action, String data) {

		// One BroadcastData object serves every send; its three fields are overwritten on each
		// call before getJson, one call at a time.
		sendBroadcastData.setClazzName(clazzName);
		sendBroadcastData.setAction(action);
		sendBroadcastData.setData(data);
		String json = sendBroadcastData.getJson();
		
		// When getJson yields null the message is dropped and only logged.
		if (json == null) {
			Log.e(TAG, "SendBroadcastMessage json is null:" + clazzName + "," + action + "," + data);
			return;
		}
		// UnitySendMessage calls the named method on the Unity GameObject with that name, passing
		// the JSON string.
		UnityPlayer.UnitySendMessage(UNITY_BROADCAST_OBJECT, UNITY_BROADCAST_FUNCTION, json);
	}

	
	private static class Create {
		private final static BroadcastHelper instance = new BroadcastHelper();
	}
}
