/*
 * Serializable record of one unlock-password decryption: the car number, the token, the encrypted
 * password, the decrypted result and the timestamp used.
 */
package so.ofo.labofo.model;

import java.io.Serializable;

public class UnlockPwdDecrypt implements Serializable {
    private String carno;
    private String token;
    private String password;
    private String decryptPwd;
    private long timestamp;

    /**
     * This factory is the only way to set the fields, because they are private and there are no
     * setters or getters. Outside this class they are read only by reflection-based serializers
     * such as the Gson call in closeOrderOnPwdError.
     */
    public static UnlockPwdDecrypt create(String carno, String token, String password, String decryptPwd, long timestamp) {
        UnlockPwdDecrypt unlockPwdDecrypt = new UnlockPwdDecrypt();
        unlockPwdDecrypt.carno = carno;
        unlockPwdDecrypt.token = token;
        unlockPwdDecrypt.password = password;
        unlockPwdDecrypt.decryptPwd = decryptPwd;
        unlockPwdDecrypt.timestamp = timestamp;
        return unlockPwdDecrypt;
    }

}
