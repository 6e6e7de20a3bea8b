/*
 * Frames the password as the payload of the shared encrypted frame and recognises replies by their
 * decrypted hex prefix.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.log.BLELogger;

/**
 * 开锁命令
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OpenLockOrder extends NokeLockBaseOrder {

    private final String tag = "OpenLockOrder";

    public OpenLockOrder(byte[] cryptKey, byte[] pwd) {
        super(cryptKey, pwd);

        // A password is added only when it has at least six bytes, after a leading 0x6 byte.
        // Otherwise the frame carries no payload and is filled with random bytes.
        if (password != null && password.length >= 6) {
            addBytes((byte) 0x6, password[0], password[1], password[2], password[3], password[4], password[5]);
        }
    }

    @Override
    protected NLOrderType getOrderType() {
        return NLOrderType.OPEN_LOCK;
    }

    @Override
    public boolean write(UUID reportUuid, byte[] response) {
        String hex = decryptToHex(response);
        BLELogger.info("open lock order is My order values=%s" + hex);

        // As with the close order, matching ignores the characteristic and relies on the 0502
        // prefix. Success requires 05020100.
        return !TextUtils.isEmpty(hex) && hex.startsWith("0502");
    }

    public boolean isOpenLockSuccess(byte[] response) {
        boolean result;
        String hex = decryptToHex(response);
        result = !TextUtils.isEmpty(hex) && hex.startsWith("05020100");
        BLELogger.info("openLock content=%s|result =", hex, result);
        return result;
    }
}
