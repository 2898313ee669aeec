package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.InputContent;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.helper.HornMessageHelper;
import com.dalrolio.ecg.chatui.helper.MessageHelper;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.ChatTipLayout;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;
import com.dalrolio.ecg.chatui.widget.InputView;
import com.dalrolio.ecg.chatui.widget.ScrollView;
import com.lanvetor.common.ECKChannelType;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * One conversation's chat: the message list, the horn banner, the tips and the input bar. Channel
 * tabs create it by type alone; ChatActivity also passes the id of a single or group conversation.
 * Every change of the conversation arrives as its id on the chat subject and reloads the list.
 */
public class ChatFragment extends BaseFragment {

    private static final String TAG = "ChatFragment";

    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";

    /**
     * Number of older messages asked for each time the list is pulled past its top.
     */
    private static final int MORE_MESSAGE_COUNT = 20;

    private String mConversationId;
    private int mConversationType;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ChatAdapter mAdapter;
    private InputView mInputView;
    private ScrollView mScrollView;
    private ChatTipLayout mNewMessageTip;
    private ChatTipLayout mAllianceTip;

    /**
     * Null until the first query of this view returns.
     */
    private IConversationView mConversation;
    /**
     * The first unread message found on the first load. The separator is set on it again after
     * each reload, because every reload builds new message items.
     */
    private IMessage mUnreadMessage;
    private int mNewMessageCount = 0;
    private boolean mLoadingMore = false;
    private boolean mScrollToBottom = false;

    private CompositeDisposable mDisposable;

    public static ChatFragment newInstance(int conversationType) {
        return newInstance(null, conversationType);
    }

