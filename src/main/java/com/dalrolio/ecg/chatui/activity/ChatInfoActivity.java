/*
 * Shows details of one conversation: a grid of members and a list of settings for the friend
 * loaded by id and type. The id and type come from the launch intent or from saved state, and
 * initData loads the friend on an IO thread and fills both lists on the main thread. Tapping the
 * add tile opens FriendChoiceActivity for a result, and the chosen ids plus this conversation's id
 * are passed to createGroup. The settings area is shown only when the loaded friend has settings.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.ChatSettingAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import skin.support.annotation.Skinable;

@Skinable
public class ChatInfoActivity extends BaseActivity {

  private static final String TAG = "ChatInfoActivity";

  /**
   * These keys name both the intent extras written by showActivity and the saved-state entries
   * written by onSaveInstanceState.
   */
  private static final String ID = "conversation_id";
  private static final String TYPE = "conversation_type";

  /**
   * Column count of the member grid.
   */
  private static final int MEMBER_COUNT = 4;

  /**
   * Links showMemberChoiceActivity to the check in onActivityResult.
   */
  private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

  private LinearLayout mMemberContainer;
  private LinearLayout mSettingContainer;

  private GridLayoutManager mMemberManager;
  private LinearLayoutManager mSettingManager;

  private RecyclerView mMemberView;
  private RecyclerView mSettingView;

  private GroupMemberAdapter mMemberAdapter;
  private ChatSettingAdapter mSettingAdapter;

  private String mConversationId;
  private int mConversationType;

  private IFriendView mFriendView;

  @Override
  protected void initDataWithState(Bundle savedInstanceState) {
    // The intent is read on first launch and after onNewIntent; a recreated activity reads the
    // values saved by onSaveInstanceState.
    if (savedInstanceState == null) {
      mConversationId = getIntent().getStringExtra(ID);
      mConversationType = getIntent().getIntExtra(TYPE, 0);
    } else {
      mConversationId = savedInstanceState.getString(ID);
      mConversationType = savedInstanceState.getInt(TYPE);
    }
    // finish() does not stop the rest of onCreate, so initView and initData still run after this.
    if (TextUtils.isEmpty(mConversationId)) {
      finish();
    }
  }

  @Override
  protected void createView() {
    setContentView(R.layout.ecg_chatui_activity_friend_chat_info);
  }

  @Override
  protected void initView() {
    initMemberRecyclerView();
    initSettingRecyclerView();
  }

  @Override
  protected void initActionbarView() {
    // The base call wires the button clicks first; this override only adds the title.
    super.initActionbarView();
    mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_CHAT_INFO));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(ID, mConversationId);
    outState.putInt(TYPE, mConversationType);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_CHOICE_MEMBER && resultCode == Activity.RESULT_OK) {
      // The picker returns the chosen ids under "extra_result".
      onMemberChoiceResult(data.getStringArrayListExtra("extra_result"));
    }
  }

  private void initMemberRecyclerView() {
    mMemberContainer = findViewById(R.id.ecg_chatui_chat_info_member_container);
    mMemberView = findViewById(R.id.ecg_chatui_chat_info_member_list);
    mMemberManager = new GridLayoutManager(this, MEMBER_COUNT);
    mMemberView.setLayoutManager(mMemberManager);
    mMemberAdapter = new GroupMemberAdapter();
    mMemberView.setAdapter(mMemberAdapter);
    mMemberView.setItemAnimator(new DefaultItemAnimator());
    mMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Log.d(TAG, "onItemClick position:" + position);
        // Only the add tile reacts; tapping the friend tile just logs.
        IFriendView info = (IFriendView) adapter.getItem(position);
        if (info != null && info instanceof BaseFriendItem.AddMemberItem) {
          showMemberChoiceActivity();
        } else {
          Log.e(TAG, "onItemClick itemView or conversation is null!");
        }
      }
    });
  }

  private void initSettingRecyclerView() {
    mSettingContainer = findViewById(R.id.ecg_chatui_chat_info_setting_container);
    mSettingView = findViewById(R.id.ecg_chatui_chat_info_setting_list);
    mSettingManager = new LinearLayoutManager(this);
    mSettingView.setLayoutManager(mSettingManager);
    mSettingAdapter = new ChatSettingAdapter();
    mSettingView.setAdapter(mSettingAdapter);
    mSettingView.setItemAnimator(new DefaultItemAnimator());
    mSettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Log.d(TAG, "onItemClick position:" + position);
      }
    });
  }

  @Override
  public void initData() {
    Log.d(TAG, "initDataWithState");
    // Runs after BaseActivity has created mDisposable, so the subscription is collected there and
    // disposed in onDestroy; errors are ignored, leaving both areas in their layout state.
    ChatApiManager.getInstance().getFriend().querySingleFriend(mConversationId, mConversationType)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<IFriendView>() {
          @Override
          public void onSubscribe(Disposable d) {
            Log.d(TAG, "onSubscribe");
            mDisposable.add(d);
          }

          @Override
          public void onSuccess(IFriendView friend) {
            updateFriend(friend);
          }

          @Override
          public void onError(Throwable e) {

          }
        });
  }

  private void updateFriend(IFriendView friend) {
    // A null friend leaves the lists and mFriendView unchanged.
    if (friend == null) {
      return;
    }
    mFriendView = friend;
    updateMemberView(mFriendView);
    updateSettingView(mFriendView);
  }

  private void updateMemberView(IFriendView friend) {
    mMemberContainer.setVisibility(View.VISIBLE);
    // The grid always holds two items, the friend then the add tile, so with four columns it fills
    // one row.
    List<IFriendView> members = new ArrayList<>(2);
    members.add(friend);
    members.add(new BaseFriendItem.AddMemberItem());
    mMemberAdapter.setNewData(members);
  }

  private void updateSettingView(IFriendView friend) {
    // The settings area is hidden when the friend reports no settings.
    if (friend.hasSetting()) {
      mSettingContainer.setVisibility(View.VISIBLE);
      mSettingAdapter.setNewData(friend.getSettings());
    } else {
      mSettingContainer.setVisibility(View.GONE);
    }
  }

  private void onMemberChoiceResult(List<String> list) {
    // An empty selection creates nothing.
    if (list.size() < 1) {
      return;
    }
    Log.d(TAG, "onMemberChoiceResult members:" + list.size());
    // Appends to the returned list itself, e.g. picked ids [a, b] become [a, b, conversationId]
    // before createGroup.
    list.add(mConversationId);
    ChatApiManager.getInstance().getGroup().createGroup(list);
  }

  private void showMemberChoiceActivity() {
    ArrayList<String> extra = new ArrayList<>();
    // Passes the friend's id, when known and non-empty, as the picker's initial list; otherwise
    // the list is empty.
    if (mFriendView != null && mFriendView.getFriend() != null) {
      String id = mFriendView.getFriend().getFriendId();
      if (!TextUtils.isEmpty(id)) {
        extra.add(id);
      }
    }
    FriendChoiceActivity.showActivityForResult(this, REQUEST_CODE_CHOICE_MEMBER, extra);
  }

  public static void showActivity(Activity activity, String conversationId, int conversationType) {
    try {
      // Does nothing for a null or finishing activity; exceptions while starting are logged, not
      // thrown.
      if (activity == null || activity.isFinishing()) {
        return;
      }
      Intent intent = new Intent(activity, ChatInfoActivity.class);
      intent.putExtra(ID, conversationId);
      intent.putExtra(TYPE, conversationType);
      UILibUtils.startActivity(activity, intent);
    } catch (Exception ex) {
      Log.e(TAG, "showActivity", ex);
    }
  }

}
