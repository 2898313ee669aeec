/*
 * Base screen for the chat UI activities: onCreate sets up skinning, inflates the subclass layout
 * through createView, then runs init (initDataWithState, initActionbarView, initView) before
 * registering the activity with GameHelper, creating the disposable container and calling
 * initData. Subclasses must therefore not use mDisposable in initDataWithState or initView, since
 * it does not exist yet on first creation. onNewIntent reruns only the init sequence. The action
 * bar routes its buttons to finish, onDetail, the friend picker or onClose, and landscape layouts
 * on some channels swap or hide those buttons. getResources forces the default font scale and a
 * custom density on every call.
 */
package com.dalrolio.ecg.chatui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.utils.AndroidBug5497Workaround;
import com.dalrolio.ecg.chatui.utils.GameHelper;
import com.dalrolio.ecg.chatui.utils.LandScapeUtil;
import com.dalrolio.ecg.chatui.utils.NavigationUtil;
import com.dalrolio.ecg.chatui.utils.NotchUtil;
import com.dalrolio.ecg.chatui.utils.ScreenDensityUtil;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import skin.support.annotation.Skinable;

@Skinable
public abstract class BaseActivity extends FragmentActivity {

  private static final String TAG = "BaseActivity";

  /**
   * Set by initActionbarView; subclasses may reassign it in initView.
   */
  protected Actionbar mActionbar;

