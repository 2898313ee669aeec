package com.dalrolio.ecg.chatui.utils;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the chat screens that are open over the game, so that exit() can close them all and
 * return to the game. Activities are held weakly and dropped once collected.
 */
public class GameHelper {

    private final List<WeakReference<FragmentActivity>> mActivities = new ArrayList<>();

    private GameHelper() {
    }

    private static class Holder {
        static final GameHelper instance = new GameHelper();
    }

    public static GameHelper getInstance() {
        return Holder.instance;
    }

    public synchronized void addActivity(WeakReference<FragmentActivity> activity) {
        removeCollected();
        mActivities.add(activity);
    }

    /**
     * Finishes every chat screen still open and forgets them all.
     */
    public synchronized void exit() {
        List<WeakReference<FragmentActivity>> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        for (WeakReference<FragmentActivity> reference : activities) {
            FragmentActivity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void removeCollected() {
        Iterator<WeakReference<FragmentActivity>> iterator = mActivities.iterator();
        while (iterator.hasNext()) {
            FragmentActivity activity = iterator.next().get();
            if (activity == null || activity.isFinishing()) {
                iterator.remove();
            }
        }
    }
}
