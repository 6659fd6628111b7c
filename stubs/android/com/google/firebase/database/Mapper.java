// Part of the Firebase Realtime Database stand-in: turns values into tree nodes and back.
// Nodes are Long, Double (only when not whole), String, Boolean or key-ordered maps; objects are
// mapped through their bean properties (public getX/isX and setX) and public fields.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {

    private Mapper() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Number) {
            if (!(value instanceof Double || value instanceof Float)) return ((Number) value).longValue();
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15 ? (Object) (long) d : (Object) d;
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Arrays are not supported, use a List: " + value.getClass());
        }
        TreeMap<String, Object> map = new TreeMap<>(Store.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Any key type is turned into text with String.valueOf, while the real client
                // accepts only String map keys and throws for any other.
                putNode(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putNode(map, String.valueOf(i++), item);
            }
        } else {
            try {
                for (Field f : value.getClass().getFields()) {
                    if (mapped(f) && !excluded(value.getClass(), f.getName())) putNode(map, f.getName(), f.get(value));
                }
                for (Method m : value.getClass().getMethods()) {
                    // Property names come from the method and field names alone, so @PropertyName,
                    // which the real client honours, is not read here.
                    String name = getterProperty(m);
                    if (name != null && !excluded(value.getClass(), name)) {
                        map.remove(name);
                        putNode(map, name, m.invoke(value));
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("Cannot serialize " + value.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNode(Map<String, Object> map, String key, Object value) {
        Object node = toTree(value);
        if (node != null) map.put(key, node);
    }

    // As getValue() returns it: maps, lists (for maps keyed 0..n that are more than half full),
    // Long, Double, String, Boolean.
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        if (isArray(map)) {
            List<Object> list = new ArrayList<>();
            for (Object item : items(map)) list.add(plain(item));
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) result.put(e.getKey(), plain(e.getValue()));
        return result;
    }

    private static boolean isArray(Map<String, Object> map) {
        int max = -1;
        for (String key : map.keySet()) {
            Integer i = Store.asInt(key);
            if (i == null || i < 0) return false;
            max = Math.max(max, i);
        }
        return max < 2 * map.size();
    }

    private static List<Object> items(Map<String, Object> map) {
        if (!isArray(map)) return new ArrayList<>(map.values());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            int i = Store.asInt(e.getKey());
            while (list.size() < i) list.add(null);
            list.add(e.getValue());
        }
        return list;
    }

    static Object fromTree(Object node, Type type) {
        if (node == null) return null;
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == Object.class) return plain(node);
        if (raw == String.class) {
            if (node instanceof Map) throw fail(node, raw);
            // Numbers and booleans are turned into their text here, while the real client refuses
            // to convert anything but a String into a String.
            return node.toString();
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (!(node instanceof Boolean)) throw fail(node, raw);
            return node;
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(node instanceof Number)) throw fail(node, raw);
            Number n = (Number) node;
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            if (!(node instanceof Long)) throw fail(node, raw);
            if (raw == long.class || raw == Long.class) return n.longValue();
            // A long outside the int range is cut down silently here, while the real client throws
            // for a value outside the 32-bit range.
            if (raw == int.class || raw == Integer.class) return n.intValue();
            throw fail(node, raw);
        }
        if (raw.isEnum()) {
            if (!(node instanceof String)) throw fail(node, raw);
            return Enum.valueOf((Class<Enum>) raw, (String) node);
        }
        if (raw.isAssignableFrom(ArrayList.class) || raw.isAssignableFrom(LinkedHashMap.class)) {
            if (!(node instanceof Map)) throw fail(node, raw);
            Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
            Type itemType = args.length == 0 ? Object.class : args[args.length - 1];
            Map<String, Object> map = (Map<String, Object>) node;
            if (raw.isAssignableFrom(ArrayList.class)) {
                List<Object> list = new ArrayList<>();
                for (Object item : items(map)) list.add(fromTree(item, itemType));
                return list;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : map.entrySet()) result.put(e.getKey(), fromTree(e.getValue(), itemType));
            return result;
        }
        if (!(node instanceof Map)) throw fail(node, raw);
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                set(bean, e.getKey(), e.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot map onto " + raw.getName(), e);
        }
    }

    // A key with no setter or public field is ignored, as the real client only logs it.
    private static void set(Object bean, String key, Object node) throws ReflectiveOperationException {
        Class<?> c = bean.getClass();
        if (excluded(c, key)) return;
        for (Method m : c.getMethods()) {
            if (m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("set")
                    && key.equals(property(m.getName().substring(3)))) {
                Object value = fromTree(node, m.getGenericParameterTypes()[0]);
                if (value != null || !m.getParameterTypes()[0].isPrimitive()) m.invoke(bean, value);
                return;
            }
        }
        for (Field f : c.getFields()) {
            if (mapped(f) && !Modifier.isFinal(f.getModifiers()) && f.getName().equals(key)) {
                Object value = fromTree(node, f.getGenericType());
                if (value != null || !f.getType().isPrimitive()) f.set(bean, value);
                return;
            }
        }
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return property(n.substring(3));
        boolean bool = m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class;
        if (bool && n.startsWith("is") && n.length() > 2) return property(n.substring(2));
        return null;
    }

    // "IsAccepted" -> "isAccepted", "URL" -> "url": the leading capitals are lowered.
    private static String property(String s) {
        int i = 0;
        while (i < s.length() && Character.isUpperCase(s.charAt(i))) i++;
        if (i > 1 && i < s.length()) i--;   // "URLPath" -> "urlPath"
        return s.substring(0, i).toLowerCase() + s.substring(i);
    }

    private static boolean mapped(Field f) {
        int mod = f.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && f.getAnnotation(Exclude.class) == null;
    }

    // A property is left out when a field of that name anywhere in the class chain, or its
    // getter or setter, carries @Exclude.
    private static boolean excluded(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equals(name) && f.getAnnotation(Exclude.class) != null) return true;
            }
        }
        for (Method m : c.getMethods()) {
            String n = m.getName();
            String p = n.startsWith("set") && m.getParameterTypes().length == 1 ? property(n.substring(3)) : getterProperty(m);
            if (name.equals(p) && m.getAnnotation(Exclude.class) != null) return true;
        }
        return false;
    }

    private static RuntimeException fail(Object node, Class<?> target) {
        return new IllegalArgumentException("Failed to convert a value of type " + node.getClass().getName() + " to " + target.getName());
    }
}
