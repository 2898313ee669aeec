/*
 * A chat input bar that combines a mention-aware text field, horn and emoji toggles, a voice icon
 * and a send button, wired up once inflation finishes. A global layout listener infers the soft
 * keyboard from the gap between the root view's height and the bottom of the visible window frame.
 * When the keyboard shows, the emoji toggle is unchecked. Pressing send may enforce
 * per-channel-type level and rate limits taken from the shared config. It then hands the text, the
 * mentions and the horn flag to the Listener and clears the field.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.ui.manager.ConfigManager;
import com.dalrolio.ecg.chatui.utils.ToastUtil;
import com.dalrolio.ecg.chatui.utils.UILibUtils;

import java.util.List;
import java.util.Map;

import skin.support.widget.SkinCompatLinearLayout;

public class InputView extends SkinCompatLinearLayout implements View.OnClickListener{
    private static final String TAG = "InputView";

    /**
     * Pixel gap above which the window is treated as covered by the soft keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 300;

    private CheckBox mHornView;
    private CheckBox mEmojiView;

    private boolean mKeyBoardShow = false;
    private boolean mIsHorn = false;

    private ImageView mVoiceView;
    private View mHornLayout;
    private InputAtTextView mInputView;
    private View mEmojiLayout;
    private View mContainerView;
    private RelativeLayout mMessageView;

    private Listener mListener;
    private TextView mTxtSend;
    /**
     * Set by the host and compared with "1", "2", "1000" and "2000" to pick a limit map from the
     * config.
     */
    private String channelType;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChannelType(String channelType){
        this.channelType = channelType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();

        init();
    }

    private void initView() {
        mContainerView = findViewById(R.id.ecg_chatui_input_layout);
        mVoiceView = findViewById(R.id.ecg_chatui_input_voice);
        mHornLayout = findViewById(R.id.ecg_chatui_input_horn_layout);
        mHornView = findViewById(R.id.ecg_chatui_input_horn);
        mInputView = findViewById(R.id.ecg_chatui_input_edit);
        mEmojiLayout = findViewById(R.id.ecg_chatui_input_emoji_layout);
        mEmojiView = findViewById(R.id.ecg_chatui_input_emoji);
        mMessageView = findViewById(R.id.ecg_chatui_input_send_layout);
        mTxtSend = findViewById(R.id.ecg_chatui_txt_send);

        // Only in this channel variant is the send label replaced with localized text.
        if (UILibUtils.isPx6Channel()){
            String langKey = LanguageManager.getLangKey(LanguageKey.KEY_SEND);
            mTxtSend.setText(langKey);
        }
    }

    private void init() {
        if (mHornView != null) {
            mHornView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onHornCheckedChanged(isChecked);
                }
            });
        }

        // This no-op listener is replaced by InputAtTextView's own one when setData runs.
        mInputView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        if (mEmojiView != null) {
            mEmojiView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onEmojiCheckedChanged(isChecked);
                }
            });
        }
        if (mMessageView != null) {
            mMessageView.setOnClickListener(this);
        }

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so that the first layout always reports a state. After that, only
            // changes in the gap trigger show or hide.
            private int previousDiff = -1;

            @Override
            public void onGlobalLayout() {
                int diff = getHeightDifference();
                if (previousDiff != diff) {
                    if (diff > MIN_KEYBOARD_HEIGHT) {
                        onSoftKeyBoardShow();
                    } else {
                        onSoftKeyBoardHide();
                    }
                }
                previousDiff = diff;
            }
        });
    }

    private int getHeightDifference() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        // The root view's height minus the visible frame's bottom: roughly the height of whatever
        // covers the window from below.
        return getRootView().getHeight() - r.bottom;
    }

    private void onSoftKeyBoardShow() {
        mKeyBoardShow = true;
        // Unchecking fires onEmojiCheckedChanged(false), which hides the emoji panel, so the
        // keyboard and the panel are not open together.
        mEmojiView.setChecked(false);
    }

    private void onSoftKeyBoardHide() {
        mKeyBoardShow = false;
    }

    public void setEnable(boolean voice, boolean horn, boolean emoj) {
        mVoiceView.setVisibility(voice ? VISIBLE : GONE);
        mHornLayout.setVisibility(horn ? VISIBLE : GONE);
        mEmojiLayout.setVisibility(emoj ? VISIBLE : GONE);
        // The cast requires the input's parent to be a LinearLayout. The left margin is added only
        // when both the voice and horn controls are hidden.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputView.getLayoutParams();
        if (!voice && !horn){
            params.leftMargin = (int) getResources().getDimension(R.dimen.ecg_chatui_actionbar_back_padding_id);
        }else {
            params.leftMargin = 0;
        }
        mInputView.setLayoutParams(params);
    }

    public void setInputEnable(boolean enable){
        mInputView.setEnabled(enable);
        mMessageView.setEnabled(enable);
    }

    public void setInputHint(CharSequence hint) {
        mInputView.setHint(hint);
    }

    /**
     * Puts the cursor after the new text. When an at-list is being tracked, the change passes
     * through its watcher.
     */
    public void setInputText(CharSequence text) {
        int length = TextUtils.isEmpty(text) ? 0 : text.length();

        mInputView.setText(text);
        mInputView.setSelection(length);
    }

    public void setInputAtList(List<InputAtTextView.Entry> atList){
        mInputView.setInputAtList(atList);
    }

    public void setData(List<IFriend> datas) {
        mInputView.setData(datas);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Sending is also gated by the global send switch.
        if (v.getId() == R.id.ecg_chatui_input_voice) {
            onVoiceClick();
        } else if (v.getId() == R.id.ecg_chatui_input_edit) {
            onInputClick();
        } else if (v.getId() == R.id.ecg_chatui_input_send_layout) {
            if(ECKSwitchManager.get().isSendMessageEnable()){
                onMessageClick();
            }
        }
    }

    public String getText(){
        return mInputView.getText().toString();
    }

    public InputAtTextView.EntryList getAtList(){
        return mInputView.getAtList();
    }

    /**
     * Time of the last dispatched message in whole seconds. Its initial 0 makes the first
     * frequency check pass.
     */
    private long lastSendTime = 0;
    private void onMessageClick() {
        if (mListener != null) {
            String text = mInputView.getText().toString();

            if (UILibUtils.isWalkingDeadChannel()) {
				long nowTime = System.currentTimeMillis() / 1000;
                ConfigManager config = ChatUIManager.get().getConfig();
                Map<String, Integer> typeMap = null;
                // Each map comes from the config for the matching channel type. With no match,
                // both limits stay 0 and no limit applies.
                if (("1".equals(channelType)) && (config.getType1Map() != null)) {
                    typeMap = config.getType1Map();
                } else if (("2".equals(channelType)) && (config.getType2Map() != null)) {
                    typeMap = config.getType2Map();
                } else if (("1000".equals(channelType)) && (config.getType1000Map() != null)) {
                    typeMap = config.getType1000Map();
                } else if (("2000".equals(channelType)) && (config.getType2000Map() != null)) {
                    typeMap = config.getType2000Map();
                }

                int sendFrequency = 0;
                int sendLordLevel = 0;
                if (typeMap != null) {
                    sendFrequency = typeMap.get("frequncy");
                    sendLordLevel = typeMap.get("lordLevel");
                }
				int userLordLevel = config.getUserLordLevel();

                // Example: frequency 10 s, last send at 100 and now at 105 gives diffTime=5 < 10.
                // The send is blocked and the tip shows 5.
                long diffTime = nowTime - lastSendTime;
                SDKLog.d(TAG, "nowTime----------｜" + nowTime);
                SDKLog.d(TAG, "lastSendTime----------｜" + lastSendTime);
                boolean frequencyLimit = diffTime < sendFrequency;
                boolean lordLevelLimit = userLordLevel < sendLordLevel;
                String frequencyTip = LanguageManager.getLangKey(LanguageKey.KEY_CHAT_MESSAGE_FREQUENCY_LIMIT, "" +(sendFrequency - diffTime));
                String lordLevelTip = LanguageManager.getLangKey(LanguageKey.KEY_CHAT_MESSAGE_LORD_LIMIT, "" +sendLordLevel);

                // Checks run in order: empty text, then level, then frequency. Each early return
                // leaves the typed text and mentions in place.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.get().showShortToastCenter(LanguageManager.getLangKey(LanguageKey.KEY_CHAT_MESSAGE_INPUT_EMPTY));
                    return;
                } else if (lordLevelLimit) {
                    ToastUtil.get().showShortToastCenter(lordLevelTip);
                    return;
                } else if (sendFrequency > 0 && frequencyLimit) {
                    ToastUtil.get().showShortToastCenter(frequencyTip);
                    return;
                }
            }

            if (mInputView.hasAtList()){
                mListener.sendAtMessage(text, mInputView.getAtList(), mIsHorn);
            } else {
                mListener.sendMessage(text, mIsHorn);
            }
            // Recorded only after a message is handed to the listener.
            lastSendTime = System.currentTimeMillis() / 1000;

        }
        // Clearing runs even without a listener.
        mInputView.setText(null);
        mInputView.clearAtList();
    }

    public interface Listener {
        void sendMessage(String text, boolean isHorn);

        void sendEmoj(IEmoji emoj);

        void sendAtMessage(String text, InputAtTextView.EntryList atList, boolean isHorn);
    }

    private void onHornCheckedChanged(boolean isChecked) {
        if (isChecked) {
            showSoftKeyBoard();
            hideEmojiPanel();
        }
        // The horn flag is passed with every send. While it is on, the emoji toggle is hidden and
        // the container gets the horn background.
        mIsHorn = isChecked;
        mContainerView.setBackgroundResource(isChecked?R.color.ecg_chatui_chat_inputview_horn_background_id:R.drawable.ecg_chatui_chat_inputview_background);
        mEmojiLayout.setVisibility(isChecked?GONE:VISIBLE);
    }

    /**
     * Opening the emoji panel hides the keyboard first.
     */
    private void onEmojiCheckedChanged(boolean isChecked) {
        if (isChecked) {
            hideSoftKeyBoard();
            showEmojiPanel();
        } else {
            hideEmojiPanel();
        }
    }

    public boolean isSoftKeyBoardShow() {
        return mKeyBoardShow;
    }

    private void onInputClick() {
    }

    private void onVoiceClick() {
    }

    private void showEmojiPanel() {

    }

    public void hideEmojiPanel() {

    }

    public void hideSoftKeyBoard() {
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped until the input is attached to a window, and the keyboard flag is cleared only
        // in that case.
        if (im != null && mInputView.getWindowToken() != null) {
            im.hideSoftInputFromWindow(getWindowToken(), 0);
            mKeyBoardShow = false;
        }
    }

    public void showSoftKeyBoard() {
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(mInputView, 0);
        // The flag is set without waiting for the layout listener to confirm the keyboard.
        mKeyBoardShow = true;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }
}
