/*
 * Renders a plain text chat message row with optional translation. Binding takes a
 * TextMessageItem, attaches the UI's message click to the container and the text only for received
 * messages, and then shows either the translated or the original text. The translate icon toggles
 * between the two states: each state installs a listener that switches to the other. A translation
 * that has not been fetched yet is requested asynchronously, and the result is applied on the main
 * thread.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MessageTextItemView extends MessageItemView {
    private View mContentContainer;
    private TextView mContentView;
    private TextView mContentTipView;
    private ImageView mTranslateView;

    public MessageTextItemView(Context context) {
        super(context);
    }

    public MessageTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mContentView = findViewById(R.id.ecg_chatui_chat_message_content);
        mContentTipView = findViewById(R.id.ecg_chatui_chat_message_content_tip);
        mTranslateView = findViewById(R.id.ecg_chatui_chat_message_translate);
    }

    /**
     * These getters expose the child views found in initView; they are null before inflation
     * finishes.
     */
    public View getContainer() {
        return mContentContainer;
    }

    public TextView getContentView() {
        return mContentView;
    }

    public ImageView getTranslateView() {
        return mTranslateView;
    }

    @Override
    public <T extends IMessageView> void setMessageContent(T view) {
        if (view != null && view instanceof TextMessageItem) {
            TextMessageItem message = (TextMessageItem) view;
            View.OnClickListener click = ChatUIManager.get().getUI().getMessageClick(this, message.getMessage());
            // Sent messages get null listeners so that listeners from an earlier binding of this
            // view do not remain.
            if (view.isReceive()) {
                mContentContainer.setOnClickListener(click);
                mContentView.setOnClickListener(click);
            } else {
                mContentContainer.setOnClickListener(null);
                mContentView.setOnClickListener(null);
            }

            if (message.isSpecialMessage()) {
                mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            setTranslateUI(message);
        }
    }

    private void setTranslateUI(final TextMessageItem textMessage) {
        // Translated text is shown only when translation is enabled and a translation already
        // exists; every other case shows the original.
        if (textMessage.isTranslateEnable()) {
            if (textMessage.isTranslated()) {
                setTranslateContent(textMessage);
            } else {
                setOriginContent(textMessage);
            }
        } else {
            setOriginContent(textMessage);
        }
    }

    private void setOriginContent(final TextMessageItem textMessage) {
        setTextContent(textMessage.getContent());
        // From the original state, a tap shows the stored translation if one exists and otherwise
        // starts translate, so no request is made for a message that is already translated.
        setTranslateView(textMessage, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textMessage.isTranslated()) {
                    setTranslateContent(textMessage);
                } else {
                    translate(textMessage);
                }
            }
        });
    }

    private void setTranslateContent(final TextMessageItem textMessage) {
        setTextContent(textMessage.getTranslateMessage(), textMessage.getTranslateTip());
        // From the translated state, a tap always returns to the original text and reinstalls the
        // original-state listener.
        setTranslateView(textMessage, new OnClickListener() {
            @Override
            public void onClick(View view) {
                setOriginContent(textMessage);
            }
        });
    }

    private void setTranslateView(TextMessageItem textMessage, OnClickListener listener) {
        if (mTranslateView == null) return;

        // The icon is VISIBLE with the given listener when translation is enabled and INVISIBLE
        // otherwise, which keeps its space in the layout; a null listener leaves any earlier
        // listener attached.
        if (textMessage.isTranslateEnable()) {
            if (textMessage.isTranslated()) {
                if (textMessage.isTranslateEnable()) {
                    mTranslateView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        mTranslateView.setOnClickListener(listener);
                    }
                } else {
                    mTranslateView.setVisibility(View.INVISIBLE);
                }
            } else {
                mTranslateView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    mTranslateView.setOnClickListener(listener);
                }
            }
        } else {
            mTranslateView.setVisibility(View.INVISIBLE);
        }
    }

    private void setTextContent(CharSequence content) {
        // The single-argument form passes a null tip, which hides the tip view.
        setTextContent(content, null);
    }

    private void setTextContent(CharSequence content, CharSequence tip) {
        // Both null and empty tips hide the tip view with GONE, so it takes no space; the content
        // text is set in every case.
        if (TextUtils.isEmpty(tip)) {
            mContentTipView.setVisibility(GONE);
        } else {
            mContentTipView.setText(tip);
            mContentTipView.setVisibility(VISIBLE);
        }
        mContentView.setText(content);
    }

    /**
     * The translation runs on the io scheduler and the result is delivered on the main thread,
     * where the views are updated unless the row now shows another message. A false result falls
     * back to the original text.
     */
    private void translate(final TextMessageItem textMessage) {
        textMessage.translate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) {
                        // The result can arrive after this row has been rebound, so the current
                        // mMessageView is compared by reference with the item that started the
                        // request.
                        if (mMessageView != textMessage) {
                            return;
                        }
                        if (isSuccess) {
                            setTranslateContent(textMessage);
                        } else {
                            setOriginContent(textMessage);
                        }
                    }
                });
    }
}
