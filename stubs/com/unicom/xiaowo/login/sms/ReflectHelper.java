/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree callers: calls a method or reads a field by name through
 * java.lang.reflect (a field read answers the given default when it fails).
 */
package com.unicom.xiaowo.login.sms;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectHelper {
    private ReflectHelper() {
    }

    public static Object callMethod(Object target, String name, Class[] types, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = findMethod(target.getClass(), name, types);
        return method.invoke(target, args == null ? new Object[0] : args);
    }

    public static Object callStaticMethod(Class clazz, String name, Class[] types, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = findMethod(clazz, name, types);
        return method.invoke(null, args == null ? new Object[0] : args);
    }

    public static Object getFieldValue(Object target, String name, Object defaultValue) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private static Method findMethod(Class<?> clazz, String name, Class[] types) throws NoSuchMethodException {
        Class[] parameterTypes = types == null ? new Class[0] : types;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        Method method = clazz.getMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }
}