  /**
   * Holds subscriptions made by subclasses; disposed in onDestroy and replaced each time onCreate
   * runs.
   */
  protected CompositeDisposable mDisposable;
  String fontPath = "fonts/ARIAL.TTF";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    Log.d("BaseActivity", "onCreate");
    // Runs before super.onCreate and before createView inflates the layout, so skin setup is in
    // place before any view exists.
    ChatUIManager.get().getUI().checkSkinInit(getApplicationContext());
    super.onCreate(savedInstanceState);
    if(UILibUtils.isWalkingDeadChannel()){
    TypeFaceUtils.replaceSystemDefaultFont(getApplicationContext(),fontPath);
    }
    LandScapeUtil.setScreenIfLandscape(this);
    createView();
    init(savedInstanceState);
    // Registered after init so that the layout and action bar exist before the activity is
    // tracked; the weak reference lets the activity be collected after it is destroyed.
    GameHelper.getInstance().addActivity(new WeakReference<FragmentActivity>(this));
    // Must come before initData because subclasses add their subscriptions to mDisposable there.
    initDisposable();
    initData();
    setViewsIfLandscape();
    NavigationUtil.avoidVirtualNavigationBarCoverLayout(this);
    NotchUtil.notchAdapt(this);
    AndroidBug5497Workaround.assistActivity(this);
    if(UILibUtils.isWalkingDeadChannel()){
      // Relies on mActionbar having been set by init above.
      TypeFaceUtils.setDroidScansFallbackBdTypeface(mActionbar.getmTitleView());
     }

  }

  private View rootLayout;

  protected abstract void createView();

  protected abstract void initData();

  @Override
  protected void onNewIntent(Intent intent) {
    Log.d("BaseActivity", "onNewIntent");
    super.onNewIntent(intent);
    // Replaces the stored intent so that subclasses reading getIntent() in initDataWithState see
    // the new extras; null is passed so they take their first-launch path.
    setIntent(intent);
    init(null);
  }

  private void init(Bundle savedInstanceState) {
    initDataWithState(savedInstanceState);
    initActionbarView();
    initView();
  }

  protected abstract void initDataWithState(Bundle savedInstanceState);

  protected abstract void initView();

  @Override
  protected void onDestroy() {
    super.onDestroy();
    clearDisposable();
  }

  @Override
  public void finish() {
    super.finish();
    // Landscape screens close with no animation; portrait ones slide out to the right.
    if (UILibUtils.isActivityLandscape(this)) {
      overridePendingTransition(0, 0);
    } else {
      overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
  }

  protected void onBack() {
    finish();
  }

  protected void onClose() {
    GameHelper.getInstance().exit();
  }

  protected void onDetail() {

  }

  /**
   * Reachable only from the action bar's add button; results come back with request code 10000.
   */
  private void onAdd() {
    FriendChoiceActivity.showActivityForResult(this, 10000);
  }

  protected void initActionbarView() {
    mActionbar = findViewById(R.id.ecg_chatui_actionbar);
    // One listener dispatches on the clicked view's id; the back button calls finish() directly,
    // so overriding onBack does not change it.
    mActionbar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (view.getId() == R.id.ecg_chatui_actionbar_detail) {
          onDetail();
        } else if (view.getId() == R.id.ecg_chatui_actionbar_add) {
          onAdd();
        } else if (view.getId() == R.id.ecg_chatui_actionbar_back) {
          finish();
        } else if (view.getId() == R.id.ecg_chatui_actionbar_close) {
          onClose();
        }
      }
    });
  }

  private void initDisposable() {
    // Disposes any earlier container before replacing it, so old subscriptions are not left
    // running.
    clearDisposable();
    mDisposable = new CompositeDisposable();
  }

  protected void setActionbar(CharSequence title) {
    if (mActionbar != null) {
      mActionbar.setTitle(title);
    }
  }

  private void clearDisposable() {
    // Skips containers already disposed; the field keeps the disposed object afterwards.
    if (mDisposable != null && !mDisposable.isDisposed()) {
      mDisposable.dispose();
    }
  }

  private void setViewsIfLandscape() {
    if (UILibUtils.isActivityLandscape(this)) {
      ImageView ecg_chatui_actionbar_add = findViewById(R.id.ecg_chatui_actionbar_add);
      ImageView ecg_chatui_actionbar_detail = findViewById(R.id.ecg_chatui_actionbar_detail);
      ImageView ecg_chatui_actionbar_close = findViewById(R.id.ecg_chatui_actionbar_close);
      LinearLayout ll_chat_close = findViewById(R.id.ll_chat_close);
      ImageView iv_chat_close = findViewById(R.id.iv_chat_close);

      // On the Px6 and CrimeCity channels the add and detail buttons are hidden; only Px6 also
      // swaps the action bar close button for the separate ll_chat_close area below.
      if ((UILibUtils.isPx6Channel() || UILibUtils.isCrimeCityChannel()) && ecg_chatui_actionbar_add != null) {
        ecg_chatui_actionbar_add.setVisibility(View.GONE);
      }
      if ((UILibUtils.isPx6Channel() || UILibUtils.isCrimeCityChannel()) && ecg_chatui_actionbar_detail != null) {
        ecg_chatui_actionbar_detail.setVisibility(View.GONE);
      }
      //新横屏
      if (UILibUtils.isPx6Channel() && ecg_chatui_actionbar_close != null) {
        ecg_chatui_actionbar_close.setVisibility(View.GONE);
      }
      if (UILibUtils.isPx6Channel() && ll_chat_close != null) {
        ll_chat_close.setVisibility(View.VISIBLE);
        // This close button gets its own listener because it is not part of the action bar's click
        // routing.
        iv_chat_close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onClose();
          }
        });
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    //处理系统的字体放大问题，app的字体不需要随系统设定改变。
    Log.d("BaseActivity", "newConfig.fontScale:" + newConfig.fontScale);
    if (newConfig.fontScale != 1) {
      // Called only for its side effect: getResources resets the font scale to the default.
      getResources();
    }
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public Resources getResources() {
    Resources res = super.getResources();
    // For example, a system font scale of 1.3 is replaced by the default configuration, so app
    // text keeps its designed size.
    if (res.getConfiguration().fontScale != 1) {//非默认值
      Configuration newConfig = new Configuration();
      newConfig.setToDefaults();//设置默认
      res.updateConfiguration(newConfig, res.getDisplayMetrics());
    }
    // Applied on every call, including when the font scale is already the default.
    ScreenDensityUtil.setCustomDensity(res);
    return res;
  }

}
