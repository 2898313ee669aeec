/*
 * Implements UnityFunAPI by forwarding each method to a UnityFunCall under the calling method's
 * own name, which getMethodName reads from the stack trace. Every call goes through a
 * UnityFunCallWrapper, so void calls are posted to the main thread and string calls wait there for
 * their result. Methods with several arguments first pack them into a JSON object string.
 */
package com.dalrolio.chat.unity.comm.impl;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityFunAPI;
import com.dalrolio.chat.unity.comm.UnityFunCall;

import org.json.JSONObject;

public class UnityFunAPIImpl implements UnityFunAPI {
    private static final String TAG = "UnityFunAPIImpl";
    private UnityFunCall mFunCall;

    /**
     * The raw UnityFunCall is kept only inside the wrapper, so every call made here gets its
     * thread handling.
     */
    public UnityFunAPIImpl(UnityFunCall unityFunCall) {
        this.mFunCall = new UnityFunCallWrapper(unityFunCall);
    }

    @Override
    public void showPlayer(String playerId) {
        // Single-argument calls pass the raw string; the wrapper turns a null or empty one into
        // the no-argument call.
        this.mFunCall.callVoidFun(getMethodName(), playerId);
    }

    @Override
    public void notifyLastMessage(String lastMsg) {
        this.mFunCall.callVoidFun(getMethodName(), lastMsg);
    }

    @Override
    public void specialMessageClick(String specialMessage) {
        this.mFunCall.callVoidFun(getMethodName(), specialMessage);
    }

    @Override
    public String getDialogFromGame(String param) {
        // Blocks for up to one second when called off the main thread, and returns null if no
        // result arrives in time.
        return this.mFunCall.callStringFun(getMethodName(), param);
    }

    @Override
    public String getDialogFromGameXml(String param) {
        return this.mFunCall.callStringFun(getMethodName(), param);
    }

    @Override
    public void joinAlliance() {
        this.mFunCall.callVoidFun(getMethodName());
    }

    @Override
    public void notifyChatInitFinish() {
        // getMethodName is called twice here, and both calls resolve to notifyChatInitFinish
        // because each runs from this method's frame.
        SDKLog.d(TAG, "notifyChatInitFinish----------" + getMethodName());
        this.mFunCall.callVoidFun(getMethodName());
    }

    /**
     * Tab 1, channel c1 and type 2 are sent as one JSON object with chatTab 1, channelId c1 and
     * channelType 2.
     */
    @Override
    public void notifyCurrentChatTab(int channelChatTab, String channelId, int channelType) {
        // JSONObject.put throws the checked JSONException. The catch logs through SDKLog.e, which
        // prints at the default ERROR level, and the Unity call is skipped.
        try {
            JSONObject json = new JSONObject();
            json.put("chatTab", channelChatTab);
            json.put("channelId", channelId);
            json.put("channelType", channelType);
            this.mFunCall.callVoidFun(getMethodName(), json.toString());
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyCurrentChatTab err:", e);
        }
    }

    @Override
    public void notifyRoomJoin(String channelId, int channelType) {
        // Same payload shape as notifyRoomQuit; only the function name taken from the stack
        // differs.
        try {
            JSONObject json = new JSONObject();
            json.put("channelId", channelId);
            json.put("channelType", channelType);
            this.mFunCall.callVoidFun(getMethodName(), json.toString());
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyJoinRoom err:", e);
        }
    }

    @Override
    public void notifyRoomQuit(String channelId, int channelType) {
        try {
            JSONObject json = new JSONObject();
            json.put("channelId", channelId);
            json.put("channelType", channelType);
            this.mFunCall.callVoidFun(getMethodName(), json.toString());
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyRoomQuit err:", e);
        }
    }

    // Name of the API method that called this helper, used as the Unity function name.
    private String getMethodName() {
        // A Throwable's trace starts at this method on ART and on the JVM alike, so index 1 is the
        // API method. Calling this through another helper or a lambda shifts the frames.
        return new Throwable().getStackTrace()[1].getMethodName();
    }
}
