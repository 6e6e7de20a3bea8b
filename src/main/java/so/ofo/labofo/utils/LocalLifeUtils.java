/*
 * True only when type is exactly "locallife"; null gives false.
 */
package so.ofo.labofo.utils;

public class LocalLifeUtils {

    public static boolean isLocalLife(String type) {
        return (type != null) && "locallife".equals(type);
    }
}
