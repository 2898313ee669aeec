package com.unity3d.player;

/**
 * Stand-in for Unity's player (the host engine, not rebuilt): UnitySendMessage hands each message
 * to the receiver that the host registered, or drops it when none is.
 */
public class UnityPlayer {
    public interface Receiver {
        void onMessage(String gameObject, String method, String message);
    }

    private static volatile Receiver sReceiver;

    public static void setReceiver(Receiver receiver) {
        sReceiver = receiver;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Receiver receiver = sReceiver;
        if (receiver != null) {
            receiver.onMessage(gameObject, method, message);
        }
    }
}
