package com.zenvevel.usercenter.utils.inner;

/**
 * 红包的一套逻辑
 */
public class RedPacket {
    /**
     * 保留一位小数
     * @param money money
     * @return 处理后的字符串
     */
    @Deprecated
    public static String formatOneDecimal(float money) {
        // 3.46 becomes 34.6, rounds to 35, then gives "3.5". A whole value prints as "3.0".
        return Float.toString(Math.round(money * 10) / 10f);
    }


}
