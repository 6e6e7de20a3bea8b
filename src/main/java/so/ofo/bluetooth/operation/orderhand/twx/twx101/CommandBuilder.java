/*
 * Lays out 18-byte command frames: the order payload first, then a 0x0E separator, then the
 * hex-decoded command number ending just before the last byte, and finally a CRC8 byte;
 * buildHeader returns a fixed four-byte header whatever order it is given.
 */
package so.ofo.bluetooth.operation.orderhand.twx.twx101;

import android.text.TextUtils;

import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;
import so.ofo.bluetooth.utils.ByteUtils;
import so.ofo.bluetooth.utils.CRC8;

public class CommandBuilder {
    public static byte[] buildCommand(BaseOrder order, String cmdNumber) {
        byte[] retBuff = null;
        // An empty or null command number returns null before any buffer is built.
        if (TextUtils.isEmpty(cmdNumber)) {
            return retBuff;
        }
        retBuff = new byte[18];
        byte[] crcBuff = new byte[1];
        byte[] split = new byte[]{0x0e};
        try {
            byte[] numberBuff = ByteUtils.hexToBytes(cmdNumber);
            int length = (numberBuff != null) ? numberBuff.length : 0;
            // Right-aligns the number against the checksum byte: payload "AF" and number "1234"
            // give writeIndex 18 - 1 - 2 = 15, leaving bytes 3 to 14 zero.
            int writeIndex = retBuff.length - crcBuff.length - length;
            System.arraycopy(order.getPayload(), 0, retBuff,
                    0, order.getPayload().length);
            System.arraycopy(split, 0, retBuff,
                    order.getPayload().length, split.length);
            if (numberBuff != null) {
                System.arraycopy(numberBuff, 0, retBuff,
                        writeIndex, length);
            }
            // The checksum is given all 18 bytes while the last one is still zero; if any step
            // throws, the error is logged and the partly filled buffer is still returned.
            crcBuff[0] = CRC8.checksum(retBuff, retBuff.length);
            System.arraycopy(crcBuff, 0,
                    retBuff, retBuff.length - 1, crcBuff.length);
        } catch (Throwable e) {
            BLELogger.error("comand number format exception", e.toString());
        }
        return retBuff;
    }

    public static byte[] buildHeader(BaseOrder order) {
        return new byte[]{0x41, 0x47, 0x00, 0x1D};
    }
}
