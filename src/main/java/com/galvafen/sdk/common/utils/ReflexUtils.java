/*
 * Reflection helpers that test whether a class loads, create an instance through its no-argument
 * constructor, call a declared method by name, and read a generic type argument of a superclass.
 * Each invokeMethod overload logs the call, finds the method, makes it accessible and invokes it,
 * so private methods can be called too.
 */
package com.galvafen.sdk.common.utils;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflexUtils {
    public static boolean hasClassByName(String fullName){
        boolean exist = true;
        try {
            // Class.forName also initializes the class, so its static initializers run here.
            Class.forName(fullName);
        } catch (ClassNotFoundException e) {
            exist = false;
            LogUtils.e(fullName + " non-existent");
        }
        return exist;
    }


    public static <T> T newInstance(String fullName) throws Exception {
        Class<?> clz = Class.forName(fullName);
        // The constructor must take no arguments, and a private one fails because setAccessible is
        // not called.
        return (T) clz.getDeclaredConstructor().newInstance();
    }

    /**
     * 反射调用
     * <p>
     * Integer、Boolean、Float、Double 参数按基本类型匹配方法
     *
     * @param object     对象
     * @param methodName 方法名
     * @param objects    参数
     * @return 返回值
     * @throws Exception 异常
     */
    public static <T> T invokeMethod(Object object, String methodName, Object... objects) throws Exception {
        LogUtils.i("Reflex:invokeMethod -> className:" + object.getClass().getName() + "  methodName:" + methodName);
        Class<?> clz = object.getClass();
        Class[] paramTypes = new Class[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Only Integer, Boolean, Float and Double map to primitives, so a method declared with
            // an Integer parameter is not found. Other arguments match by their exact runtime
            // class, so a parameter declared as Object or as an interface is not matched, and a
            // null argument throws NullPointerException.
            if (Integer.class.getName().equals(objects[i].getClass().getName())) {
                paramTypes[i] = int.class;
            } else if (Boolean.class.getName().equals(objects[i].getClass().getName())) {
                paramTypes[i] = boolean.class;
            } else if (Float.class.getName().equals(objects[i].getClass().getName())) {
                paramTypes[i] = float.class;
            } else if (Double.class.getName().equals(objects[i].getClass().getName())) {
                paramTypes[i] = double.class;
            } else {
                paramTypes[i] = objects[i].getClass();
            }
        }
        // getDeclaredMethod does not search superclasses, so an inherited method throws
        // NoSuchMethodException.
        Method method = clz.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return (T) method.invoke(object, objects);
    }

    public static <T> T invokeMethod(Object object, String methodName, Class[] paramTypes, Object[] objects) throws Exception {
        LogUtils.i("Reflex:invokeMethod -> className:" + object.getClass().getName() + "  methodName:" + methodName);
        Class<?> clz = object.getClass();
        Method method = clz.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return (T) method.invoke(object, objects);
    }

    public static <T> T invokeMethod(Object object, String methodName) throws Exception {
        LogUtils.i("Reflex:invokeMethod -> className:" + object.getClass().getName() + "  methodName:" + methodName);
        Class<?> clz = object.getClass();
        Method method = clz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return (T) method.invoke(object);
    }

    /**
     * 通过反射, 获得定义Class时声明的父类的泛型参数的类型<br>
     * 如public EmployeeDao extends BaseDao<Employee, String>
     *
     * @param clazz clazz 需要反射的类,该类必须继承范型父类
     * @param index 泛型参数所在索引,从0开始.
     * @return 范型参数类型 
     */
    @SuppressWarnings("unchecked")
    public static Class getSuperClassGenericType(final Class clazz, final int index) {
        //返回表示此 Class 所表示的实体（类、接口、基本类型或 void）的直接父类的 Type。
        Type genType = clazz.getGenericSuperclass();
        // Returns Object.class for a non-generic superclass, an index out of range, or an argument
        // that is not a plain class; e.g. for Foo extends Base<List<String>>, index 0 is a
        // ParameterizedType and gives Object.class.
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        //返回表示此类型实际类型参数的 Type 对象的数组。
        //当有多个泛型类时候 避免 ClassCastException
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }
}
