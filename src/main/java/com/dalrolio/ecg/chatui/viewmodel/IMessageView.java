package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.translate.ITranslate;

/**
 * 消息封装，显示ViewModel
 * 用于不同类型的消息显示，如文字，图片等
 * @see IMessageShow
 * @see ITranslate
 */

public interface IMessageView<T extends IMessage> extends IAvatarView, MultiItemEntity, ITranslate {
    /**
     * 消息类型
     */
    public enum Type {
        /**
         * Receive and send are separate constants, so each direction of text, image and red packet
         * can have its own layout. TIP and MEMBER_ATTRIBUTE have no direction.
         */
        TEXT_RECEIVE, TEXT_SEND,
        IMAGE_RECEIVE, IMAGE_SEND,
        RED_PACKAGE_RECEIVE,RED_PACKAGE_SEND,
        TIP,MEMBER_ATTRIBUTE
    }

    /**
     * 获取消息
     * @return 消息
     */
    T getMessage();

    /**
     * 消息方向（接收或发送）
     * @return
     */
    boolean isReceive();

    /**
     * 消息是否靠左
     * @return
     */
    boolean isLeft();

    /**
     * 消息名称
     * @return
     */
    Spannable getName();

    /**
     * 获取消息时间提示
     * @return
     */
    CharSequence getTimeTip();

    /**
     * VIP(SVIP)标签显示
     * @return
     */
    Spannable getVip();

    /**
     * Tells SVIP apart from plain VIP, for example when styling the label from getVip.
     */
    boolean isSVip();

    /**
     * 消息错误提示
     * @return
     */
    Spannable getErrorTip();

    /**
     * 消息状态
     * @see IMessage.State
     * @return
     */
    IMessage.State getState();


    /**
     * 是否为特殊消息
     * @return
     */
    boolean isSpecialMessage();


    /**
     * 是否从右到左显示
     *
     * @return
     */
    boolean isRtl();

    /**
     * 是否显示分割时间
     * @param show
     */
    void setShowTimeTip(boolean show);

    /**
     * 是否显示分割时间
     * @return
     */
    boolean showTimeTip();

    /**
     * 是否显示未读消息提示
     * @return
     */
    boolean showNewMessageTip();

    /**
     * 设置是否显示未读消息提示
     * @param show
     */
    void setShowNewMessageTip(boolean show);

}
