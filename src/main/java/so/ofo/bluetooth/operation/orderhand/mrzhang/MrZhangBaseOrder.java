/*
 * Base for this lock family's orders. A report belongs to an order when its characteristic UUID
 * string equals the order's, and every order reads one static key.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import java.util.UUID;

import so.ofo.bluetooth.operation.orderhand.BaseOrder;

public abstract class MrZhangBaseOrder extends BaseOrder {

    protected final String orderName = "MrZhangOrder";

    /**
     * Stays null until the handler stores the key characteristic's value, so encrypting or
     * decrypting must wait for that read.
     */
    public static byte[] localKey;


    @Override
    public boolean write(UUID reportUuid, byte[] response) {
        // 通过特征 uuid 来匹配命令
        return reportUuid != null && getCharacteristicUuid() != null && getCharacteristicUuid().toString().equals(reportUuid.toString());
    }


    public byte[] getLocalKey() {
        return localKey;
    }

}
