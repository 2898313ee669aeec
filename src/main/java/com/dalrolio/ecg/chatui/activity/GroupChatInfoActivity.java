/*
 * Shows the details of one group conversation and lets the user rename the group, add members or
 * quit it. The group is identified by a conversation id and type, taken from the launching intent
 * or from saved state. initData subscribes to the shared group event stream and then loads the
 * group. The loaded IGroupView is kept in mGroupView, and each update method shows or hides its
 * section from that view's flags. Later events for the same group id patch the name, reload the
 * group, hand over to the main screen, or close this screen with a result.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.ChatSettingAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class GroupChatInfoActivity extends BaseActivity {

    private static final String TAG = "GroupChatInfoActivity";

    /**
     * Keys shared by the launch intent extras and the saved instance state, so a recreated
     * activity reads back the same conversation.
     */
    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";
    /**
     * Request code for the member chooser; only results with this code and RESULT_OK are turned
     * into an add-members call.
     */
    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

    /**
     * Upper bound on items in the member preview grid, the add-member item included; with the
     * four-column grid that is at most four rows.
     */
    private static final int MAX_MEMBER = 16;

    private String mConversationId;
    private int mConversationType;

    private AvatarView mAvatarView;
    private TextView mNameView;

    private LinearLayout mMemberContainer;
    private RecyclerView mMemberView;
    private TextView mAllMemberView;
    private GridLayoutManager mMemberManager;
    private GroupMemberAdapter mMemberAdapter;

    private LinearLayout mEditNameContainer;
    private TextView mEditNameTitleView;
    private TextView mEditNameView;
    private ImageView mEditNameButton;

    private LinearLayout mSettingContainer;
    private RecyclerView mSettingView;
    private LinearLayoutManager mSettingManager;
    private ChatSettingAdapter mSettingAdapter;

    private LinearLayout mQuitContainer;
    private TextView mQuitView;

    /**
     * Last group loaded by queryData; it stays null until a query succeeds, so the rename, quit
     * and add-member actions do nothing before then.
     */
    private IGroupView<?> mGroupView;

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {
        // A fresh launch reads the intent; a recreation reads the values saved in
        // onSaveInstanceState. A missing type extra falls back to 0.
        if (savedInstanceState == null) {
            mConversationId = getIntent().getStringExtra(ID);
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }

        // Without a conversation id there is nothing to query and no event can match, so the
        // screen closes.
        if (TextUtils.isEmpty(mConversationId)) {
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_group_chat_info);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_CHAT_INFO));
    }

    @Override
    protected void initView() {
        initAvatarAndNameView();
        initMemberRecyclerView();
        initEditNameView();
        initSettingRecyclerView();
        initQuitView();
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initDataWithState");
        // Every group event is delivered on the main thread to onHandleGroupAction, which drops
        // events for other groups; the subscription is kept in mDisposable.
        mDisposable.add(ChatApiManager.getInstance()
                .getGroup()
                .getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> map) throws Exception {
                        onHandleGroupAction(map);
                    }
                }));

        queryData();
    }

    /**
     * Loads the group off the main thread and renders it on the main thread. It runs at start and
     * again after invite events or a kick of another member. A failed query leaves the screen as
     * it was.
     */
    private void queryData() {
        Log.d(TAG, "queryData");
        ChatApiManager.getInstance()
                .getGroup()
                .querySingleGroup(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IGroupView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe");
                        // Added to mDisposable next to the event subscription, so the pending
                        // query is held with the activity's other subscriptions.
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IGroupView conversation) {
                        updateGroup(conversation);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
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
        // The chooser returns the picked ids under extra_result; any other request code or a
        // cancelled pick is ignored.
        if (requestCode == REQUEST_CODE_CHOICE_MEMBER && resultCode == Activity.RESULT_OK) {
            onMemberChoiceResult(data.getStringArrayListExtra("extra_result"));
        }
    }

    private void initAvatarAndNameView() {
        mAvatarView = findViewById(R.id.ecg_chatui_avater_container);
        mNameView = findViewById(R.id.ecg_chatui_chat_group_name);
    }

    private void initMemberRecyclerView() {
        mMemberContainer = findViewById(R.id.ecg_chatui_chat_group_member_container);
        mMemberView = findViewById(R.id.ecg_chatui_chat_group_member_list);
        mMemberManager = new GridLayoutManager(this, 4);
        mMemberView.setLayoutManager(mMemberManager);
        mMemberAdapter = new GroupMemberAdapter();
        mMemberView.setAdapter(mMemberAdapter);
        mMemberView.setItemAnimator(new DefaultItemAnimator());
        mMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick position:" + position);
                // Only the trailing add-member entry reacts to taps and opens the chooser; taps on
                // real members are just logged.
                IFriendView itemView = (IFriendView)adapter.getItem(position);
                if (itemView != null && itemView instanceof BaseFriendItem.AddMemberItem) {
                    showMemberChoiceActivity();
                }else {
                    Log.e(TAG, "onItemClick itemView or conversation is null!");
                }
            }
        });
        mAllMemberView = findViewById(R.id.ecg_chatui_chat_group_member_expand);
        mAllMemberView.setText(LanguageManager.getLangKey(LanguageKey.KEY_ALL_MEMBER));
        // The grid shows only part of the group, so this link opens the full member list for the
        // same conversation id and type.
        mAllMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                GroupMemberActivity.showActivity(GroupChatInfoActivity.this, mConversationId, mConversationType);
            }
        });
    }

    private void initSettingRecyclerView() {
        mSettingContainer = findViewById(R.id.ecg_chatui_chat_group_setting_container);
        mSettingView = findViewById(R.id.ecg_chatui_chat_group_setting_list);
        mSettingManager = new LinearLayoutManager(this);
        mSettingView.setLayoutManager(mSettingManager);
        mSettingAdapter = new ChatSettingAdapter();
        mSettingView.setAdapter(mSettingAdapter);
        mSettingView.setItemAnimator(new DefaultItemAnimator());
        // Setting rows only log taps here.
        mSettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick position:" + position);
            }
        });
    }

    private void initEditNameView() {
        mEditNameContainer = findViewById(R.id.ecg_chatui_chat_group_name_container);
        mEditNameTitleView = findViewById(R.id.ecg_chatui_chat_eidt_name_title);
        mEditNameView = findViewById(R.id.ecg_chatui_chat_eidt_name_content);
        mEditNameButton = findViewById(R.id.ecg_chatui_chat_eidt_name_button);

        mEditNameTitleView.setText(LanguageManager.getLangKey(LanguageKey.KEY_NAME));
        // The name text and the edit icon both open the same rename dialog.
        mEditNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameGroupDialog();
            }
        });
        mEditNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameGroupDialog();
            }
        });
    }

    private void initQuitView() {
        mQuitContainer = findViewById(R.id.ecg_chatuichat_group_quit_button_container);
        mQuitView = findViewById(R.id.ecg_chatuichat_group_quit_button);
        mQuitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitGroupDialog();
            }
        });

        // Channel-specific typeface for the quit label, applied once during setup.
        if(UILibUtils.isWalkingDeadChannel()) {
            TypeFaceUtils.setDroidScansFallbackBdTypeface(mQuitView);
        }
    }

    private void updateGroup(IGroupView groupView) {
        // A result without a group is ignored, so the previous content and mGroupView stay as they
        // were.
        if (groupView == null || groupView.getGroup() == null) {
            return;
        }
        // Stored before the sections are refreshed, so later rename, quit and add-member actions
        // act on this group.
        mGroupView = groupView;
        updateTitleView(mGroupView);
        updateMemberView(mGroupView);
        updateRenameGroupView(mGroupView);
        updateSettingView(mGroupView);
        updateQuitView(mGroupView);
    }

    private void updateTitleView(IGroupView groupView) {
        mNameView.setText(groupView.getTitle());
        // The group view draws its own avatar into the AvatarView.
        groupView.setAvatar(mAvatarView);
    }

    private void updateMemberView(IGroupView groupView) {
        if (groupView.hasMember()) {
            mMemberContainer.setVisibility(View.VISIBLE);
            List<IFriendView> members = groupView.getMembers();
            // One slot is reserved for the "add member" item when adding is allowed
            int max = groupView.addMemberEnable() ? MAX_MEMBER - 1 : MAX_MEMBER;
            // Example: 20 members with adding allowed gives max 15, so expend is true. The grid
            // then holds members 0 to 14 plus the add item, 16 entries, and the all-members link
            // shows. 10 members without adding gives max 16, expend false, 10 entries and the link
            // hidden. Exactly 15 members with adding allowed is not expanded, since 15 > 15 is
            // false.
            boolean expend = members.size() > max;
            List<IFriendView> showMembers = new ArrayList<>(MAX_MEMBER);
            // Math.min keeps subList in range when there are fewer members than max.
            showMembers.addAll(members.subList(0, Math.min(members.size(), max)));
            if (groupView.addMemberEnable()) {
                showMembers.add(new BaseFriendItem.AddMemberItem());
            }
            // setNewData replaces the previous list, so a reload after an invite or kick redraws
            // the grid instead of appending to it.
            mMemberAdapter.setNewData(showMembers);
            mAllMemberView.setVisibility(expend ? View.VISIBLE : View.GONE);
        }else {
            // With no members the whole section, link included, is hidden; the link's own
            // visibility is left untouched.
            mMemberContainer.setVisibility(View.GONE);
        }
    }

    private void updateRenameGroupView(IGroupView groupView) {
        // The edit row appears only when the group allows renaming, and it mirrors the group
        // title.
        if (groupView.renameEnable()) {
            mEditNameContainer.setVisibility(View.VISIBLE);
            mEditNameView.setText(groupView.getTitle());
        }else {
            mEditNameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Used for group_rename events. It sets both the header name and the edit row, and shows the
     * edit row without checking renameEnable, unlike the IGroupView overload.
     */
    private void updateRenameGroupView(String newName) {
        mNameView.setText(newName);
        mEditNameContainer.setVisibility(View.VISIBLE);
        mEditNameView.setText(newName);
    }

    private void updateSettingView(IGroupView groupView) {
        if (groupView.hasSetting()) {
            mSettingContainer.setVisibility(View.VISIBLE);
            // The settings list is replaced with the group's current settings.
            mSettingAdapter.setNewData(groupView.getSettings());
        }else {
            mSettingContainer.setVisibility(View.GONE);
        }
    }

    private void updateQuitView(IGroupView groupView) {
        // quiteEnable decides whether the quit button appears; its label is set here, not at
        // setup.
        if (groupView.quiteEnable()) {
            mQuitContainer.setVisibility(View.VISIBLE);
            mQuitView.setText(LanguageManager.getLangKey(LanguageKey.KEY_QUIT_GROUP));
        }else {
            mQuitContainer.setVisibility(View.GONE);
        }
    }

    private void showRenameGroupDialog() {
        Log.d(TAG, "showRenameGroupDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_RENAME));

        // The text field starts empty rather than holding the current name.
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton(LanguageManager.getLangKey("confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is passed on as typed, an empty string included. This screen's name
                // views are updated only by a group_rename event in onHandleGroupAction.
                String name = input.getText().toString();
                renameGroup(name);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(LanguageManager.getLangKey("cancel_btn_label"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void renameGroup(String name) {
        Log.d(TAG, "renameGroup name:" + name);
        // Does nothing until a group has been loaded.
        if (mGroupView != null) {
            mGroupView.renameGroup(name);
        }
    }

    private void showQuitGroupDialog() {
        Log.d(TAG, "showQuitGroupDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_QUIT_GROUP_TIP));
        // Acts as a confirmation step: quitGroup runs only from the positive button.
        builder.setPositiveButton(LanguageManager.getLangKey("confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitGroup();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(LanguageManager.getLangKey("cancel_btn_label"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void quitGroup() {
        Log.d(TAG, "quitGroup");
        if (mGroupView != null) {
            mGroupView.quiteGroup();
        }
    }

    private void onMemberChoiceResult(List<String> ids) {
        Log.d(TAG, "onMemberChoiceResult members:" + ids.size());
        // The chooser's ids go to the loaded group as they are. The grid itself is redrawn when a
        // group_invite event triggers queryData.
        if (mGroupView != null) {
            mGroupView.addMembers(ids);
        }
    }

    /**
     * Returns true only for a non-empty event map whose group_arg_id equals this screen's
     * conversation id. Null maps, empty maps and missing ids are all rejected.
     */
    private boolean checkGroupMap(Map<String, String> groupMap) {
        if (groupMap == null || groupMap.isEmpty()) {
            return false;
        }

        String groupId = groupMap.get("group_arg_id");
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }

        return groupId.equals(mConversationId);
    }

    private void onHandleGroupAction(Map<String, String> groupMap) {
        if (!checkGroupMap(groupMap)) {
            return;
        }
        String groupId = groupMap.get("group_arg_id");
        String action = groupMap.get("action_name");
        Log.d(TAG, "onHandleGroupAction groupId:" + groupId + ", action:" + action);
        // Dispatches on action_name: rename patches the name in place, invite reloads, quit hands
        // over to ChatMainActivity.showCountryTab, and kick either closes or reloads. Any other
        // action is ignored.
        if ("group_rename".equals(action)) {
            String newName = groupMap.get("group_arg_name");
            updateRenameGroupView(newName);
        }else if ("group_invite".equals(action)) {
            // An invite reloads the group (initData again would subscribe to these events twice).
            queryData();
        }else if ("group_quit".equals(action)) {
            ChatMainActivity.showCountryTab(this);
        }else if ("group_kick".equals(action)) {
            // If the kicked member is the current user, the screen returns RESULT_OK with
            // flag_finish set to its caller and closes. A kick of someone else only reloads the
            // group.
            String memberId = groupMap.get("group_arg_members");
            if (ChatUIHelper.isCurrentUser(memberId)) {
                Intent intent = new Intent();
                intent.putExtra("flag_finish", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else {
                queryData();
            }
        }
    }

    private void showMemberChoiceActivity() {
        // Collects the ids of current members, skipping null items, items without a friend and
        // empty ids, and passes them to the chooser. The picked ids come back in onActivityResult.
        ArrayList<String> hasMembers = new ArrayList<>();
        if (mGroupView != null && mGroupView.getMembers() != null) {
            for (IFriendView item : mGroupView.getMembers()) {
                if (item != null && item.getFriend() != null) {
                    String friendId = item.getFriend().getFriendId();
                    if (!TextUtils.isEmpty(friendId)) {
                        hasMembers.add(friendId);
                    }
                }
            }
        }
        FriendChoiceActivity.showActivityForResult(this, REQUEST_CODE_CHOICE_MEMBER, hasMembers);
    }

    /**
     * Starts the info screen for one conversation. A null or finishing caller is ignored, and an
     * exception from starting is logged rather than thrown. REORDER_TO_FRONT brings an instance
     * already in the task to the front instead of starting another.
     */
    public static void showActivity(Activity activity, String conversationId, int conversationType) {
        try{
            if (null == activity || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, GroupChatInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(ID, conversationId);
            intent.putExtra(TYPE, conversationType);
            UILibUtils.startActivity(activity, intent);
        }catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }

    /**
     * Same as showActivity but started for a result, so the caller receives the flag_finish result
     * set when the current user is kicked.
     */
    public static void showActivityForResult(Activity activity, String conversationId, int conversationType, int requestCode) {
        try{
            if (null == activity || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, GroupChatInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(ID, conversationId);
            intent.putExtra(TYPE, conversationType);
            UILibUtils.startActivityForResult(activity, intent, requestCode);
        }catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
