/*
 * Stacks an avatar image, a frame, a background image and a privilege badge inside one skinnable
 * layout. The avatar setters load a bitmap, drawable or resource and fall back to a default
 * drawable. Each then shows the avatar and frame together and resets the background to its default
 * image. setIconResource is the other mode: it hides avatar and frame and shows the given drawable
 * in the background view instead. All child views are bound in onFinishInflate, so the setters
 * need a fully inflated view.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

public class AvatarView extends SkinCompatLinearLayout {

    private static final String TAG = "AvatarView";

    private ImageView mAvatarView;//头像组件

    private ImageView mFrameView;//头像框组建

    private ImageView mBgView;//头像背景图

    private ImageView mPrivilegeView;

    private View mContainerView;

    private ImageView mKingView;


    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mKingView = findViewById(R.id.ecg_chatui_avater_king);
        mContainerView = findViewById(R.id.ecg_chatui_avater_layout);
        mBgView = findViewById(R.id.ecg_chatui_avater_bg);
        mPrivilegeView = findViewById(R.id.ecg_chatui_avater_privilege);
        mAvatarView = findViewById(R.id.ecg_chatui_avater);
        mFrameView = findViewById(R.id.ecg_chatui_avater_frame);
    }

    /**
     * 设置头像
     */
    public void setAvatarBitmap(Bitmap bitmap) {
        // The no-argument Handler binds to the calling thread's Looper, so the image change runs
        // on a later pass of that thread's message queue rather than immediately. The calling
        // thread must have a Looper, because that constructor throws a RuntimeException without
        // one.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (bitmap == null) {
                    mAvatarView.setImageResource(getDefaultAvatar());
                } else {
                    mAvatarView.setImageBitmap(bitmap);
                }
                setAvatarVisibility(VISIBLE);
                setDefaultBackground();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * 设置头像
     */
    public void setAvatarDrawable(Drawable drawable) {
        // A null drawable shows the default avatar rather than an empty image.
        if (drawable == null) {
            mAvatarView.setImageResource(getDefaultAvatar());
        } else {
            mAvatarView.setImageDrawable(drawable);
        }
        setAvatarVisibility(VISIBLE);
        setDefaultBackground();
    }

    public void setAvatarResource(@DrawableRes int resId) {
        // Any id of zero or below counts as no image. For example, setAvatarResource(0) shows
        // getDefaultAvatar().
        if (resId > 0) {
            mAvatarView.setImageResource(resId);
        } else {
            mAvatarView.setImageResource(getDefaultAvatar());
        }
        setAvatarVisibility(VISIBLE);
        setDefaultBackground();
    }

    /**
     * 设置头像可见性
     */
    public void setAvatarVisibility(int visibility) {
        // The frame always takes the same visibility as the avatar, so hiding one hides both.
        if (mAvatarView.getVisibility() != visibility) {
            mAvatarView.setVisibility(visibility);
        }
        setFrameVisibility(visibility);
    }

    /**
     * 设置头像框
     */
    public void setFrameDrawable(Drawable drawable) {
        // A running AnimationDrawable frame is stopped before it is replaced. A null drawable
        // empties the frame but still makes the avatar visible.
        clearFrame();
        mFrameView.setImageDrawable(drawable);
        setAvatarVisibility(VISIBLE);
        setDefaultBackground();
    }


    /**
     * 设置头像框可见性
     * 跟随头像的可见性
     */
    private void setFrameVisibility(int visibility) {
        if (mFrameView.getVisibility() != visibility) {
            mFrameView.setVisibility(visibility);
        }
    }

    private void clearFrame() {
        if (mFrameView.getDrawable() == null) {
            return;
        }
        // Only an animated frame needs stopping; any other drawable is left as it is.
        if (mFrameView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mFrameView.getDrawable()).stop();
        }
    }


    public void setIconResource(@DrawableRes int drawableId) {
        // INVISIBLE keeps the avatar's and frame's space in the layout while the icon is drawn by
        // the background view.
        setAvatarVisibility(INVISIBLE);
        setBackgroundRes(drawableId);
    }

    private void setBackgroundRes(@DrawableRes int drawableId) {
        // Layouts without a background child skip this silently instead of failing.
        if (mBgView != null) {
            mBgView.setImageResource(drawableId);
            mBgView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置特权标识的可见性
     */
    private void setPrivilegeVisibility(int visibility) {
        if (mPrivilegeView.getVisibility() != visibility) {
            mPrivilegeView.setVisibility(visibility);
        }
    }


    /**
     * 获取头像
     */
    public ImageView getAvatarView() {
        return mAvatarView;
    }

    /**
     * 获取头像框
     */
    public ImageView getFrameView() {
        return mFrameView;
    }

    public ImageView getmBgView() {
        return mBgView;
    }


    public void setDefaultAvatar() {
        // This goes through setAvatarResource, so the background is reset to its default as well.
        setAvatarResource(getDefaultAvatar());
    }

    public void setDefaultBackground() {
        setBackgroundRes(getDefaultBackground());
    }

    /**
     * The fallback avatar and background come from these public methods, so a subclass can
     * override them to change the defaults.
     */
    public int getDefaultAvatar() {
        return R.drawable.ecgnc_icon_g044;
    }

    public int getDefaultBackground() {
        return R.drawable.ecgnc_background_avatar;
    }

}
