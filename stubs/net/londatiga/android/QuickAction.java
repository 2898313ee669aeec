package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the QuickAction popup (net.londatiga.android) in the modified form this project
 * uses: only the members it calls. A PopupWindow that lists its action items in a row (orientation
 * 0) or a column (1) and tells the listener which one was clicked.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private static final int VERTICAL = 1;

    /** Width in pixels of the widest item added so far; in a column every item gets this width. */
    public int maxItemWidth;
    /** The view the popup is shown for: it is marked selected while the popup is up. */
    public View currentTextView;

    private final Context mContext;
    private final int mOrientation;
    private final LinearLayout mTrack;
    private final PopupWindow mWindow;
    private final List<ActionItem> mItems = new ArrayList<>();
    private OnActionItemClickListener mListener;

    public QuickAction(Context context, int orientation) {
        mContext = context;
        mOrientation = orientation;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6222222);
        background.setCornerRadius(dp(6));
        mTrack.setBackground(background);
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background of its own lets a touch outside the popup close it.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (currentTextView != null) {
                    currentTextView.setSelected(false);
                }
            }
        });
    }

    public void addActionItem(final ActionItem item) {
        final int pos = mItems.size();
        mItems.add(item);
        TextView view = new TextView(mContext);
        view.setText(item.getTitle());
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), dp(8), dp(12), dp(8));
        if (item.getIcon() != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(QuickAction.this, pos, item.getActionId());
                }
                mWindow.dismiss();
            }
        });
        mTrack.addView(view);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        maxItemWidth = Math.max(maxItemWidth, view.getMeasuredWidth());
    }

    /** The item at the position, or null when there is none. */
    public ActionItem getActionItem(int pos) {
        return pos >= 0 && pos < mItems.size() ? mItems.get(pos) : null;
    }

    public int getMaxItemWidth() {
        return maxItemWidth;
    }

    /** Whether the items laid out as they are now take more than the screen's width. */
    public boolean isWiderThanScreen() {
        mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mTrack.getMeasuredWidth() > mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the popup centred above the anchor, inside the screen's width, or below the anchor when
     * there is no room above it.
     */
    public void show(View anchor) {
        if (mOrientation == VERTICAL && maxItemWidth > 0) {
            for (int i = 0; i < mTrack.getChildCount(); i++) {
                ((TextView) mTrack.getChildAt(i)).setMinWidth(maxItemWidth);
            }
        }
        mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mTrack.getMeasuredWidth();
        int height = mTrack.getMeasuredHeight();
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - width) / 2;
        x = Math.max(0, Math.min(x, screenWidth - width));
        int y = location[1] - height;
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }
        if (currentTextView != null) {
            currentTextView.setSelected(true);
        }
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
