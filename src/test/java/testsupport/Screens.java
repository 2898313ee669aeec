package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvalia.service.manager.ChatCommonManager;
import com.cyvalia.service.model.UserRelation;
import com.cyvalia.service.model.UserRelationInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A player's hands on the library's screens under Robolectric, and the connection it logs in on. */
public final class Screens {
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Screens() {
    }

    /** Starts the activity that from last asked for, with that Intent, and runs the main looper. */
    public static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return open(intent);
    }

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        StandInGame.waitFor(() -> true);
        return controller.get();
    }

    /** Leaves the last opened screen, as the back button does; the one below it resumes. */
    public static void back() throws InterruptedException {
        ActivityController<? extends Activity> top = opened.remove(opened.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        if (!opened.isEmpty()) {
            opened.get(opened.size() - 1).pause().resume();
        }
        StandInGame.waitFor(() -> true);
    }

    /** Closes every screen opened here, so the next test starts with none of them listening. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        opened.clear();
    }

    /** The items a list shows, in order. */
    public static <T> List<T> items(RecyclerView list) {
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<T, ?> adapter = (BaseQuickAdapter<T, ?>) list.getAdapter();
        List<T> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** The row a list shows at a position, laid out as on a screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Taps a view as a finger does and lets the main looper run. */
    public static void tap(View view) throws InterruptedException {
        assertTrue(view.performClick());
        StandInGame.waitFor(() -> true);
    }

    /** u1's relation to a user, set on the server through the chat service, as u1's other device does. */
    public static void relate(String target, boolean friend, boolean shield, boolean notify) {
        assertTrue(ChatCommonManager.getInstance().updateUserRelationList(new UserRelationInfo(StandInGame.APP_ID, "u1", target,
                new UserRelation(friend, shield, notify))).blockingGet());
    }

    /** The server drops u1's connection; nothing reaches the library until {@link #reconnect()}. */
    public static void dropConnection() {
        StandInGame.server().disconnect("u1");
    }

    /**
     * Lets the library's second-long reconnect delay pass; it connects and logs in again, which
     * loads the groups anew and then, off the main thread, the relations.
     */
    public static void reconnect() throws Exception {
        int logins = logins();
        long end = System.currentTimeMillis() + 10000;
        while (logins() == logins) {
            assertTrue("no new login", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        StandInGame.waitFor(() -> true);
    }

    /** A new login, as after a lost connection. */
    public static void relogin() throws Exception {
        dropConnection();
        reconnect();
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
}
