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
import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BlockConversationItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.CustomListItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The "other" tab of ChatMainActivity: the custom conversation list, with its rows built by
 * CustomListItem in CustomItemManager's order. Fixed rows open the friend list, the shield list,
 * the blocked conversations or the mod messages; every other row opens its conversation.
 */
public class CustomFragment extends BaseFragment {
    /**
     * Also the adapter's fromWhere: ConversationAdapter styles its rows only for "CustomFragment".
     */
    private static final String TAG = "CustomFragment";

    private ConversationAdapter mAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Holds the query subscriptions and the update subscriptions.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ecg_chatui_fragment_custom, container, false);
        initRecyclerView(rootView);
        return rootView;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    /**
     * Runs once the view exists. Every change of the conversation list, and every message sent,
     * received or deleted, queries the list again, so unread counts and last messages follow the
     * data even while the tab is not shown.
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
        mRecyclerView = rootView.findViewById(R.id.ecg_chatui_custom_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ConversationAdapter(TAG);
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
     * The fixed rows are matched first; any other row stands for one conversation.
     */
    private void onConversationClick(IConversationView item) {
        Activity activity = getActivity();
        if (item instanceof CustomListItem.FriendItem) {
            ChatFriendActivity.showActivity(activity);
        } else if (item instanceof CustomListItem.ShieldItem) {
            ShieldFriendActivity.showActivity(activity);
        } else if (item instanceof CustomListItem.ModItem) {
            ModConversationActivity.showActivity(activity);
        } else if (item instanceof BlockConversationItem) {
            BlockConversationActivity.showActivity(activity);
        } else {
            IConversation conversation = item.getConversation();
            if (conversation == null || conversation.getType() == null) {
                return;
            }
            ChatActivity.showActivity(getContext(), conversation.getId(), conversation.getType().value());
        }
    }

    private void onDeleteClick(IConversationView item) {
        if (item.deleteEnable() && item.delete()) {
            onQueryData();
        }
    }

    @Override
    protected void onQueryData() {
        Log.d(TAG, "onQueryData");
        ChatApiManager.getInstance().getConversation().querySingleCustomConversationList()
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

    private void updateConversationList(IConversationListView conversationList) {
        // A result can arrive before the view is created; the next show queries again.
        if (mAdapter == null || conversationList == null) {
            return;
        }
        mAdapter.replaceData(conversationList.getConversions());
        // The "other" tab of ChatMainActivity shows the list's unread count as configured there.
        Activity activity = getActivity();
        if (activity instanceof ChatMainActivity) {
            ((ChatMainActivity) activity).setTabTip(ChatTab.CUSTOM, conversationList.getUnreadCount());
        }
    }

    public static CustomFragment newInstance() {
        CustomFragment fragment = new CustomFragment();
        return fragment;
    }
}
