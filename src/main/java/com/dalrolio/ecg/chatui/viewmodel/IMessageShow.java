package com.dalrolio.ecg.chatui.viewmodel;

/**
 * 消息显示
 */
public interface IMessageShow {
}
