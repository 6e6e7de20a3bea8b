/*
 * Mutable holder for one lock request, filled by BLEModule or a caller and read by the controller
 * and its order handler. orderType is set inside BLEController by connectLock, openLock and
 * writeLockPassword, so any value a caller sets is overwritten.
 */
package so.ofo.bluetooth;

import so.ofo.bluetooth.operation.orderhand.OrderType;

public class BLEOrder{

    private String key;
    /**
     * checkOrder rejects an order whose address is null or empty.
     */
    private String address;
    private String token;
    /**
     * The lock id; BLEModule derives version from it through LockType.
     */
    private int type;
    private String lockType;
    /**
     * checkOrder rejects unsupported values, and the first accepted order's value picks the
     * handler class.
     */
    private String version;
    private OrderType orderType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    /**
     * Every caller stores the order number (the server's lock.info.orderInfo, or BLEModule's
     * unlockCode) through setLockType, so the handlers read it from there.
     */
    public String getOrderNumber() {
        return lockType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public OrderType getOrderType() {
        return orderType;
    }

}
