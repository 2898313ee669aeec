/*
 * Extends the WebSocket client to turn incoming frames into maps for a delegate and to keep the
 * link alive with pings. Text frames, and binary frames after gunzip, are parsed as JSON and
 * passed to _delegate as a Map. Each open, pong or text message restarts a 30-second main-thread
 * timer that sends a ping when it fires. Close, closing and error cancel that timer and clear
 * isConnect.
 */
package com.lanvetor.network;

import android.os.Handler;
import android.os.Looper;

import com.lanvetor.util.ECKMapJsonUtility;
import com.dalrolio.chat.log.SDKLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * WebSocket连接对象
 */
public class ECKWebSocketClient extends WebSocketClient {

    private static final String TAG = "ECKWebSocketClient";
    public ECKWebSocketClientDelegate _delegate;
    /**
     * Set true in onOpen and false on closing, close or error; sendKeepAlive and the manager's
     * send methods check it before writing.
     */
    public boolean isConnect;

    ECKWebSocketClient(String url) throws URISyntaxException {
        super(new URI(url));
    }
    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn,f);
        SDKLog.d(TAG, "收到心跳包!");
        // A pong answers the last ping, so the next ping is scheduled 30 seconds from now.
        startKeepAlive();
    }
    @Override
    public void onOpen(ServerHandshake handshake) {
        SDKLog.d(TAG, "已经连接到服务器");
        try {
            isConnect = true;
            startKeepAlive();
            if (_delegate != null) {
                _delegate.onWebSocketDidOpen();
            }
        }catch(Exception ex){

        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        SDKLog.d(TAG, "收到二进制数据");
        // The whole payload is read as one gzip stream; if decoding fails, the message is dropped
        // without reaching the delegate.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes.array());
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            final GZIPInputStream ginStream = new GZIPInputStream(inputStream);
            final byte[] buffer = new byte[1024];
            while (true) {
                    int count = ginStream.read(buffer);
                    if (count == -1) {
                    break;
                    }
                    out.write(buffer, 0, count);
                }
            ginStream.close();
            out.close();
            // Decodes the bytes with the platform default charset and re-enters the text path, so
            // the result is handled exactly like a text frame.
            String result = out.toString();
            onMessage(result);
        }catch (IOException ioEx){

        }
    }

    @Override
    public void onMessage(String message) {
        SDKLog.d(TAG,"收到服务器数据:"+message);
        // The timer restarts before the length check, so even an empty message counts as traffic
        // and delays the next ping.
        startKeepAlive();

        if (message.length() < 1) {
            return;
        }

        try {
            // Without a delegate, the message is neither parsed nor delivered.
            if (_delegate != null) {
                JSONObject json = new JSONObject(message);
                Map<String, Object> msgMap = ECKMapJsonUtility.mapForJsonObject(json);
                _delegate.onWebSocketReceiveMessage(msgMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        isConnect = false;
        // Cancels any pending ping so that no timer outlives the connection.
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        SDKLog.d(TAG, "Socket已关闭:" + String.format(Locale.US, "Code:%d Reason:%s Remote:%b", code, reason, remote));
        if(_delegate != null) {
            _delegate.onWebSocketDidClose(code, reason, remote);
        }
    }

    @Override
    public void onClosing(int code, String reason, boolean remote) {
        super.onClosing(code, reason, remote);
        isConnect = false;
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        SDKLog.d(TAG, "Socket正在关闭:" + String.format(Locale.US, "Code:%d Reason:%s Remote:%b", code, reason, remote));
    }

    @Override
    public void onError(Exception ex) {
        isConnect = false;
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        SDKLog.d(TAG, "Socket发生错误::" + ex);
        if(_delegate != null) {
            _delegate.onWebSocketDidError(ex);
        }
    }

    public void onFragment(Framedata packet) {
        SDKLog.d(TAG, "收到心跳包");
    }

    /**
     * Bound to the main looper, so the timer and the ping it sends run on the main thread.
     */
    final Handler heartbeatHandler = new Handler(Looper.getMainLooper());
    /**
     * 心跳包发送任务
     */
    final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendKeepAlive();
        }
    };
    /**
     * 开始心跳包计时
     */
    private void startKeepAlive() {
        // Removing first keeps at most one ping pending, so repeated calls only push the deadline
        // to 30 seconds after the latest call.
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        heartbeatHandler.postDelayed(heartbeatRunnable, 30 * 1000);
    }

    /**
     * 发送心跳包
     */
    private void sendKeepAlive() {
        try {
            // isConnect is this class's own flag, while isOpen reports the library's connection
            // state; a ping is sent only when both are true.
            if (isConnect) {
                if (isOpen()) {

                    PingFrame frame = new PingFrame();
                    frame.setFin(true);
                    sendFrame(frame);

                    SDKLog.d(TAG, "发出心跳包");
                } else {
                    SDKLog.d(TAG, "sendKeepAlive Socket未打开");
                }
            }
        }catch(Exception ex){

        }
    }
}
