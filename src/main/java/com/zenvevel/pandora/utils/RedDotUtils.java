/*
 * Shows or hides a red-dot TextView based on a NewMsg. A null message or a value of zero or less
 * hides the dot; for type 1 the count is shown, capped so that 100 or more reads "99+".
 */
package com.zenvevel.pandora.utils;

import android.view.View;
import android.widget.TextView;

import com.zenvevel.pandora.model.NewMsg;

public class RedDotUtils {

    /**
     * 根据未读消息显示或隐藏红点，type 为 1 时显示数量
     */
    public static void updateRedDot(NewMsg unreadMsg, TextView view) {
        if (hasUnreadMsg(unreadMsg)) {
            // For other types the dot becomes visible with whatever text the view already holds.
            if (1 == unreadMsg.type) {
                String text = String.valueOf(unreadMsg.value);
                view.setText(unreadMsg.value > 99 ? "99+" : text);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static boolean hasUnreadMsg(NewMsg unreadMsg) {
        return unreadMsg != null && unreadMsg.value > 0;
    }
}
