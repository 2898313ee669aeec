/*
 * Empty marker type for atList entries and saved draft content.
 */
package com.dalrolio.ecg.chatui.data.model;

public interface IInputContent {
}
