package com.zenvevel.commercial.bluetip;

import com.zenvevel.commercial.utils.inner.BlueBarUtils;

/**
 * Icon of a notice type (alert / forbidden / message), as the blue bar uses it.
 */
public class NoticeIconMapper {
    public static int getIconResId(int type) {
        return BlueBarUtils.getIconResource(type);
    }
}
