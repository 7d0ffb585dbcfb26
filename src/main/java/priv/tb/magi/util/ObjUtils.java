/*
 * Finds a method by reflection up a class's superclass chain, private ones included, and makes it
 * accessible.
 */
package priv.tb.magi.util;

import java.lang.reflect.Method;

public class ObjUtils {
    /**
     * 按方法名和精确参数类型查找方法，从cls开始向父类查找，找到后设为可访问
     *
     * @return 未找到时返回null
     */
    public static Method findMethod(Class<?> cls, String name, Class<?>... params) {
        while (cls != null) {
            try {
                Method m = cls.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // Interfaces are not searched: the walk follows getSuperclass up past Object to
                // null.
                cls = cls.getSuperclass();
            }
        }
        return null;
    }
}
