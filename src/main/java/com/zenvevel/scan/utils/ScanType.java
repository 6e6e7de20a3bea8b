/*
 * Scan type codes. getType matches by value with the null-tolerant TextUtils.equals and returns
 * SCAN_MA when nothing matches, and toBqcScanType returns "MA" for every constant.
 */
package com.zenvevel.scan.utils;

import android.text.TextUtils;

public enum ScanType {
    SCAN_MA("MA");

    private String value;

    ScanType(String value) {
        this.value = value;
    }

    public static ScanType getType(String value) {
        ScanType[] values = values();
        for (ScanType type : values) {
            if (TextUtils.equals(type.value, value)) {
                return type;
            }
        }
        return SCAN_MA;
    }

    public String toBqcScanType() {
        switch (this) {
            default:
                return "MA";
        }
    }
}
