/*
 * Chooses the order handler for a lock version after BLEVersion.normalizeVersion: 1.0, 2.0, 3.0
 * and 4.0 each map to their own handler. Any other value leaves handler null, so callers must
 * check the result.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.constants.BLEVersion;
import so.ofo.bluetooth.operation.orderhand.mrzhang.MrZhangOrderHandler;
import so.ofo.bluetooth.operation.orderhand.nokelock.NokeLockOrderHandler;
import so.ofo.bluetooth.operation.orderhand.standard.StandardOrderHandler;
import so.ofo.bluetooth.operation.orderhand.twx.TwxOrderHandler;

public class BLELockHandlerFactory {

    /**
     * 创建车辆蓝牙锁操作处理器
     */
    public BaseOrderHandler createHandler(String version) {
        BaseOrderHandler handler = null;
        String v = BLEVersion.normalizeVersion(version);
        // A switch on a null String throws NullPointerException, so normalizeVersion must not
        // return null.
        switch (v) {
            case "1.0":
                handler = new TwxOrderHandler();
                break;
            case "2.0":
                handler = new MrZhangOrderHandler();
                break;
            case "3.0":
                handler = new NokeLockOrderHandler();
                break;
            case "4.0":
                handler = new StandardOrderHandler();
                break;
        }

        return handler;
    }
}
