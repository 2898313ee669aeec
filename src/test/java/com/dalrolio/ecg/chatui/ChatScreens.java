package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.StandInGame;

/**
 * What a player does on the chat screens: opens the screen another one started, types and sends,
 * taps rows and reads them. Screens opened here are closed by {@link #closeAll()}, so the next
 * test starts with none of them listening.
 */
final class ChatScreens {
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private ChatScreens() {
    }

    /** Starts the activity that {@code from} last asked to start, with that Intent, and runs the main looper. */
    static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return open(intent);
    }

    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        StandInGame.waitFor(() -> true);
        return controller.get();
    }

    /** Leaves the last opened screen, as the back button does; the one below it resumes. */
    static void back() throws InterruptedException {
        ActivityController<? extends Activity> top = opened.remove(opened.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        if (!opened.isEmpty()) {
            opened.get(opened.size() - 1).pause().resume();
        }
        StandInGame.waitFor(() -> true);
    }

    static void closeAll() {
        for (ActivityController<? extends Activity> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        opened.clear();
    }

    /** The server drops u1's connection; nothing reaches the library until {@link #reconnect()}. */
    static void dropConnection() {
        StandInGame.server().disconnect("u1");
    }

    /** Lets the library's reconnect delay pass until it has logged in again. */
    static void reconnect() throws Exception {
        int logins = logins();
        long end = System.currentTimeMillis() + 10000;
        while (logins() == logins) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no new login");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        StandInGame.waitFor(() -> true);
    }

    private static int logins() {
        int count = 0;
        for (String call : StandInGame.unity) {
            if (call.equals("notifyChatInitFinish")) {
                count++;
            }
        }
        return count;
    }

    /** Types into the chat's input field and taps send. */
    static void send(View screen, String text) {
        InputAtTextView edit = screen.findViewById(R.id.ecg_chatui_input_edit);
        edit.setText(text);
        screen.findViewById(R.id.ecg_chatui_input_send_layout).performClick();
    }

    /** Each row's texts that are shown, joined by "|". */
    static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getChildAt(i), texts);
            rows.add(texts.toString());
        }
        return rows;
    }

    /** The texts of the messages' content views, top to bottom. */
    static List<String> contents(RecyclerView list, int id) {
        layout(list);
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(id);
            if (content != null) {
                contents.add(content.getText().toString());
            }
        }
        return contents;
    }

    static View row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getChildAt(i), texts);
            if (texts.toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A big enough list shows every row. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
