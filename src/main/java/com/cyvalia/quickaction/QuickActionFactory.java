/*
 * Builds and shows a popup menu of actions for one chat message. createAndShow creates the popup,
 * picks its layout, fills it with one item per action the message supports, then attaches the
 * click listener and shows it at the anchor view. Actions come from BaseQuickAction.wrap, and each
 * is held in an ActionItemWrap. A click, looked up by position, can then reach the wrapped action
 * and run its doAction. No state is kept between calls, and each call makes a fresh popup.
 */
package com.cyvalia.quickaction;

import android.app.Activity;
import android.view.View;

import com.cyvalia.quickaction.impl.BaseQuickAction;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.quickaction.IQuickAction;
import com.dalrolio.ecg.chatui.quickaction.QuickActionType;
import com.dalrolio.ecg.chatui.view.MessageItemView;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class QuickActionFactory {
    /**
     * A null message, or one with no supported actions, still produces and shows a popup, only
     * with no items in it.
     */
    public static void createAndShow(Activity activity, View anchorView, MessageItemView itemView, IMessage message) {
        QuickAction quickAction = createQuickAction(activity);
        addQuickAction(quickAction, itemView, message);
        showQuickAction(quickAction, anchorView);
    }

    private static QuickAction createQuickAction(Activity activity) {
        QuickAction quickAction = new QuickAction(activity, 0);
        // The widest item measured by the horizontal popup is carried over to the vertical one
        // only when it is positive, so a zero width leaves the new popup with its own default.
        int maxItemWidth = quickAction.getMaxItemWidth();
        // Fall back to the vertical layout when the horizontal one does not fit
        if (quickAction.isWiderThanScreen()) {
            quickAction = new QuickAction(activity, 1);
            if (maxItemWidth > 0) {
                quickAction.maxItemWidth = maxItemWidth;
            }
        }

        return quickAction;
    }

    private static void addQuickAction(QuickAction quickAction, MessageItemView itemView, IMessage message) {
        List<IQuickAction> actions = wrap(itemView, message);
        if(actions == null) {
            return;
        }

        for (IQuickAction action : actions) {
            // Items are added in the order the message lists its supported types, minus any type
            // that wrap drops, so an item's position matches that filtered order.
            quickAction.addActionItem(new ActionItemWrap(action));
        }
    }

    private static void showQuickAction(QuickAction quickAction, View currentTextView) {
        quickAction.setOnActionItemClickListener(new QuickActionClick());
        // The anchor is stored on the popup as well as passed to show, so it is already set when
        // the popup is shown and clicked.
        quickAction.currentTextView = currentTextView;
        quickAction.show(currentTextView);
    }

    /**
     * Turns the message's supported types into actions. A null message, or a null or empty type
     * list, gives an empty list rather than null, and types with no matching action are skipped.
     */
    private static List<IQuickAction> wrap(MessageItemView itemView, IMessage message) {
        List<IQuickAction> list = new ArrayList<>();
        if(message == null) {
            return list;
        }

        List<QuickActionType> supportQuickAction = message.getSupportQuickAction();
        if(supportQuickAction == null || supportQuickAction.isEmpty()) {
            return list;
        }

        for (QuickActionType quickActionType : supportQuickAction) {
            IQuickAction wrap = BaseQuickAction.wrap(itemView, message, quickActionType);
            if(wrap != null) {
                list.add(wrap);
            }
        }

        return list;
    }

    private static class ActionItemWrap extends ActionItem {
        private IQuickAction iQuickAction;

        public ActionItemWrap(IQuickAction iQuickAction) {
            // The type's enum value becomes the item's action id. The click handler ignores that
            // id and finds the item by its position instead.
            super(iQuickAction.getAction().value(), iQuickAction.getTitle(), iQuickAction.getIcon());
            this.iQuickAction = iQuickAction;
        }

        public IQuickAction getQuickAction() {
            return iQuickAction;
        }
    }

    private static class QuickActionClick implements QuickAction.OnActionItemClickListener {
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            handleItemClick(source, pos, actionId);
        }

        public void handleItemClick(QuickAction source, int pos, int actionId) {
            if(source == null) {
                return;
            }

            // Only items this factory added carry an action. Any other ActionItem at that position
            // is ignored, and so is a wrapper holding no action.
            ActionItem actionItem = source.getActionItem(pos);
            if(actionItem instanceof ActionItemWrap) {
                IQuickAction quickAction = ((ActionItemWrap) actionItem).getQuickAction();
                if(quickAction != null) {
                    quickAction.doAction();
                }
            }
        }
    }
}
