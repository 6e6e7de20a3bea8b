package so.ofo.bluetooth.operation.orderhand.nokelock;

/**
 * 16-bit opcodes of the NokeLock (v3.0) frames; they are the first two plaintext bytes of each
 * 16-byte frame. The lock answers with the same first byte and second byte + 1: the token request
 * 06 01 with 06 02, the unlock 05 01 with 05 02.
 */
public enum NLOrderType {
    TOKEN(0x0601),
    OPEN_LOCK(0x0501);

    private final int value;

    NLOrderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
