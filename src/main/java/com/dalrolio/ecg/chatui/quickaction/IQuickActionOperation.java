package com.dalrolio.ecg.chatui.quickaction;

import java.util.List;

/**
 * Tells the UI which quick actions to offer.
 */
public interface IQuickActionOperation {
    /**
     * get quick action that you need support
     * @return a list of {@link QuickActionType}
     */
    List<QuickActionType> getSupportQuickAction();
}
