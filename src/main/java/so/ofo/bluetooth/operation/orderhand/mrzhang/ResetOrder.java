/*
 * Builds the packet that acknowledges a successful close. The fixed text ACK^LOCK is encrypted
 * with the shared key and framed by a 00 01 header and the text's last two characters.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class ResetOrder extends MrZhangBaseOrder {

    private String tag = "OperateBLE";

    @Override
    public UUID getServiceUuid() {
        return UUIDS.UUID_800E_ALIAS;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return UUIDS.UUID_800C_ALIAS_4;
    }


    /**
     * Needs the shared key to be set first. For ACK^LOCK, the tail is the bytes of "CK".
     */
    @Override
    public byte[] getPayload() {

        byte[] localKey = getLocalKey();
        String con = "ACK^LOCK";
        byte[] encryptCon = CryptUtils.encryptByMode(localKey, con, "AES/ECB/ZeroPadding");


        byte[] sugffix = con.substring(con.length() - 2).getBytes();

        byte[] headSpan = {(byte) 0x00, (byte) 0x01};
        byte[] order = ConvertUtils.concatBytes(headSpan, encryptCon, sugffix);

        BLELogger.debug("resetOrder=%s", ConvertUtils.bytesToHex(order));
        return order;
    }
}
