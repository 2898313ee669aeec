/*
 * Keeps one WebSocket connection to the chat server, sends JSON commands over it and routes the
 * replies. Each command gets a request id. A callback passed with the command is stored under that
 * id and called once when a message with the same requestId arrives; every other message goes to
 * the registered observers. Opening the socket triggers the user login, and an error or close
 * drops the client and reconnects after one second.
 */
package com.lanvetor.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.lanvetor.util.ECKMapJsonUtility;
import com.lanvetor.util.ECKSafe;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * WebSocket管理
 */
public class ECKWebSocketManager implements ECKWebSocketClientDelegate {
    private final CopyOnWriteArrayList<ECKWebSocketManagerObserver> mObservers = new CopyOnWriteArrayList<>();
    /**
     * One-shot reply callbacks keyed by request id; an entry is added when a command is sent with
     * a handler and removed only when its reply arrives.
     */
    private final HashMap<String, ECKWebSocketManagerObserver> mSendDataCallBack = new HashMap<String, ECKWebSocketManagerObserver>();

    private static final String TAG = "ECKWebSocketManager";
    private ECKWebSocketClient mWebSocket;
    /**
     * Starts at 0, so ids run "0", "1", "2" and so on across both send paths.
     */
    private AtomicLong mRequestId = new AtomicLong();
    private static volatile ECKWebSocketManager sInstance;

    private ECKWebSocketManager() {

    }

    public static ECKWebSocketManager getInstance() {
        // Double-checked locking; the volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (sInstance == null) {
            synchronized (ECKWebSocketManager.class) {
                if (sInstance == null) {
                    sInstance = new ECKWebSocketManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加Server数据返回观察者
     * @param observer
     */
    public void addObserver(ECKWebSocketManagerObserver observer) {
        if(observer == null) {
            return;
        }
        // Adding the same observer twice has no effect, so it is notified once per message.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    /**
     * 移除Server数据返回观察者
     * @param observer
     */
    public void removeObserver(ECKWebSocketManagerObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Server返回数据后，通知给观察者
     * @param message
     */
    public void notifyObserversReceiveServerData(Map<String, Object> message) {
        // The copy-on-write list iterates over a snapshot, so an observer may add or remove
        // observers during notification.
        for (ECKWebSocketManagerObserver observer : mObservers) {
            observer.onReceiveServerData(message);
        }
    }

    /**
     * 连接聊天服务器
     */
    public void connectChatServer() {
        String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        String userId = UserManager.getInstance().getCurrentUserId();
        String url = ECKGlobalConfig.getInstance().urlForWebSocket;
        // If any value is missing, no client is created; with no callbacks to follow, a reconnect
        // cycle that reaches this point stops here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            mWebSocket = new ECKWebSocketClient(url);
            mWebSocket._delegate = this;
            mWebSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /**
     * 重连聊天服务器
     */
    private void reconnectChatServer() {
        if (mWebSocket != null) {
            // Detaching the delegate keeps later callbacks from the old client, such as onClose
            // after onError, from starting a second reconnect.
            mWebSocket._delegate = null;
            mWebSocket = null;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                SDKLog.d(TAG, "之前的Socket已关闭，等待1秒后，重新建立连接...");
                connectChatServer();
            }
        }, 1000);

    }

    @Override
    public void onWebSocketDidOpen() {
        // Every successful connect or reconnect logs in again, which reruns the group fetch and
        // history sync chain.
        ECKInitCommandManager.userLogin();

    }

    @Override
    public void onWebSocketReceiveMessage(Map<String, Object> message) {

        // 根据请求ID通知对应的返回回调,并从callBack Map中删除已经完成的对象
        final String requestId = ECKSafe.stringForMapKey(message, "requestId");
        // Example: a command sent with id "5" stores its handler under "5". The reply with
        // requestId "5" goes only to that handler and the entry is removed, while a server push
        // with no matching id reaches the observers.
        ECKWebSocketManagerObserver hanlder = mSendDataCallBack.get(requestId);
        if(hanlder != null){
            hanlder.onReceiveServerData(message);
            mSendDataCallBack.remove(requestId);
        }else{
            // 通知WebSocket的对象回调
            notifyObserversReceiveServerData(message);
        }
    }

    @Override
    public void onWebSocketDidError(Exception ex) {
        SDKLog.d(TAG, "onWebSocketDidError:" + ex);
        reconnectChatServer();
    }

    @Override
    public void onWebSocketDidClose(int code, String reason, boolean remote) {
        SDKLog.d(TAG, "onWebSocketDidClose!code:" + code + ", reason:" + reason + ", isServerClose:" + remote);
        reconnectChatServer();
    }

    //发送Map<String, Object>类型的参数
    public void sendData(String cmd, String sendTime, Map<String, Object> params, ECKWebSocketManagerObserver handler) {
        // Unlike send, this path drops the command silently and logs nothing when the socket is
        // not connected.
        if(mWebSocket == null || !mWebSocket.isConnect){
            return;
        }
        try {
            String requestId = getRequestId();

            if (handler != null) {
                // The handler is registered before sending so that a fast reply already finds it.
                mSendDataCallBack.put(requestId, handler);
            }
            JSONObject jsonObject = ECKMapJsonUtility.jsonObjectForMap(params);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("requestId", requestId);
            jsonObj.put("cmd", cmd);
            jsonObj.put("sendTime", sendTime);
            jsonObj.put("params", jsonObject);

            String paramsJson = jsonObj.toString();
            SDKLog.d(TAG, "Socket发送命令:" + cmd + ", 参数:" + paramsJson);
            mWebSocket.send(paramsJson);
        }catch(Exception ex){
        }
    }

    /**
     * 向Server发送数据
     *
     * @param cmd
     * @param handler
     */
    public String send(String cmd, ECKWebSocketManagerObserver handler) {
        return send(cmd, null, handler);
    }

    /**
     * 向Server发送带参数的数据
     *
     * @param cmd
     * @param params
     * @param handler
     */
    public String send(String cmd, JSONObject params, ECKWebSocketManagerObserver handler) {
        String timeMS = "" + TimeUtils.getCurrentTimeMS();
        return send(cmd, timeMS, params, handler);
    }

    public String send(String cmd, String time, JSONObject params, ECKWebSocketManagerObserver handler) {
        try {
            if (mWebSocket == null || !mWebSocket.isConnect) {
                // This is thrown inside the try, so the catch below logs it and it never reaches
                // the caller.
                throw new IllegalStateException("WebSocket not connected!");
            }

            String requestId = getRequestId();

            if (handler != null) {
                mSendDataCallBack.put(requestId, handler);
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("requestId", requestId);
            jsonObj.put("cmd", cmd);
            jsonObj.put("sendTime", time);

            // Replaces null with an empty object so the message always carries a params key,
            // because putting null into a JSONObject removes the key.
            if (params == null) {
                params = new JSONObject();
            }
            jsonObj.put("params", params);

            String paramsJson = jsonObj.toString();
            SDKLog.d(TAG, "Socket发送命令:" + cmd + ", 参数:" + paramsJson);
            mWebSocket.send(paramsJson);
        } catch (Exception e) {
            SDKLog.e(TAG, "send err:", e);
        }
        return null;
    }

    /**
     * 获取每次请求的ID，ID自动加1
     *
     * @return
     */
    private String getRequestId() {
        return "" + mRequestId.getAndIncrement();
    }
}
