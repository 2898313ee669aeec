package com.dalrolio.ecg.chatui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.MainActivity;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BlockConversationItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A conversation list. Without arguments it is the ordinary list (MainActivity's conversation
 * tab); with getBlockArgs it lists the blocked conversations and with getModArgs the mod
 * messages. The arguments are read at each query, because the hosting activities set them after
 * adding the fragment.
 */
public class ConversationFragment extends BaseFragment {
    private static final String TAG = "ConversationFragment";

    private static final String LIST_TYPE = "list_type";
    private static final int LIST_NORMAL = 0;
    private static final int LIST_BLOCK = 1;
    private static final int LIST_MOD = 2;

    private ConversationAdapter mAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Holds the query subscriptions and the update subscriptions.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ecg_chatui_fragment_conversation, container, false);
        initRecyclerView(rootView);
        return rootView;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    /**
     * Runs once the view exists. Every change of the conversation list, and every message sent,
     * received or deleted, queries the list again, so unread counts and last messages follow the
     * data even while the list is hidden.
     */
    @Override
    protected void onInitData() {
        mDisposable.add(ChatApiManager.getInstance().getConversation().getConversationSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Log.d(TAG, "conversation update");
                        onQueryData();
                    }
                }));
        mDisposable.add(ChatApiManager.getInstance().getConversation().getChatSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object conversationId) throws Exception {
                        Log.d(TAG, "chat update:" + conversationId);
                        onQueryData();
                    }
                }));
        // The first load runs at once, so the unread count is known before the list is shown.
        onQueryData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onInitData subscribes again for a new view, so the old subscriptions end with this one.
        mDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    private void initRecyclerView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.ecg_chatui_conversation_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter styles its rows by the fragment's class name ("CustomFragment" included).
        mAdapter = new ConversationAdapter(getClass().getSimpleName());
        mRecyclerView.setAdapter(mAdapter);
        // ConversationAdapter registers the row and its delete view as child views, so taps arrive
        // here and are told apart by the view id.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemChildClick position:" + position);
                IConversationView item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (view.getId() == R.id.ecg_chatui_fragment_messages_item_delete) {
                    onDeleteClick(item);
                } else if (view.getId() == R.id.ecg_chatui_fragment_messages_item) {
                    onConversationClick(item);
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * The ordinary list folds the blocked conversations into one row, which opens their own list;
     * any other row opens its conversation.
     */
    protected void onConversationClick(IConversationView item) {
        if (item instanceof BlockConversationItem) {
            BlockConversationActivity.showActivity(getActivity());
            return;
        }
        IConversation conversation = item.getConversation();
        if (conversation == null || conversation.getType() == null) {
            return;
        }
        ChatActivity.showActivity(getContext(), conversation.getId(), conversation.getType().value());
    }

    private void onDeleteClick(IConversationView item) {
        if (item.deleteEnable() && item.delete()) {
            onQueryData();
        }
    }

    @Override
    protected void onQueryData() {
        Log.d(TAG, "onQueryData");
        querySingleList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView conversationList) {
                        updateConversationList(conversationList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onQueryData", e);
                    }
                });
    }

    protected Single<IConversationListView> querySingleList() {
        ConversationManager manager = ChatApiManager.getInstance().getConversation();
        int listType = getListType();
        if (listType == LIST_BLOCK) {
            return manager.querySingleBlockConversationList();
        } else if (listType == LIST_MOD) {
            return manager.querySingleModConversationList();
        }
        return manager.querySingleConversationList();
    }

    private int getListType() {
        Bundle args = getArguments();
        return args == null ? LIST_NORMAL : args.getInt(LIST_TYPE, LIST_NORMAL);
    }

    private void updateConversationList(IConversationListView conversationList) {
        // A result can arrive before the view is created; the next show queries again.
        if (mAdapter == null || conversationList == null) {
            return;
        }
        mAdapter.replaceData(conversationList.getConversions());
        showUnreadCount(conversationList.getUnreadCount());
    }

    /**
     * MainActivity shows the ordinary list's unread count on its conversation tab.
     */
    protected void showUnreadCount(int count) {
        Activity activity = getActivity();
        if (getListType() == LIST_NORMAL && activity instanceof MainActivity) {
            ((MainActivity) activity).updateUnreadCount(count);
        }
    }

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    public static Bundle getBlockArgs() {
        Bundle args = new Bundle();
        args.putInt(LIST_TYPE, LIST_BLOCK);
        return args;
    }

    public static Bundle getModArgs() {
        Bundle args = new Bundle();
        args.putInt(LIST_TYPE, LIST_MOD);
        return args;
    }
}
