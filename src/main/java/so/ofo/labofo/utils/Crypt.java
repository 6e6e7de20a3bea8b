package so.ofo.labofo.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Crypt {

    static {
        System.loadLibrary("decrypt");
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
