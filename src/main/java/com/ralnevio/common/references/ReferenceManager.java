package com.ralnevio.common.references;

import com.ralnevio.common.utils.RegulaLog;

import java.lang.reflect.Method;

/**
 * Reflection on optional modules (FACE Core, Huawei Vision): failures give null.
 */
public final class ReferenceManager {

    /**
     * @param target a Class for a static method, or the instance whose class is searched
     */
    public static Method getExecutionCallbackMethod(Object target, String name, Class<?>... parameterTypes) {
        if (target == null) return null;
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            RegulaLog.d(e);
            return null;
        }
    }

    public static Object executeCallback(Object target, Method method, Object... args) {
        if (method == null) return null;
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            RegulaLog.d(e);
            return null;
        }
    }
}
