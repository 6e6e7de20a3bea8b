/*
 * Groups permission and action name strings in the nested permission class. Each is a compile-time
 * constant inlined into callers, so the sending and checking sides must use the identical string.
 */
package so.ofo.labofo;

public final class Manifest {
  public static final class permission {
    /**
     * 推送相关
     */
    public static final String C2D_MESSAGE_PERMISSION = "so.ofo.labofo.permission.C2D_MESSAGE";
    public static final String PUSH_MESSAGE_PERMISSION = "so.ofo.labofo.push.permission.MESSAGE";
    public static final String MQTT_RECEIVE_MESSAGE_ACTION = "com.zenvevel.MQTTPush.ACTION_RECEIVE_MESSAGE";
    public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.so.ofo.labofo";
    public static final String MIPUSH_RECEIVE_PERMISSION = "so.ofo.labofo.permission.MIPUSH_RECEIVE";
  }
}
