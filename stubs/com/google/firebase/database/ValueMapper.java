// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served by any registry):
// turns values into tree nodes and back, and fills plain classes from stored maps.
package com.google.firebase.database;

import android.util.Log;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {
    private ValueMapper() {
    }

    /** Any value to a node: Long, Double, String, Boolean or a TreeMap of nodes; empty is null. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.0E15 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) return value.toString();
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) put(node, String.valueOf(i++), item);
        } else {
            readBean(value, node);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(TreeMap<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) node.put(key, child);
    }

    /** Public getters and public fields of an object. */
    private static void readBean(Object bean, TreeMap<String, Object> node) {
        try {
            for (Method method : bean.getClass().getMethods()) {
                String name = method.getName();
                if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                        || method.getDeclaringClass() == Object.class) continue;
                if (name.startsWith("get") && name.length() > 3) {
                    put(node, decapitalize(name.substring(3)), method.invoke(bean));
                } else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
                    put(node, decapitalize(name.substring(2)), method.invoke(bean));
                }
            }
            for (Field field : bean.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) put(node, field.getName(), field.get(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + bean.getClass().getName(), e);
        }
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** A deep copy of a node. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** A node as the plain values getValue() gives: maps become HashMaps. */
    static Object toPlain(Object node) {
        // In this stub, a stored list comes back from getValue() as a map keyed "0", "1" and so
        // on. The Firebase database returns a List when the keys look like array indexes.
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T convert(Object node, Class<T> type) {
        if (node == null) return null;
        Object result;
        if (type == Object.class) {
            result = toPlain(node);
        } else if (type == String.class) {
            result = expect(node, String.class, type);
        } else if (type == Boolean.class || type == boolean.class) {
            result = expect(node, Boolean.class, type);
        } else if (type == Long.class || type == long.class) {
            result = expect(node, Number.class, type).longValue();
        } else if (type == Integer.class || type == int.class) {
            long value = expect(node, Number.class, type).longValue();
            if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
                throw new RuntimeException("Numeric value out of 32-bit integer range: " + value);
            }
            result = (int) value;
        } else if (type == Double.class || type == double.class) {
            result = expect(node, Number.class, type).doubleValue();
        } else if (type == Float.class || type == float.class) {
            result = expect(node, Number.class, type).floatValue();
        } else if (type.isEnum()) {
            result = Enum.valueOf((Class) type, expect(node, String.class, type));
        } else if (Map.class.isAssignableFrom(type)) {
            result = toPlain(expect(node, Map.class, type));
        } else if (List.class.isAssignableFrom(type)) {
            List<Object> list = new ArrayList<>();
            // Elements come out in string key order. So a list of eleven or more items reads back
            // with item "10" before item "2", whereas Firebase orders integer keys numerically.
            for (Object child : expect(node, Map.class, type).values()) list.add(toPlain(child));
            result = list;
        } else {
            result = toBean(expect(node, Map.class, type), type);
        }
        return (T) result;
    }

    /**
     * Conversion failures here and in toBean and readBean throw a plain RuntimeException, unlike
     * the Firebase database, which throws DatabaseException. A catch of DatabaseException does not
     * see them.
     */
    private static <V> V expect(Object node, Class<V> stored, Class<?> type) {
        if (!stored.isInstance(node)) {
            throw new RuntimeException("Failed to convert value of type " + node.getClass().getName()
                    + " to " + type.getName());
        }
        return stored.cast(node);
    }

    /** Fills an object made by its no-argument constructor through its setters or public fields. */
    private static <T> T toBean(Map<?, ?> map, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = (String) entry.getKey();
                Method setter = findSetter(type, key);
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = findField(type, key);
                if (field != null) {
                    field.set(bean, convert(entry.getValue(), field.getType()));
                } else if (!type.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w("Firebase", "No setter/field for " + key + " found on class " + type.getName());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String key) {
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) return method;
        }
        return null;
    }

    private static Field findField(Class<?> type, String key) {
        try {
            Field field = type.getField(key);
            return Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
