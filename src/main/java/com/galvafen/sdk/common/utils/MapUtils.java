/*
 * Turns an object's instance fields into a name-to-value map by reflection, walking from its class
 * up to, but not including, Object.
 */
package com.galvafen.sdk.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * The object's instance fields (its own and inherited) as name -> value; null gives an empty map.
     */
    public static Map<String, Object> obj2map(Object obj) {
        Map<String, Object> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        for (Class<?> clz = obj.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            for (Field field : clz.getDeclaredFields()) {
                // Skips static and compiler-made synthetic fields. Because subclass fields come
                // first, a name already taken keeps the subclass value. Example: if B extends A
                // and both declare id, only B's id is kept.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(obj));
                } catch (IllegalAccessException e) {
                    LogUtils.e(e);
                }
            }
        }
        return map;
    }
}
