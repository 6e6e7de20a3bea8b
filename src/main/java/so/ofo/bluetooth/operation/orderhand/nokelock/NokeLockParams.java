/*
 * Process-wide holder of lock state, created lazily by the nested holder class on the first
 * getInstance call. The base order reads its token when building frames, and the other fields are
 * plain storage.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

public class NokeLockParams {

    private byte[] token = null;
    private String deviceId;
    /**
     * Stored as bytes but widened to int by the getters, so the sign is kept: a byte of -1 reads
     * back as -1.
     */
    private byte state, mode;

    private NokeLockParams() {
    }

    private static class SingletonHolder {
         static final NokeLockParams INSTANCE = new NokeLockParams();
    }

    public static NokeLockParams getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public byte[] getToken() {
        return token;
    }

    public void setToken(byte[] token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }
}
