package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.FriendItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;
import com.dalrolio.ecg.chatui.widget.SearchView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class FriendChoiceActivity extends BaseActivity {
    private static final String TAG = "FriendChoiceActivity";

    public static final String EXTRA_RESULT = "extra_result";

    private static final String EXTRA_TYPE = "extra_type";

    private static final String EXTRA_IDS = "extra_ids";

    private static final int TYPE_CHOICE_MEMBER = 0;
    private static final int TYPE_CREATE_GROUP = 1;

    private int mType;
    private SearchView mSearchView;
    private RecyclerView mRecyclerView;
    private FriendAdapter mAdapter;
    private TextView mChoiceButton;

    private ArrayList<String> mIds;

    @Override
    protected void onResume() {
        super.onResume();
        mSearchView.setQuery("", false);
        mSearchView.clearFocus();
        mSearchView.onActionViewCollapsed();
    }

    @Override
    protected void initDataWithState(Bundle bundle) {
        if (bundle == null) {
            mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_CHOICE_MEMBER);
            mIds = getIntent().getStringArrayListExtra(EXTRA_IDS);
        } else {
            mType = bundle.getInt(EXTRA_TYPE, TYPE_CHOICE_MEMBER);
            mIds = bundle.getStringArrayList(EXTRA_IDS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE, mType);
        outState.putStringArrayList(EXTRA_IDS, mIds);
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_friend_choice);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        if (mType == TYPE_CHOICE_MEMBER) {
            setActionbar(LanguageManager.getLangKey(LanguageKey.KEY_CHOICE_MEMBER));
        } else {
            setActionbar(LanguageManager.getLangKey(LanguageKey.KEY_CREATE_GROUP));
        }
    }

    @Override
    protected void initView() {
        initSearchView();
        initRecyclerView();
        initButtonView();
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initDataWithState");
        ChatApiManager.getInstance().getFriend()
                .querySingleChoiceFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleObserver<IFriendListView>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IFriendListView friendListView) {
                        updateRecyclerView(friendListView);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void initSearchView() {
        mSearchView = findViewById(R.id.ecg_chatui_friend_choice_search);
        mSearchView.setQueryHint(LanguageManager.getLangKey(LanguageKey.KEY_LORD_NAME));
        mSearchView.setOnCloseListener(new android.support.v7.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "onQueryTextSubmit query:" + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d(TAG, "onQueryTextChange newText:" + newText);
                if (mAdapter instanceof Filterable) {
                    Filter filter = ((Filterable) mAdapter).getFilter();
                    if (TextUtils.isEmpty(newText)) {
                        filter.filter(null);
                    } else {
                        filter.filter(newText);
                    }
                }
                return true;
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.ecg_chatui_friend_choice_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendAdapter(getIdsMap());
        mRecyclerView.setAdapter(mAdapter);

        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick");
                if (mAdapter.isChoiceMode()) {
                    mAdapter.choiceItem(position);
                }
            }
        });

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initButtonView() {
        mChoiceButton = findViewById(R.id.ecg_chatuichat_friend_choice_button);
        mChoiceButton.setText(LanguageManager.getLangKey("confirm"));
        mChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceResult();
            }
        });

        if (UILibUtils.isWalkingDeadChannel()) {
            TypeFaceUtils.setDroidScansFallbackBdTypeface(mChoiceButton);
        }
    }

    private void onChoiceResult() {
        ArrayList<String> memberList = mAdapter.getChoiceList();
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT, memberList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void updateRecyclerView(IFriendListView friendListView) {
        if (friendListView == null) {
            return;
        }

        if (mIds != null && mIds.size() > 0) {
            List<String> friendIds = new ArrayList<>();

            for (IFriendView friendView : friendListView.getFriendList()) {
                friendIds.add(friendView.getFriend().getFriendId());
            }

            List<IFriendView> friends = new ArrayList<>();
            friends.addAll(friendListView.getFriendList());
            // add selected ids that are not already in the friend list
            for (String id : mIds) {
                if (!TextUtils.isEmpty(id) && (friendIds.size() <= 0 || friendIds.indexOf(id) < 0)) {
                    IFriend friend = ChatApiManager.getInstance().getFriend().getFriend(id);
                    friends.add(new FriendItem(friend));
                }
            }
            mAdapter.setNewData(friends);
        } else {
            mAdapter.setNewData(friendListView.getFriendList());
        }
    }

    private Map<String, String> getIdsMap() {
        Map<String, String> map = new HashMap<>();
        if (mIds != null && !mIds.isEmpty()) {
            for (String id : mIds) {
                if (!TextUtils.isEmpty(id)) {
                    map.put(id, id);
                }
            }
        }
        return map;
    }

    public static void showActivityForResult(Activity activity, int requestCode) {
        showActivityForResult(activity, requestCode, null);
    }

    public static void showActivityForResult(Activity activity, int requestCode, ArrayList<String> ids) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, FriendChoiceActivity.class);
                if (ids != null && !ids.isEmpty()) {
                    intent.putStringArrayListExtra(EXTRA_IDS, ids);
                    intent.putExtra(EXTRA_TYPE, TYPE_CHOICE_MEMBER);
                } else {
                    intent.putExtra(EXTRA_TYPE, TYPE_CREATE_GROUP);
                }
                UILibUtils.startActivityForResult(activity, intent, requestCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivityForResult", e);
        }
    }
}
