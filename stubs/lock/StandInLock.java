/*
 * Simulated Bluetooth bike locks. Each factory returns an anonymous lock with its GATT layout and
 * a 31-byte advertisement that carries the MAC at its own offset (reversed for twx, absent for
 * mrZhang). Its onWrite checks the app's frames, answers through the Link and sets open once its
 * handshake succeeds. The host must pass every write to onWrite and hand every Link notification
 * back to the app. Handshake state (authorised, the packet count) is never reset, so an mrZhang
 * instance opens only on its fourth 20-byte open packet.
 */
package lock;

import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Bluetooth bike locks that so.ofo.bluetooth talks to (a device). Each lock type speaks the side of
 * the protocol that the app's handlers expect: its GATT services, its advertisement, and the answers it notifies when
 * the app writes. A host (under Robolectric, its Bluetooth shadows) carries the bytes between the two.
 */
public abstract class StandInLock {

    /** Carries a notification from the lock to the app. */
    public interface Link {
        void notify(UUID service, UUID characteristic, byte[] value);
    }

    public final String mac;
    public final String name;
    protected boolean open;

    protected StandInLock(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    /** Each row: a service, then its characteristics. */
    public abstract UUID[][] services();

    /** The advertisement record the lock sends while the app scans. */
    public abstract byte[] advertisement();

    public abstract void onWrite(UUID service, UUID characteristic, byte[] value, Link link) throws Exception;

    /** The value of a readable characteristic, or null. */
    public byte[] read(UUID service, UUID characteristic) {
        return null;
    }

    public boolean isOpen() {
        return open;
    }

    static UUID uuid16(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static byte[] aes(String transformation, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv == null) {
            cipher.init(mode, new SecretKeySpec(key, "AES"));
        } else {
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }

    /** Version 4.0 locks (types 13, 15, 17): a random challenge, then an AES-CBC authenticated open order. */
    public static StandInLock standard(String mac, final String tokenHex) {
        return new StandInLock(mac, "ofo") {
            final UUID service = UUID.fromString("00008957-786E-4340-8BBB-2201C8699534");
            final UUID write = UUID.fromString("00000f01-786E-4340-8BBB-2201C8699534");
            final UUID answer = UUID.fromString("00000f02-786E-4340-8BBB-2201C8699534");
            final UUID state = UUID.fromString("00000f03-786E-4340-8BBB-2201C8699534");
            final byte[] challenge = unhex("1122334455667788");

            public UUID[][] services() {
                return new UUID[][]{{service, write, answer, state}};
            }

            public byte[] advertisement() {
                byte[] record = new byte[31];
                System.arraycopy(unhex(mac.replace(":", "")), 0, record, 18, 6);
                return record;
            }

            public void onWrite(UUID s, UUID c, byte[] v, Link link) throws Exception {
                if (v[0] == (byte) 0x80 && v[1] == 0x04) {
                    link.notify(service, answer, concat(unhex("E100"), challenge));
                } else if (v[0] == (byte) 0x80 && v[1] == 0x02) {
                    byte[] iv = Arrays.copyOf(challenge, 16);
                    byte[] plain = Arrays.copyOf(Arrays.copyOf(v, 12), 16);
                    byte[] key = unhex(tokenHex);
                    byte[] auth = Arrays.copyOfRange(aes("AES/CBC/NoPadding", Cipher.ENCRYPT_MODE, key, iv, plain), 8, 16);
                    boolean ok = Arrays.equals(auth, Arrays.copyOfRange(v, 12, 20));
                    link.notify(service, answer, unhex(ok ? "E100" : "E122"));
                    if (ok) {
                        open = true;
                        link.notify(service, state, unhex("D200"));
                    }
                }
            }
        };
    }

    /** Version 3.0 locks (types 6, 12): AES-ECB frames; a token request, then the password with the token. */
    public static StandInLock noke(String mac, final byte[] key, final byte[] password) {
        return new StandInLock(mac, "noke") {
            final UUID service = uuid16("fee7");
            final UUID write = uuid16("36f5");
            final UUID answer = uuid16("36f6");
            final byte[] token = {9, 8, 7, 6};

            public UUID[][] services() {
                return new UUID[][]{{service, write, answer}};
            }

            public byte[] advertisement() {
                byte[] record = new byte[31];
                record[11] = 1;
                record[12] = 2;
                System.arraycopy(unhex(mac.replace(":", "")), 0, record, 13, 6);
                return record;
            }

            public void onWrite(UUID s, UUID c, byte[] v, Link link) throws Exception {
                byte[] p = aes("AES/ECB/NoPadding", Cipher.DECRYPT_MODE, key, null, v);
                byte[] reply = new byte[16];
                if (p[0] == 6 && p[1] == 1) {
                    reply[0] = 6;
                    reply[1] = 2;
                    reply[2] = 4;
                    System.arraycopy(token, 0, reply, 3, 4);
                    reply[7] = 1;
                    reply[8] = 1;
                } else if (p[0] == 5 && p[1] == 1) {
                    boolean ok = p[2] == 6 && Arrays.equals(Arrays.copyOfRange(p, 3, 9), password)
                            && Arrays.equals(Arrays.copyOfRange(p, 9, 13), token);
                    open = ok;
                    reply[0] = 5;
                    reply[1] = 2;
                    reply[2] = 1;
                    reply[3] = (byte) (ok ? 0 : 1);
                } else {
                    return;
                }
                link.notify(service, answer, aes("AES/ECB/NoPadding", Cipher.ENCRYPT_MODE, key, null, reply));
            }
        };
    }

    /** Version 1.0 locks (types 5, 8, 10): text commands after a token handshake. */
    public static StandInLock twx(String mac, final String token) {
        return new StandInLock(mac, "twx") {
            final UUID service = UUID.fromString("89560001-b5a3-f393-e0a9-e50e24dcca9e");
            final UUID write = UUID.fromString("89560002-b5a3-f393-e0a9-e50e24dcca9e");
            final UUID answer = UUID.fromString("89560003-b5a3-f393-e0a9-e50e24dcca9e");
            boolean authorised;

            public UUID[][] services() {
                return new UUID[][]{{service, write, answer}};
            }

            public byte[] advertisement() {
                byte[] record = new byte[31];
                byte[] address = unhex(mac.replace(":", ""));
                for (int i = 0; i < 6; i++) {
                    record[7 + i] = address[5 - i];
                }
                return record;
            }

            public void onWrite(UUID s, UUID c, byte[] v, Link link) {
                String text = new String(v);
                if (text.equals("#" + token)) {
                    authorised = true;
                    link.notify(service, answer, "ok".getBytes());
                } else if (text.equals("+J") && authorised) {
                    open = true;
                } else if (text.equals("? ")) {
                    link.notify(service, answer, (open ? "N" : "J").getBytes());
                }
            }
        };
    }

    /** Version 2.0 locks (type 7): the lock's own key is read first; the open answer and the close report are AES-ECB. */
    public static StandInLock mrZhang(String mac, String name, final byte[] localKey) {
        return new StandInLock(mac, name) {
            final UUID keyService = uuid16("3306");
            final UUID keyValue = uuid16("6613");
            final UUID openService = uuid16("800d");
            final UUID closeService = uuid16("800e");
            final UUID report = uuid16("800c");
            int packets;

            public UUID[][] services() {
                return new UUID[][]{{keyService, keyValue}, {openService, report}, {closeService, report}};
            }

            public byte[] advertisement() {
                return new byte[31];
            }

            public byte[] read(UUID s, UUID c) {
                return c.equals(keyValue) ? localKey : null;
            }

            public void onWrite(UUID s, UUID c, byte[] v, Link link) throws Exception {
                if (s.equals(openService) && v.length == 20 && v[1] == 4 && ++packets == 4) {
                    open = true;
                    link.notify(openService, report, frame(0, 1, "123,0,1"));
                }
            }

            /** An answer frame: two header bytes, then the text under the lock's key. */
            byte[] frame(int first, int second, String text) throws Exception {
                byte[] out = new byte[20];
                out[0] = (byte) first;
                out[1] = (byte) second;
                System.arraycopy(aes("AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, localKey, null, text.getBytes()), 0, out, 2, 16);
                return out;
            }
        };
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
