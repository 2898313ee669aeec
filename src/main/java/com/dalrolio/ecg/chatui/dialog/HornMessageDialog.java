/*
 * Confirmation dialog with a title, a confirm button, an optional cancel button and an optional
 * gold-cost row. Views are inflated once in onCreate. showHornMessageDialog then fills them and
 * wires the listeners each time the dialog is shown. Both the confirm and cancel paths call the
 * caller's listener before dismissing.
 */
package com.dalrolio.ecg.chatui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

public class HornMessageDialog extends Dialog {

    private static final String TAG = "HornMessageDialog";

    private View mRootView;

    private TextView mTitleView;
    private View mOkLayout;
    private TextView mOkView;
    private View mGoldLayout;
    private TextView mGoldView;
    private TextView mCancelView;

    public HornMessageDialog(Context context) {
        super(context);
    }

    public HornMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HornMessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Keeps the inflated root in mRootView because the cancel listener later passes it to the
     * caller's cancel callback as the clicked view.
     */
    private void initView() {
        mRootView = View.inflate(getContext(), R.layout.ecg_chatui_dialog_chat_message_horn, null);
        mTitleView = mRootView.findViewById(R.id.horn_message_title);
        mOkLayout = mRootView.findViewById(R.id.horn_message_ok_layout);
        mOkView = mRootView.findViewById(R.id.horn_message_ok);
        mGoldLayout = mRootView.findViewById(R.id.horn_message_gold_layout);
        mGoldView = mRootView.findViewById(R.id.horn_message_gold_count);
        mCancelView = mRootView.findViewById(R.id.horn_message_cancel);

        setContentView(mRootView);
    }

    /**
     * Calls show() before setHornMessage because Dialog.show() runs onCreate on first display, and
     * only then are the view fields assigned; filling them earlier would reach unset fields.
     * Returns without showing when DialogUtils.checkActivity rejects the context.
     */
    public void showHornMessageDialog(String title, boolean showCancel, boolean showGold, int gold, View.OnClickListener okListener,
                                  View.OnClickListener cancelListener){
        if (!DialogUtils.checkActivity(getContext())) {
            return;
        }
        show();
        setHornMessage(title, showCancel, showGold, gold, okListener, cancelListener);
    }

    /**
     * Each call replaces every listener, so a reused dialog only reports to the listeners passed
     * to its latest show.
     */
    private void setHornMessage(String title, boolean showCancel, boolean showGold, int gold, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        mTitleView.setText(title);
        mOkView.setText(LanguageManager.getLangKey("confirm"));
        mOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null){
                    okListener.onClick(v);
                }
                dismiss();
            }
        });

        // The click listener is set even when the button is hidden, but a GONE view receives no
        // taps.
        mCancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        mCancelView.setText(LanguageManager.getLangKey("cancel_btn_label"));
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                dismiss();
            }
        });

        // A back press or a touch outside goes to the same cancel callback as the button, and
        // passes the root view because no button was clicked.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(mRootView);
                }
                dismiss();
            }
        });

        mGoldLayout.setVisibility(!showGold ? View.GONE : View.VISIBLE);
        // Concatenation turns the count into decimal text, so 50 becomes "50"; the text is set
        // even when the row is hidden.
        mGoldView.setText(gold + "");
    }

    private void hideornMessageDialog() {
        dismiss();
    }
}
