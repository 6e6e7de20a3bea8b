/*
 * Text commands and replies of this lock's protocol. Orders send them through String.getBytes, and
 * TwxOrderHandler compares notification text with ok, N and J exactly, and with LG and K: as
 * prefixes.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class Command {
    //请求打开鎖
    public static final String CMD_OPEN_LOCK = "+J";
    //关闭锁
    public static final String CMD_CLOSE_LOCK = "J";
    //锁已打开
    public static final String CMD_LOCK_OPENED = "N";
    //reset
    public static final String CMD_RESET = "+r";
    public static final String CMD_AF = "AF";
    public static final String CMD_LG = "LG";
    public static final String CMD_F = "F";
    public static final String CMD_LF = "LF";
    public static final String CMD_AG = "AG";
    //锁状态
    public static final String CMD_LOCK_STATUS = "? ";
    //查询密码
    public static final String CMD_QUERY_PWD = "?K";
    /**
     * A password reply starts with this; QueryPwdOrder.parsePassword drops its two characters.
     */
    public static final String PWD_RESPONSE_PREFIX = "K:";
    //设置密码
    public static final String CMD_SET_PWD = "+K";
    public static final String CMD_QUERY_N = "?n";
    public static final String CMD_OK = "ok";
    //清空数据
    public static final String CMD_CLEAR_LOCK = "+F";
}
