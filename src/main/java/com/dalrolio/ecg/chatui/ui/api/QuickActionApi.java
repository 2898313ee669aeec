/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.dalrolio.ecg.chatui.ui.api;

public interface QuickActionApi {
}
