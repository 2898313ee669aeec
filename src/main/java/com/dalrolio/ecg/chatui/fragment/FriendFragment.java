/*
 * Shows the user's friends in a RecyclerView and opens the matching screen when a row is tapped.
 * onCreateView inflates the layout and wires the FriendAdapter and click routing. When onQueryData
 * runs, it fetches the single-friend list on an IO thread and delivers it on the main thread to
 * updateFriendList. updateFriendList puts special entries in front of the friends and replaces the
 * adapter data. Pending query subscriptions are collected in mDisposable and cancelled in
 * onDestroy.
 */
package com.dalrolio.ecg.chatui.fragment;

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
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.GroupListActivity;
import com.dalrolio.ecg.chatui.activity.NewFriendActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseFragment {
    /**
     * Used as the log tag and also passed to the FriendAdapter constructor.
     */
    private static final String TAG = "FriendFragment";
    
    private FriendAdapter mAdapter;
    
    private RecyclerView mRecyclerView;
    
    /**
     * The list object applied most recently, kept only so updateFriendList can skip a repeat of
     * the same instance.
     */
    private IFriendListView mFriendList;
    
    /**
     * Collects each query subscription so onDestroy can cancel them all; once disposed, any
     * disposable added later is disposed at once.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ecg_chatui_fragment_friend, container, false);
        initRecyclerView(rootView);
        return rootView;
    }
    
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        
    }
    
    @Override
    protected void onInitData() {
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops results of queries still in flight, so updateFriendList is not reached
        // after the fragment is destroyed.
        mDisposable.dispose();
    }
    
    private void initRecyclerView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.ecg_chatui_friend_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new FriendAdapter(TAG);
        mRecyclerView.setAdapter(mAdapter);
        // The special kinds are tested first, in this order; any item that is none of them is
        // treated as a real friend and opens a single-conversation chat with its id.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick position:" + position);
                IFriendView friendView = mAdapter.getItem(position);
                
                if (friendView.isNewFriend()) {
                    NewFriendActivity.showActivity(getActivity());
                }
                else if (friendView.isGroupChat()) {
                    GroupListActivity.showActivity(getActivity());
                }
                else if (friendView.isShieldFriend()) {
                    ShieldFriendActivity.showActivity(getActivity());
                }
                else {
                    IFriend friend = friendView.getFriend();
                    ChatActivity.showActivity(getContext(), friend.getFriendId(), ConversationType.SINGLE.value());
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }
    
    @Override
    protected void onQueryData() {
        Log.d(TAG, "onQueryData");
        ChatApiManager.getInstance().getFriend().querySingleFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IFriendListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered here so that onDestroy can cancel the query.
                        mDisposable.add(d);
                    }
                    
                    @Override
                    public void onSuccess(IFriendListView friendList) {
                        // observeOn puts this on the main thread, which is required before
                        // touching the adapter.
                        updateFriendList(friendList);
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        // On failure the adapter keeps whatever it showed before.
                        Log.e(TAG, "onQueryData", e);
                    }
                });
    }
    
    private void updateFriendList(IFriendListView friendList) {
        Log.d(TAG, "updateFriendList:" + friendList);
        // This is reference equality, so receiving the same object again is skipped, but a new
        // object with identical contents still replaces the data.
        if (friendList == mFriendList) {
            return;
        }
        mFriendList = friendList;
        List<IFriendView> newFriendList = wrap(friendList.getFriendList());
        mAdapter.replaceData(newFriendList);
    }
    
    private List<IFriendView> wrap(List<IFriendView> friendList) {
        // Sizes the list for the friends plus the special rows; for example, 5 friends give an
        // initial capacity of 8, and a null list gives 3 with only special rows added.
        int count = friendList == null ? 0 : friendList.size();
        count += 3;//3 special item type
        List<IFriendView> newFriendList = new ArrayList<>(count);
        // The group row is added only for these two channels, while the shield row is always
        // added, so the list starts with one or two special rows followed by the friends in the
        // order received.
        if (UILibUtils.isWalkingDeadChannel() || UILibUtils.isNormalChannel()) {
            newFriendList.add(new BaseFriendItem.GroupSpecialItem());
        }
        newFriendList.add(new BaseFriendItem.ShieldFriendSpecialItem());
        if (friendList != null) {
            newFriendList.addAll(friendList);
        }
        return newFriendList;
    }
    
    public static FriendFragment newInstance() {
        return new FriendFragment();
    }
}
