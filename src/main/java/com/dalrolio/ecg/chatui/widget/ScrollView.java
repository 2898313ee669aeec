/*
 * A skinnable frame layout holding two parallel banner panels, a regular one and a battle one,
 * each made of a container, a close button, a title and a ScrollText. After XML inflation,
 * initView looks each child up by id and wires each close button to set its panel's own flag,
 * mScrollHide or mBattleScrollHide, to true. The two panels share no state with each other.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatFrameLayout;

public class ScrollView extends SkinCompatFrameLayout {
    
    private RelativeLayout mScrollLayout;
    private ImageView mScrollCloseView;
    private TextView mScrollTitleView;
    private ScrollText mScrollContentView;
    private boolean mScrollHide = false;
    
    private RelativeLayout mBattleScrollLayout;
    private ImageView mBattleScrollCloseView;
    private TextView mBattleScrollTitleView;
    private ScrollText mBattleScrollContentView;
    private boolean mBattleScrollHide = false;
    
    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs,
                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Children from XML exist only once inflation finishes, so the lookups run here. A ScrollView
     * built in code without inflation never reaches initView, and its fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        initView();
    }

    private void initView() {
        mScrollLayout = findViewById(R.id.horn_scroll_layout);
        mScrollCloseView = findViewById(R.id.horn_close_btn);
        mScrollTitleView = findViewById(R.id.horn_name);
        mScrollContentView = findViewById(R.id.horn_scroll_text);
        // Both close buttons must be present in the inflated layout. If R.id.horn_close_btn or
        // R.id.battle_horn_close_btn is missing, findViewById returns null and this call throws a
        // NullPointerException during inflation.
        mScrollCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollHide = true;
            }
        });
        
        mBattleScrollLayout = findViewById(R.id.battle_horn_scroll_layout);
        mBattleScrollCloseView = findViewById(R.id.battle_horn_close_btn);
        mBattleScrollTitleView = findViewById(R.id.battle_horn_name);
        mBattleScrollContentView = findViewById(R.id.battle_horn_scroll_text);
        mBattleScrollCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBattleScrollHide = true;
            }
        });
    }
    
    public void init(int conversationType) {
        ConversationType.fromInt(conversationType);
    }
    
    public void showHornScrollText(Object horn) {

    }

}
