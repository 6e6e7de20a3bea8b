/*
 * Holds the GATT service and characteristic UUIDs, many under several alias names that refer to
 * the same UUID object, so == and equals agree between an alias and its source.
 */
package so.ofo.bluetooth.constants;

import java.util.UUID;

public class UUIDS {

    /**
     * These fields are not final; reassigning one later does not change the final aliases below,
     * which keep the value read during class initialization.
     */
    public static UUID UUID_8957;
    public static UUID CHAR_0F01;
    public static UUID CHAR_0F02;
    public static UUID CHAR_0F03;
    public static UUID SERVICE_UUID;
    static {
        UUID_8957 = UUID.fromString("00008957-786E-4340-8BBB-2201C8699534");
        CHAR_0F01 = UUID.fromString("00000f01-786E-4340-8BBB-2201C8699534");
        CHAR_0F02 = UUID.fromString("00000f02-786E-4340-8BBB-2201C8699534");
        CHAR_0F03 = UUID.fromString("00000f03-786E-4340-8BBB-2201C8699534");
        SERVICE_UUID = UUID.fromString("89560001-b5a3-f393-e0a9-e50e24dcca9e");
    }

    public static final UUID SERVICE_UUID_MAIN = SERVICE_UUID;
    public static final UUID SERVICE_UUID_ALIAS = SERVICE_UUID_MAIN;
    public static final UUID CHAR_UUID_2 = UUID.fromString("89560002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CHAR_UUID_3 = UUID.fromString("89560003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * This value and the others of the form 0000xxxx-0000-1000-8000-00805f9b34fb use the Bluetooth
     * base UUID, so each stands for a 16-bit short UUID such as 0x800C.
     */
    public static final UUID UUID_800C = UUID.fromString("0000800c-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_800C_ALIAS_1 = UUID_800C;

    public static final UUID UUID_6613 = UUID.fromString("00006613-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_3306 = UUID.fromString("00003306-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_800C_ALIAS_2 = UUID_800C;

    public static final UUID UUID_800D = UUID.fromString("0000800d-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_800C_ALIAS_3 = UUID_800C;

    public static final UUID UUID_800E = UUID.fromString("0000800e-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_800C_ALIAS_4 = UUID_800C_ALIAS_3;
    public static final UUID UUID_800E_ALIAS = UUID_800E;

    public static final UUID UUID_FEE7 = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEE7_ALIAS_1 = UUID_FEE7;
    public static final UUID UUID_FEE7_ALIAS_2 = UUID_FEE7;

    public static final UUID UUID_36F6 = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEE7_ALIAS_3 = UUID_FEE7;

    public static final UUID UUID_36F5 = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
}
