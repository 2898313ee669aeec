package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import skin.support.annotation.Skinable;

/**
 * Chat with one conversation picked by id and type, such as a friend or a group. The chat itself
 * is a ChatFragment; the detail button opens the friend or group info screen.
 */
@Skinable
public class ChatActivity extends BaseActivity {

    private static final String TAG = "ChatActivity";

    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";

    /**
     * Tags the group info request; its result may ask this screen to close.
     */
    private static final int REQUEST_CODE_GROUP_INFO = 10001;

    private String mConversationId;
    private int mConversationType;

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_chat);
    }

    /**
     * Reads the extras on a start or a new intent, and the saved state after recreation.
     */
    @Override
    protected void initDataWithState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mConversationId = getIntent().getStringExtra(ID);
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
        initFragment(savedInstanceState);
    }

    /**
     * After a restore the FragmentManager has re-added the fragment under its tag. Otherwise the
     * fragment is replaced, so a new intent shows the new conversation.
     */
    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            ChatFragment chatFragment = ChatFragment.newInstance(mConversationId, mConversationType);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ecg_chatui_fragment_container, chatFragment, ChatFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setAddEnable(false);
        mActionbar.setDetailEnable(isSingle() || isGroup());
        updateTitle();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    /**
     * The manager queries at call time, so the title is set before this returns.
     */
    private void updateTitle() {
        try {
            ChatApiManager.getInstance().getConversation().querySingleConversation(mConversationId, mConversationType)
                    .subscribe(new SingleObserver<IConversationView>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(IConversationView conversation) {
                            setActionbar(conversation.getTitle());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "updateTitle", e);
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "updateTitle", e);
        }
    }

    @Override
    protected void onDetail() {
        if (isSingle()) {
            ChatInfoActivity.showActivity(this, mConversationId, mConversationType);
        } else if (isGroup()) {
            GroupChatInfoActivity.showActivityForResult(this, mConversationId, mConversationType, REQUEST_CODE_GROUP_INFO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removed from the group: the chat closes together with the info screen.
        if (requestCode == REQUEST_CODE_GROUP_INFO && resultCode == Activity.RESULT_OK
                && data != null && data.getBooleanExtra("flag_finish", false)) {
            finish();
        }
    }

    private boolean isSingle() {
        return ConversationType.SINGLE.value() == mConversationType;
    }

    private boolean isGroup() {
        return ConversationType.GROUP.value() == mConversationType;
    }

    public boolean isSoftKeyBoardShow() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getName());
        if (fragment instanceof ChatFragment) {
            return ((ChatFragment) fragment).isSoftKeyBoardShow();
        }
        return false;
    }

    /**
     * Needs an Activity context. REORDER_TO_FRONT brings an open chat forward, and onNewIntent
     * then shows the conversation passed here.
     */
    public static void showActivity(Context context, String id, int convType) {
        try {
            Log.d(TAG, "showActivity id:" + id + ", type:" + convType);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra(ID, id);
                intent.putExtra(TYPE, convType);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                UILibUtils.startActivity(activity, intent);
            } else {
                Log.d(TAG, "showActivity not support.");
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
