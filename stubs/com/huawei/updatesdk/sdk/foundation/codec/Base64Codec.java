/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code, written from the in-tree callers: Base64 text of bytes and back (android.util.Base64).
 */
package com.huawei.updatesdk.sdk.foundation.codec;

import android.util.Base64;

public final class Base64Codec {
    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }
}
