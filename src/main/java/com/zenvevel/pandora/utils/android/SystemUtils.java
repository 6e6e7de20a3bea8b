/*
 * Identifies the current process by reading its name from /proc/<pid>/cmdline and comparing it
 * with the app package name or with a given name.
 */
package com.zenvevel.pandora.utils.android;

import android.content.Context;
import android.text.TextUtils;

import com.zenvevel.pandora.utils.common.IOUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemUtils {

    private static String readCmdline(int pid) {
        BufferedReader reader = null;
        String cmdline;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName;
            // readLine returns the text up to the first line break or the end of the file. trim
            // also strips leading and trailing NUL characters, because String.trim removes every
            // character at or below a space.
            if (!TextUtils.isEmpty(cmdline = reader.readLine())) {
                processName = cmdline.trim();
            } else {
                processName = cmdline;
            }
            cmdline = processName;
        } catch (Throwable t) {
            t.printStackTrace();
            cmdline = null;
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return cmdline;
    }

    public static boolean isMainProcess(Context context) {
        String processName = readCmdline(android.os.Process.myPid());
        // A null or empty name, including one from a failed read, is treated as the main process.
        return TextUtils.isEmpty(processName) ||
                context.getApplicationContext().getPackageName().equals(processName);
    }

    public static boolean isProcess(final String name) {
        return name != null && name.equals(readCmdline(android.os.Process.myPid()));
    }
}
