/*
 * Hosts a single ConversationFragment configured with the mod argument bundle, under a fixed mod
 * title. The fragment is added on a fresh start and found again by its class-name tag after
 * recreation, so this activity writes nothing of its own into the saved bundle.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import skin.support.annotation.Skinable;

@Skinable
public class ModConversationActivity extends BaseActivity{
    private static final String TAG = "ModActivity";
    private Actionbar mActionbar;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {
        initFragment(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_mod_conversation);
    }

    @Override
    protected void initView() {
        mActionbar = findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_MOD));
    }

    private void initFragment(Bundle savedInstanceState){
        Fragment fragment = null;
        // A fresh start adds the fragment. On recreation the fragment manager already has it, and
        // adding it again would put a second copy in the container.
        if(savedInstanceState == null){
            fragment = ConversationFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container,fragment, ConversationFragment.class.getName())
                    .commit();
        }else{
            fragment = getSupportFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
        }
        // Both branches apply the same bundle from ConversationFragment.getModArgs(), so a new
        // fragment and one found by tag end up with the same mod arguments.
        fragment.setArguments(ConversationFragment.getModArgs());
    }

    public static void showActivity(Activity activity){
        try{
            // A null or finishing activity is skipped, and launch exceptions are logged rather
            // than thrown.
            if(activity!= null && !activity.isFinishing()){
                Intent intent = new Intent(activity,ModConversationActivity.class);
                UILibUtils.startActivity(activity,intent);
            }
        }catch (Exception e){
            Log.e(TAG,"showActivity",e);
        }
    }
}
