package com.huawei.updatesdk.support.util;

/**
 * 对象相关工具类
 * 
 */
public class ObjectUtils {

    /**
     * 返回传进来的对象本身，传进来的是 null 时返回 null
     * 
     * @param obj 对象
     * @param <T> 范型
     * @return 传进来的对象
     */
    public static <T> T nullSafe(T obj) {
        // Both branches yield obj, so the result always equals the argument.
        return obj == null ? null : obj;
    }

}
