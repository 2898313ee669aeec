/*
 * Empty marker interface, so any implementation can be passed to sendEmoji.
 */
package com.dalrolio.ecg.chatui.data.model;

public interface IEmoji {
}
