/*
 * Tests the chat library's local storage after a full game-style init. DBHelper must keep the
 * database folder under the app's data directory even when shared storage is mounted and writable.
 * The RxJava channel calls must do nothing until subscribed and end with an error for a missing
 * row. The content providers must accept a URI that names just the table. Each test first calls
 * StandInGame.init, which starts the loopback server if needed and waits for Unity's
 * notifyChatInitFinish, so the database manager is ready before use.
 */
package com.lanvetor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.api.ECKChannelDBApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import io.reactivex.Single;
import testsupport.StandInGame;

@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {

    @Test
    public void theDatabaseStaysInTheAppsOwnFolderWhenSharedStorageIsWritable() throws Exception {
        StandInGame.init("u1", "12", "a1");
        Application app = RuntimeEnvironment.getApplication();
        // Mounting shared storage and granting write permission makes external storage usable, so
        // the assertions show the folder stays in the app's own space even then.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String folder = DBHelper.getDBDirectoryPath(app, false);
        // getFilesDir().getParent() is the app's data directory; the folder is passed as the
        // assertion message so a failure shows the path.
        assertTrue(folder, folder.startsWith(app.getFilesDir().getParent()));
        assertFalse(folder, folder.startsWith(Environment.getExternalStorageDirectory().getPath()));
    }

    @Test
    public void asyncCallsRunWhenSubscribedAndAMissingRowEndsTheSingleWithAnError() throws Exception {
        StandInGame.init("u1", "12", "a1");
        ECKChannelDBApi channels = ECKDBManager.getInstance().getChannelDB();

        // test() subscribes and await() blocks until the Single ends; a channel never stored is
        // expected to fail with NullPointerException, since an RxJava 2 Single cannot emit null.
        channels.asyncQueryChannel("nobody", ECKChannelType.SINGLE).test().await().assertError(NullPointerException.class);

        ECKChannelInfo channel = new ECKChannelInfo("u5", ECKChannelType.SINGLE);
        // Only builds the Single; nothing is written yet.
        Single<Boolean> insert = channels.asyncInsertChannel(channel);
        // The row is still missing because the Single has not been subscribed.
        assertNull(channels.queryChannel("u5", ECKChannelType.SINGLE));
        // blockingGet subscribes, runs the insert and waits for its result.
        assertTrue(insert.blockingGet());
        assertNotNull(channels.queryChannel("u5", ECKChannelType.SINGLE));
    }

    @Test
    public void theProvidersTakeAUriThatNamesOnlyTheTable() throws Exception {
        StandInGame.init("u1", "12", "a1");
        ECKChannelInfo channel = new ECKChannelInfo("u6", ECKChannelType.SINGLE);
        // Storing a message for u6 first gives its chat table a row to find through the provider.
        assertTrue(ECKDBManager.getInstance().getMessageDB().insertMessage(channel,
                ECKMessageInfo.createMessageInfoWithText("u6", "u6", ECKChannelType.SINGLE, "kept", null, null, null)));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // The table name is derived from both user ids and the channel type's value, and becomes
        // the URI's only path segment.
        String table = ChatContentProvider.getChatNameMd5("u6", "u6", ECKChannelType.SINGLE.value());
        try (Cursor cursor = resolver.query(Uri.parse("content://ChatContentProvider/" + table), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        // Updating the Channel table by roomId is expected to touch exactly one row, the one for
        // u6.
        assertEquals(1, resolver.update(Uri.parse("content://ChannelContentProvider/Channel"), channel.getContentValues(),
                "roomId = ?", new String[]{"u6"}));
    }
}
