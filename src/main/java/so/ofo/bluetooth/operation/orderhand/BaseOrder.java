/*
 * Base for a BLE command whose subclasses give the target service and characteristic UUIDs and
 * perform the write. The payload getters return null unless overridden, and the enabled flag
 * starts as true.
 */
package so.ofo.bluetooth.operation.orderhand;

import java.util.List;
import java.util.UUID;

// BLE命令抽象类
public abstract class BaseOrder {
    private boolean enabled = true;
    private String name;
    private byte[] data;

    /**
     * 返回当前命令的服务UUID
     */
    public abstract UUID getServiceUuid();

    /**
     * 返回当前命令的特征值UUID
     */
    public abstract UUID getCharacteristicUuid();

    /**
     * 写命令
     */
    public abstract boolean write(UUID serviceUuid, byte[] characteristicUuid);

    /**
     * 获取当前要写的字节数据
     */
    public byte[] getPayload() {
        return null;
    }

    /**
     * 获取所有要写的字节数据
     */
    public List<byte[]> getPayloads() {
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
