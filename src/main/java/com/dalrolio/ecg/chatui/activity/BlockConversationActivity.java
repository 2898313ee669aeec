/*
 * Hosts a ConversationFragment configured with the block arguments from
 * ConversationFragment.getBlockArgs(), inside the base activity's layout and action bar. The
 * fragment is added once on first creation and found again by its class-name tag after a restore.
 * showActivity is the entry point used by other screens.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.UILibUtils;

import skin.support.annotation.Skinable;

@Skinable
public class BlockConversationActivity extends BaseActivity {

  private static final String TAG = "BlockActivity";

  @Override
  protected void createView() {
    setContentView(R.layout.ecg_chatui_activity_block_conversation);
  }

  @Override
  public void initView() {
    // Looks up the action bar again; the base initActionbarView has already set it and wired its
    // clicks.
    mActionbar = findViewById(R.id.ecg_chatui_actionbar);
    mActionbar.setTitle(LanguageManager.getLangKey(""));
  }

  @Override
  protected void initDataWithState(Bundle savedInstanceState) {
    initFragment(savedInstanceState);
  }

  @Override
  protected void initData() {

  }

  private void initFragment(Bundle savedInstanceState) {
    Fragment fragment;
    // A saved state means the fragment manager has restored the fragment, so it is found by tag
    // rather than added a second time.
    if (savedInstanceState == null) {
      fragment = ConversationFragment.newInstance();
      getSupportFragmentManager().beginTransaction().add(
          R.id.ecg_chatui_fragment_container, fragment, ConversationFragment.class.getName()).commit();
    } else {
      fragment = getSupportFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
    }
    // Reached on both paths, so the fragment is given the block arguments whether new or restored.
    fragment.setArguments(ConversationFragment.getBlockArgs());
  }

  public static void showActivity(Activity activity) {
    try {
      // Returns quietly for a missing or finishing activity, and any exception while starting is
      // logged rather than thrown.
      if (activity == null || activity.isFinishing()) {
        return;
      }
      Intent intent = new Intent(activity, BlockConversationActivity.class);
      UILibUtils.startActivity(activity, intent);
    } catch (Exception ex) {
      Log.e(TAG, "showActivity", ex);
    }
  }
}
