package com.huawei.updatesdk.support.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源工具类
 * 
 */
public final class ResourceUtils
{
    /**
     * Both caches are filled from the first context passed in and never refreshed. Later calls
     * with another context still resolve against the first context's resources and package.
     */
    private static String packageName = null;
    private static Resources resources = null;

    /**
     * 获取字符串资源的 Id 值
     *
     * @param context Context 上下文
     * @param resName 资源名称
     * @return 资源id，找不到资源时返回 0
     */
    public static int getStringId(Context context, String resName)
    {
        return getResourceId(context, resName, "string");
    }

    /**
     * 获取布局资源的 Id 值
     *
     * @param context Context 上下文
     * @param resName 资源名称
     * @return 资源id，找不到资源时返回 0
     */
    public static int getLayoutId(Context context, String resName)
    {
        return getResourceId(context, resName, "layout");
    }

    /**
     * 获取视图控件的 Id 值
     *
     * @param context Context 上下文
     * @param resName 资源名称
     * @return 资源id，找不到资源时返回 0
     */
    public static int getViewId(Context context, String resName)
    {
        return getResourceId(context, resName, "id");
    }

    /**
     * 获取资源的Id
     *
     * @param resName 资源名称
     * @param defType 资源类型
     * @return 资源id，找不到资源时返回 0
     */
    private static int getResourceId(Context context, String resName, String defType)
    {
    	if (resources == null) {
    		resources = context.getResources();
    	}
        // getIdentifier returns 0 when nothing matches, so callers must treat 0 as not found.
        return resources.getIdentifier(resName, defType, getPackageName(context));
    }

    private static String getPackageName(Context context)
    {
    	if (packageName == null) {
    		packageName = context.getPackageName();
    	}
        return packageName;
    }

    public static int getColorId(Context context, String resName)
    {
        return getResourceId(context, resName, "color");
    }

    public static int getDrawableId(Context context, String resName)
    {
        return getResourceId(context, resName, "drawable");
    }


}
