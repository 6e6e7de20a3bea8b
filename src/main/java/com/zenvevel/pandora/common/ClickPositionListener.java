package com.zenvevel.pandora.common;

import com.zenvevel.pandora.model.Point;

/**
 * A click with the points where the touch went down and up.
 */
public interface ClickPositionListener {
    void onClickPosition(Point downPoint, Point upPoint);
}
