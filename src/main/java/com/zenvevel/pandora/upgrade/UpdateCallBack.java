/*
 * Receives download failure text, percent progress and the finished APK file.
 */
package com.zenvevel.pandora.upgrade;

import java.io.File;

public interface UpdateCallBack {
    void updateFail(String msg);

    void updateProgress(int percent);

    void updateSuccess(File file);
}
