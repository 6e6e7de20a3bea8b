/*
 * Defines two repair page keys with their route paths and fills ROUTE_MAP from key to path once,
 * when the class is first loaded.
 */
package so.ofo.repair.router;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转路由表
 */
public class RouterTable {

    public static final String AUDIO_RECORD_REPAIR = "audio-record-repair";
    public static final String AUDIO_RECORD_REPAIR_PATH = "/repair/audio-record-repair";

    public static final String CAMERA_REPAIR = "camera-repair";
    public static final String CAMERA_REPAIR_PATH = "/repair/camera-repair";

    /**
     * Keys are the short names and values are the paths; looking up any other key returns null.
     */
    public static final Map<String, String> ROUTE_MAP = new HashMap<>();

    static {
        ROUTE_MAP.put(CAMERA_REPAIR, CAMERA_REPAIR_PATH);
        ROUTE_MAP.put(AUDIO_RECORD_REPAIR, AUDIO_RECORD_REPAIR_PATH);
    }
}
