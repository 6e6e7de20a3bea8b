package so.ofo.labofo.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Crypt {

    static {
        // libdecrypt ships only inside the APK; where it is absent (JVM host) decrypt() is not
        // linked and fails when called, while codes that are not encrypted pass through as they are
        try {
            System.loadLibrary("decrypt");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static native String decrypt(String key, String data, long time, String command);

    @NonNull
    public static String decryptOrFallback(String key, String data, long time, String command) {
        if (data.length() == 32) {
            data = decrypt(key, data, time, command);
            if (data == null) {
                data = "????";
            }
        }
        return data;
    }
}
