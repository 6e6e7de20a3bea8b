/*
 * Lock order kinds, each with a numeric id that toString returns as a decimal string, so OPEN_LOCK
 * gives "1".
 */
package so.ofo.bluetooth.operation.orderhand;

public enum OrderType {
    OPEN_LOCK(1),
    CLOSE_LOCK(2),
    WRITE_LOCK_PWD(3),
    READ_LOCK_PWD(4),
    CONNECT_LOCK(5);

    private int orderId;

    OrderType(int id) {
        orderId = id;
    }

    @Override
    public String toString() {
        return String.valueOf(orderId);
    }
}