    public static ChatFragment newInstance(String conversationId, int conversationType) {
        ChatFragment fragment = new ChatFragment();
        final Bundle args = new Bundle();
        args.putString(ID, conversationId);
        args.putInt(TYPE, conversationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                mConversationId = args.getString(ID);
                mConversationType = args.getInt(TYPE);
            }
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ecg_chatui_fragment_chat, container, false);
        initRecyclerView(rootView);
        initInputView(rootView);
        initTipView(rootView);
        mScrollView = rootView.findViewById(R.id.ecg_chatui_chat_fragment_horn);
        mScrollView.init(mConversationType);
        return rootView;
    }

    private void initRecyclerView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.ecg_chatui_chat_fragment_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Short conversations sit just above the input bar.
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ChatAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reaching the bottom means the new messages have been seen.
                if (!recyclerView.canScrollVertically(1)) {
                    hideNewMessageTip();
                }
                // Pulling at the top asks for older messages.
                if (!recyclerView.canScrollVertically(-1)) {
                    loadMoreMessage();
                }
            }
        });
    }

    private void initInputView(View rootView) {
        mInputView = rootView.findViewById(R.id.ecg_chatui_chat_fragment_input);
        mInputView.setChannelType(ECKChannelType.fromConversationType(mConversationType).toString());
        mInputView.setListener(new InputView.Listener() {
            @Override
            public void sendMessage(String text, boolean isHorn) {
                ChatFragment.this.sendMessage(text, null, isHorn);
            }

            @Override
            public void sendEmoj(IEmoji emoj) {
                if (mConversation != null) {
                    mConversation.sendEmoji(emoj);
                    onMessageSend();
                }
            }

            @Override
            public void sendAtMessage(String text, InputAtTextView.EntryList atList, boolean isHorn) {
                ChatFragment.this.sendMessage(text, ChatUIHelper.getAtList(atList), isHorn);
            }
        });
    }

    private void initTipView(View rootView) {
        mNewMessageTip = rootView.findViewById(R.id.ecg_chatui_chat_fragment_new_message_tip);
        mNewMessageTip.setButtion(LanguageManager.getLangKey(LanguageKey.KEY_CHAT_MESSAGE_NEW), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
                hideNewMessageTip();
            }
        });

        mAllianceTip = rootView.findViewById(R.id.ecg_chatui_chat_fragment_alliance_tip);
        mAllianceTip.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_NO_ALLIANCE_TIP));
        mAllianceTip.setButtion(LanguageManager.getLangKey(LanguageKey.KEY_JOIN_ALLIANCE), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatApiManager.getInstance().getGame().joinAllianceClick();
            }
        });
    }

    /**
     * Runs after each onCreateView. The listeners added here live as long as the view, and
     * onDestroyView removes them again.
     */
    @Override
    protected void onInitData() {
        SDKLog.d(TAG, "onInitData type:" + mConversationType);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = new CompositeDisposable();
        try {
            ChatApiManager.getInstance().getConversation().enterConversation(mConversationId, mConversationType);

            mDisposable.add(ChatApiManager.getInstance().getConversation().getChatSubject()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object conversationId) {
                            onConversationChanged(conversationId);
                        }
                    }));

            mDisposable.add(ChatApiManager.getInstance().getConversation().getScrollSubject()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object horn) {
                            if (mScrollView != null) {
                                mScrollView.showHornScrollText(horn);
                            }
                        }
                    }));
        } catch (Exception e) {
            SDKLog.e(TAG, "onInitData", e);
        }
        // Loads once even if the fragment is not shown, so a hidden tab can count its unread
        // messages.
        queryConversation();
    }

    @Override
    protected void onQueryData() {
        SDKLog.d(TAG, "onQueryData type:" + mConversationType);
        queryConversation();
    }

    @Override
    public void onPause() {
        super.onPause();
        recordState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        try {
            ChatApiManager.getInstance().getConversation().quitConversation(mConversationId, mConversationType);
        } catch (Exception e) {
            SDKLog.e(TAG, "onDestroyView", e);
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        mRecyclerView = null;
        mInputView = null;
        mScrollView = null;
        mNewMessageTip = null;
        mAllianceTip = null;
        mConversation = null;
        mUnreadMessage = null;
        mLoadingMore = false;
    }

    /**
     * Saves what is typed, with its @ entries, as the conversation's draft.
     */
    @Override
    public void recordState() {
        super.recordState();
        if (mConversation == null || mInputView == null) {
            return;
        }
        mConversation.saveDraft(mInputView.getText(), ChatUIHelper.getAtList(mInputView.getAtList()));
    }

    @Override
    public void hideExpandView() {
        super.hideExpandView();
        if (mInputView != null) {
            mInputView.hideEmojiPanel();
            mInputView.hideSoftKeyBoard();
        }
    }

    @Override
    public boolean isSoftKeyBoardShow() {
        return mInputView != null && mInputView.isSoftKeyBoardShow();
    }

    /**
     * An empty id (a deleted message) concerns every conversation; otherwise only this one's id
     * reloads the list.
     */
    private void onConversationChanged(Object conversationId) {
        String id = conversationId == null ? "" : conversationId.toString();
        if (TextUtils.isEmpty(id) || isCurrentConversation(id)) {
            queryConversation();
        }
    }

    private boolean isCurrentConversation(String id) {
        if (mConversation == null || mConversation.getConversation() == null) {
            // Not loaded yet, so it cannot be told apart from the others.
            return true;
        }
        return id.equals(mConversation.getConversation().getId());
    }

    private boolean isAllianceWithoutAlliance() {
        return ConversationType.ALLIANCE.value() == mConversationType
                && !ChatApiManager.getInstance().getConversation().hasAllianceConversation();
    }

    private void queryConversation() {
        if (mRecyclerView == null || mDisposable == null) {
            return;
        }
        try {
            // The alliance chat has no conversation until the player joins one.
            boolean noAlliance = isAllianceWithoutAlliance();
            mAllianceTip.setVisibility(noAlliance ? View.VISIBLE : View.GONE);
            if (noAlliance) {
                mInputView.setInputEnable(false);
                return;
            }
            ChatApiManager.getInstance().getConversation().querySingleConversation(mConversationId, mConversationType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<IConversationView>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(IConversationView conversation) {
                            updateConversation(conversation);
                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(TAG, "queryConversation", e);
                        }
                    });
        } catch (Exception e) {
            // The manager queries at call time and throws when no conversation exists.
            SDKLog.e(TAG, "queryConversation", e);
        }
    }

    private void updateConversation(IConversationView conversation) {
        if (conversation == null || mRecyclerView == null) {
            return;
        }
        boolean firstLoad = mConversation == null;
        mConversation = conversation;
        if (firstLoad) {
            // Taken before markAsRead below clears it.
            mUnreadMessage = conversation.getUnreadMessage();
            updateInputView(conversation);
        }
        updateMessages(conversation.getMessages(), firstLoad);
        updateReadState(conversation);
    }

    private void updateInputView(IConversationView conversation) {
        mInputView.setEnable(false, conversation.isHornEnable(), false);
        mInputView.setInputEnable(conversation.isSendEnable());
        mInputView.setInputHint(conversation.getSendHint());
        mInputView.setData(conversation.getAtList());
        if (conversation.hasDraft()) {
            mInputView.setInputText(conversation.getDraft());
            List<InputAtTextView.Entry> atList = ChatUIHelper.getAtList(conversation.getDraftAtList());
            if (atList != null) {
                mInputView.setInputAtList(atList);
            }
        }
    }

    private void updateMessages(List<IMessageView> messages, boolean firstLoad) {
        List<IMessageView> oldMessages = mAdapter.getData();
        int oldCount = oldMessages.size();
        IMessageView oldLast = MessageHelper.getLastMessage(oldMessages);
        int newCount = countNewMessages(messages, oldLast);
        boolean atBottom = !mRecyclerView.canScrollVertically(1);
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        View firstView = mLayoutManager.findViewByPosition(firstPosition);
        int firstOffset = firstView == null ? 0 : firstView.getTop();

        mAdapter.setNewData(messages);
        markUnreadMessage(messages);

        IMessageView newLast = MessageHelper.getLastMessage(messages);
        if (firstLoad || mScrollToBottom || (newCount > 0 && (atBottom || !newLast.isReceive()))) {
            // Own messages and messages arriving at the bottom are shown at once.
            mScrollToBottom = false;
            scrollToBottom();
            hideNewMessageTip();
        } else if (newCount > 0) {
            showNewMessageTip(newCount);
        } else if (messages.size() > oldCount && firstPosition != RecyclerView.NO_POSITION) {
            // Older messages came in above: keep the rows on screen where they were.
            mLayoutManager.scrollToPositionWithOffset(firstPosition + messages.size() - oldCount, firstOffset);
        }
    }

    /**
     * Messages newer than the old last row. None on the first load.
     */
    private int countNewMessages(List<IMessageView> messages, IMessageView oldLast) {
        if (oldLast == null || oldLast.getMessage() == null || messages == null) {
            return 0;
        }
        long lastTime = oldLast.getMessage().getTime();
        int count = 0;
        for (IMessageView message : messages) {
            if (message != null && message.getMessage() != null && message.getMessage().getTime() > lastTime) {
                count++;
            }
        }
        return count;
    }

    private void markUnreadMessage(List<IMessageView> messages) {
        if (mUnreadMessage == null || messages == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            IMessageView message = messages.get(i);
            if (message != null && message.getMessage() != null && message.getMessage().isEqualsMessage(mUnreadMessage)) {
                mAdapter.notifyNewMessageItem(i);
                return;
            }
        }
    }

    /**
     * A conversation on screen is read. One that is not shown counts its unread messages on its
     * tab.
     */
    private void updateReadState(IConversationView conversation) {
        if (isFragmentShow()) {
            conversation.markAsRead();
            updateTabTip(0);
        } else {
            updateTabTip(conversation.getUnreadCount());
        }
    }

    private void updateTabTip(int count) {
        Fragment parent = getParentFragment();
        if (parent instanceof ChatSubTabFragment) {
            ((ChatSubTabFragment) parent).setTabTip(this, count);
        } else if (parent == null && getActivity() instanceof ChatMainActivity) {
            ChatTab tab = getChatTab();
            if (tab != null) {
                ((ChatMainActivity) getActivity()).setTabTip(tab, count);
            }
        }
    }

    private ChatTab getChatTab() {
        switch (ConversationType.fromInt(mConversationType)) {
            case COUNTRY:
                return ChatTab.COUNTRY;
            case ALLIANCE:
                return ChatTab.ALLIANCE;
            case LOCAL:
                return ChatTab.LOCAL;
            case GLOBAL:
                return ChatTab.GLOBAL;
            case MATE:
                return ChatTab.MATE;
            default:
                return null;
        }
    }

    private void showNewMessageTip(int count) {
        mNewMessageCount += count;
        mNewMessageTip.setTitle(mNewMessageCount > 99 ? "99+" : String.valueOf(mNewMessageCount));
        mNewMessageTip.setVisibility(View.VISIBLE);
    }

    private void hideNewMessageTip() {
        mNewMessageCount = 0;
        if (mNewMessageTip != null) {
            mNewMessageTip.setVisibility(View.GONE);
        }
    }

    private void scrollToBottom() {
        if (mRecyclerView != null && mAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void loadMoreMessage() {
        if (mLoadingMore || mConversation == null || mDisposable == null || !mConversation.hasMoreData()) {
            return;
        }
        mLoadingMore = true;
        try {
            ChatApiManager.getInstance().getConversation().querySingleMoreMessage(mConversationId, mConversationType, MORE_MESSAGE_COUNT)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(Boolean hasMore) {
                            mLoadingMore = false;
                            queryConversation();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mLoadingMore = false;
                            SDKLog.e(TAG, "loadMoreMessage", e);
                        }
                    });
        } catch (Exception e) {
            mLoadingMore = false;
            SDKLog.e(TAG, "loadMoreMessage", e);
        }
    }

    /**
     * Blank text is not sent. A horn message is sent only after HornMessageHelper allows it.
     */
    private void sendMessage(final String text, final List<InputContent> atList, boolean isHorn) {
        if (mConversation == null || text == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (isHorn) {
            HornMessageHelper.checkHorn(getActivity(), new HornMessageHelper.Listener() {
                @Override
                public void onResult(boolean canUse, boolean userConfirm) {
                    SDKLog.d(TAG, "checkHorn canUse:" + canUse + ", userConfirm:" + userConfirm);
                    if (canUse && mConversation != null) {
                        if (atList == null || atList.isEmpty()) {
                            mConversation.sendHornMessage(text, mConversation.isCountry());
                        } else {
                            mConversation.sendHornMessage(text, atList, mConversation.isCountry());
                        }
                        onMessageSend();
                    }
                }
            });
        } else {
            if (atList == null || atList.isEmpty()) {
                mConversation.sendMessage(text);
            } else {
                mConversation.sendMessage(text, atList);
            }
            onMessageSend();
        }
    }

    /**
     * Reloads so the new message shows at the bottom; its send state updates when the chat
     * subject reports the conversation again.
     */
    private void onMessageSend() {
        mScrollToBottom = true;
        queryConversation();
    }
}
