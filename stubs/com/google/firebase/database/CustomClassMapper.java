// Stand-in for firebase-database (not served here): Java objects to tree nodes and back, by Firebase's bean rules.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class CustomClassMapper {
    private static final Map<Class<?>, Bean> BEANS = new HashMap<>();

    private CustomClassMapper() {
    }

    /** Bean properties: public getX()/isX() and public fields are read; setters or fields of those names are written. */
    private static final class Bean {
        final Map<String, Method> getters = new LinkedHashMap<>();
        final Map<String, Field> publicFields = new LinkedHashMap<>();
        final Map<String, Method> setters = new HashMap<>();
        final Map<String, Field> fields = new HashMap<>();
        Constructor<?> constructor;
    }

    /** Into a node: String, Boolean, Long, Double (whole numbers become Long), or a non-empty key-sorted map. */
    static Object serialize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                throw new DatabaseException("Invalid number: " + number);
            }
            return number == Math.rint(number) && Math.abs(number) < 9.0e18 ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number || value instanceof Character) {
            throw new DatabaseException("Serializing " + value.getClass().getSimpleName() + "s is not supported");
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        TreeMap<String, Object> node = new TreeMap<>(Repo.KEY_ORDER);
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // ServerValue.TIMESTAMP becomes this device's clock when serialized; Firebase has the
            // server put in its own time when the write arrives.
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return System.currentTimeMillis();
            }
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                putChild(node, (String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(node, String.valueOf(i), list.get(i));
            }
        } else if (value instanceof Collection) {
            throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        } else if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        } else {
            Bean bean = bean(value.getClass());
            if (bean.getters.isEmpty() && bean.publicFields.isEmpty()) {
                throw new DatabaseException("No properties to serialize found on class " + value.getClass().getName());
            }
            try {
                for (Map.Entry<String, Method> getter : bean.getters.entrySet()) {
                    putChild(node, getter.getKey(), getter.getValue().invoke(value));
                }
                for (Map.Entry<String, Field> field : bean.publicFields.entrySet()) {
                    if (!bean.getters.containsKey(field.getKey())) {
                        putChild(node, field.getKey(), field.getValue().get(value));
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new DatabaseException("Failed to read a property of " + value.getClass().getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object value) {
        // Control characters pass this check; Firebase rejects them in keys as well.
        if (key.isEmpty() || key.matches(".*[/.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        }
        Object child = serialize(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** Into plain Java: maps whose keys are mostly 0..n become Lists, other maps HashMaps. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object key : map.keySet()) {
            Integer index = Repo.intKey((String) key);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                list.set(Integer.parseInt((String) entry.getKey()), toPlain(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    /** A plain value (from toPlain) as the given type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        if (type instanceof TypeVariable) {
            return value;
        }
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == Object.class) {
            return value;
        }
        if (raw == String.class || raw == Boolean.class || raw == boolean.class) {
            if (raw == String.class ? value instanceof String : value instanceof Boolean) {
                return value;
            }
        } else if (raw == Long.class || raw == long.class || raw == Integer.class || raw == int.class) {
            if (value instanceof Number) {
                Number number = (Number) value;
                boolean isInt = raw == Integer.class || raw == int.class;
                double limit = isInt ? Integer.MAX_VALUE : Long.MAX_VALUE;
                if (Math.abs(number.doubleValue()) <= limit) {
                    return isInt ? (Object) number.intValue() : (Object) number.longValue();
                }
            }
        } else if (raw == Double.class || raw == double.class || raw == Float.class || raw == float.class) {
            if (value instanceof Number) {
                Number number = (Number) value;
                return raw == Double.class || raw == double.class ? (Object) number.doubleValue() : (Object) number.floatValue();
            }
        } else if (raw.isEnum()) {
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
        } else if (Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            Map result = raw.isAssignableFrom(HashMap.class) ? new HashMap<>() : (Map) instantiate(raw);
            if (value instanceof List) {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        result.put(String.valueOf(i), convert(list.get(i), valueType));
                    }
                }
                return result;
            }
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    result.put(entry.getKey(), convert(entry.getValue(), valueType));
                }
                return result;
            }
        } else if (raw == List.class || raw == Collection.class || raw == ArrayList.class) {
            Type elementType = typeArgument(type, 0);
            Collection<?> source = null;
            if (value instanceof List) {
                source = (List<?>) value;
            } else if (value instanceof Map) {
                TreeMap<String, Object> sorted = new TreeMap<>(Repo.KEY_ORDER);
                sorted.putAll((Map<String, ?>) value);
                source = sorted.values();
            }
            if (source != null) {
                List result = new ArrayList<>();
                for (Object element : source) {
                    result.add(convert(element, elementType));
                }
                return result;
            }
        } else if (value instanceof Map && !raw.isArray() && !raw.isPrimitive()) {
            return toBean((Map<String, Object>) value, raw);
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + raw.getName());
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static Object instantiate(Class<?> type) {
        Constructor<?> constructor = bean(type).constructor;
        if (constructor == null) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor. "
                    + "If you are using ProGuard, make sure these constructors are not stripped.");
        }
        try {
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to create an instance of " + type.getName(), e);
        }
    }

    private static Object toBean(Map<String, Object> values, Class<?> type) {
        Bean bean = bean(type);
        Object object = instantiate(type);
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Method setter = bean.setters.get(entry.getKey());
                Field field = bean.fields.get(entry.getKey());
                if (setter != null) {
                    setter.invoke(object, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(object, convert(entry.getValue(), field.getGenericType()));
                } else {
                    Log.w("ClassMapper", "No setter/field for " + entry.getKey() + " found on class " + type.getName());
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new DatabaseException("Failed to set a property of " + type.getName(), e);
        }
        return object;
    }

    private static String propertyName(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static boolean accessible(AccessibleObject member) {
        try {
            member.setAccessible(true);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static synchronized Bean bean(Class<?> type) {
        Bean bean = BEANS.get(type);
        if (bean != null) {
            return bean;
        }
        bean = new Bean();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix > 0 && name.length() > prefix && method.getParameterTypes().length == 0
                    && method.getReturnType() != void.class && method.getDeclaringClass() != Object.class
                    && !Modifier.isStatic(method.getModifiers()) && !method.isBridge() && !method.isSynthetic()) {
                // A second getter for the same name, such as getFoo beside isFoo, overwrites the
                // first; Firebase throws on such a conflict.
                bean.getters.put(propertyName(name.substring(prefix)), method);
            }
        }
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                bean.publicFields.put(field.getName(), field);
            }
        }
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                        && method.getReturnType() == void.class && !Modifier.isStatic(method.getModifiers())
                        && !method.isBridge() && !method.isSynthetic()) {
                    String property = propertyName(name.substring(3));
                    if (!bean.setters.containsKey(property) && (Modifier.isPublic(method.getModifiers())
                            || bean.getters.containsKey(property) || bean.publicFields.containsKey(property))
                            && accessible(method)) {
                        bean.setters.put(property, method);
                    }
                }
            }
            for (Field field : current.getDeclaredFields()) {
                String property = field.getName();
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !bean.fields.containsKey(property)
                        && (bean.getters.containsKey(property) || bean.publicFields.containsKey(property))
                        && accessible(field)) {
                    bean.fields.put(property, field);
                }
            }
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            bean.constructor = accessible(constructor) ? constructor : null;
        } catch (NoSuchMethodException e) {
            bean.constructor = null;
        }
        BEANS.put(type, bean);
        return bean;
    }
}
