/*
 * Shows the friend list by hosting a FriendFragment in the base activity's layout, with a
 * localized title and the action bar's add button disabled. The fragment is added only on first
 * creation, keyed by its class name. showActivity starts the screen from another activity.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalrolio.ecg.chatui.fragment.FriendFragment;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.UILibUtils;

import skin.support.annotation.Skinable;

@Skinable
public class ChatFriendActivity extends BaseActivity {

  private static final String TAG = "ChatFriendActivity";

  @Override
  protected void createView() {
    setContentView(R.layout.ecg_chatui_activity_friends);
  }

  @Override
  protected void initData() {

  }

  @Override
  public void initView() {
    mActionbar = findViewById(R.id.ecg_chatui_actionbar);
    mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_FRIEND));
    // Turns off the add button that BaseActivity would otherwise route to the friend picker.
    mActionbar.setAddEnable(false);
  }

  @Override
  protected void initDataWithState(Bundle savedInstanceState) {
    initFragment(savedInstanceState);
  }

  private void initFragment(Bundle savedInstanceState) {
    // Only a fresh start adds the fragment; after a restore the fragment manager brings back the
    // one tagged with the class name.
    if (savedInstanceState == null) {
      FriendFragment friendFragment = FriendFragment.newInstance();
      getSupportFragmentManager().beginTransaction().add(R.id.ecg_chatui_fragment_container, friendFragment, FriendFragment.class.getName()).commit();
    } else {
      getSupportFragmentManager().findFragmentByTag(FriendFragment.class.getName());
    }
  }

  /**
   * Does nothing for a null or finishing activity; start failures are logged only.
   */
  public static void showActivity(Activity activity) {
    try {
      if (activity == null || activity.isFinishing()) {
        return;
      }
      Intent intent = new Intent(activity, ChatFriendActivity.class);
      UILibUtils.startActivity(activity, intent);
    } catch (Exception ex) {
      Log.e(TAG, "showActivity", ex);
    }
  }
}
