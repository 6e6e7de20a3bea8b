/*
 * Finds preinstall channel names by calling, through reflection, a MIUI method that returns a file
 * path for this package, then reading the first line of that file. If the class or method cannot
 * be called, the error is logged and the result is an empty list. At most one channel is ever
 * returned.
 */
package com.zenvevel.pandora.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenvevel.pandora.utils.common.FileUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取预装渠道号
 */
public class PrevInstallChannelUtils {

    private static final String MIUI_INIT_CLASS = "miui.os.MiuiInit";
    private static final String MIUI_CHANNEL_METHOD = "getMiuiChannelPath";
    private static final String CHANNEL_FILE_PATH = "/sdcard/so.ofo.labofo.channel";

    private static String readMiuiChannel(Context context) {
        String miuiChannelPath = null;
        String packageName = context.getPackageName();
        try {
            // If the class or method is absent, the exception leaves miuiChannelPath null, and
            // readChannelFile turns that into an empty string.
            Class miuiInitClass = Class.forName(MIUI_INIT_CLASS);
            Method getMiuiChannelPath = miuiInitClass.getMethod(
                    MIUI_CHANNEL_METHOD, String.class);
            // Invoking with a null receiver calls the method as a static method, passing the app's
            // package name.
            miuiChannelPath = (String) getMiuiChannelPath.invoke(null, packageName);
        } catch (Exception e) {
            LogUtil.error(e, e.getMessage());
        }

        return readChannelFile(miuiChannelPath);
    }

    public static List<String> getChannels(Context context) {
        List<String> channels = new ArrayList<String>();

        String miuiChannel = readMiuiChannel(context);
        // An empty channel is left out, so callers get either an empty list or a single entry.
        if (!TextUtils.isEmpty(miuiChannel)) {
            channels.add(miuiChannel);
        }

        return channels;
    }

    private static String readChannelFile(String path) {
        String channel = "";

        if (TextUtils.isEmpty(path)) {
            return channel;
        }

        // Only the first line of the file is taken as the channel; any further lines are ignored.
        List<String> channelLines = FileUtils.readLines(path, "utf-8");
        if (channelLines.isEmpty()) {
            return channel;
        }

        channel = channelLines.get(0);
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }

        return channel;
    }
}
