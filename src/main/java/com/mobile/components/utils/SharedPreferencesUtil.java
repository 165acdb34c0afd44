/*
 * Wraps one process-wide SharedPreferences file behind a lazily created singleton. Its typed
 * getters and setters each commit synchronously and return whether the write succeeded. It also
 * stores and restores whole objects by reflection. Each declared field not marked IgnoreSaveSp
 * maps to the key SimpleClassName.fieldName. A field is written through the bean's getter, or its
 * is-getter for booleans, and read back through its setter. The first getInstance call fixes the
 * file name and mode, whichever overload later callers use.
 */
package com.mobile.components.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences简单封装
 */
public class SharedPreferencesUtil {

    /**
     * File name used when getInstance is called without a name.
     */
    public static final String SHARED_PREFERENCES_NAME = "sp.data";

    /**
     * Shared by all three getInstance overloads. Once it is set, the name and mode arguments of
     * later calls are ignored.
     */
    private static SharedPreferencesUtil instance;
    private SharedPreferences sharedPreferences;

    private SharedPreferencesUtil(Context context) {
        this(context, SHARED_PREFERENCES_NAME);
    }

    private SharedPreferencesUtil(Context context, String name) {
        this(context, name, Context.MODE_PRIVATE);
    }

    private SharedPreferencesUtil(Context context, String name, int mode) {
        // The context is used only here, and only the SharedPreferences it returns is kept.
        sharedPreferences = context.getSharedPreferences(name, mode);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context, String name) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context, name);
        }
        return instance;
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context, String name, int mode) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context, name, mode);
        }
        return instance;
    }

    /**
     * Exposes the underlying preferences for operations not wrapped here, such as remove or clear.
     */
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

    /**
     * Writes all entries through one editor and a single commit. The storage type is chosen from
     * the value's runtime class. Values of any other type, such as Double, are skipped silently,
     * and a null value throws NullPointerException at getClass.
     */
    public boolean setAll(Map<String, Object> map) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value.getClass() == int.class || value instanceof Integer) {
                editor.putInt(key, Integer.valueOf(value.toString()));
            } else if (value.getClass() == long.class || value instanceof Long) {
                editor.putLong(key, Long.valueOf(value.toString()));
            } else if (value.getClass() == float.class || value instanceof Float) {
                editor.putFloat(key, Float.valueOf(value.toString()));
            } else if (value.getClass() == boolean.class || value instanceof Boolean) {
                editor.putBoolean(key, Boolean.valueOf(value.toString()));
            } else if (value instanceof String) {
                editor.putString(key, value.toString());
            } else if (value instanceof Set) {
                // The cast is unchecked, so the set's element types are not verified here.
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        return editor.commit();
    }

    public String getString(String key) {
        // A missing key reads as the empty string, not null.
        return sharedPreferences.getString(key, "");
    }

    public boolean setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether it succeeded. Every setter in this class
        // works the same way.
        return editor.commit();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public boolean setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public long getLong(String key) {
        // A missing long defaults to -1, while int and float default to 0.
        return getLong(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public boolean setLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public boolean setFloat(String key, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public boolean setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public Set<String> getStringSet(String key) {
        // A missing key yields null.
        return sharedPreferences.getStringSet(key, null);
    }

    public boolean setStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, value);
        return editor.commit();
    }

    /**
     * 读取某个类的SP
     */
    public <T> T get(Class<T> clz) {
        // Needs a no-argument constructor reachable by newInstance. Every non-ignored declared
        // field also needs a setter declared in this class, named set plus the capitalised field
        // name and taking exactly the field's type. For example, a field int count in class User
        // reads the key User.count and calls setCount(int). Any failed lookup or call aborts the
        // whole read and returns null.
        try {
            String keyPrefix = clz.getSimpleName();
            T bean = clz.newInstance();
            // Includes private and static fields declared in this class but no inherited ones, so
            // static fields need setters too unless they are ignored.
            Field[] fields = clz.getDeclaredFields();
            for (Field field : fields) {
                // Marking a field with IgnoreSaveSp excludes it from both get and set, which is
                // needed for fields without matching accessors.
                IgnoreSaveSp ignoreSaveSp = field.getAnnotation(IgnoreSaveSp.class);
                if (ignoreSaveSp != null) {
                    continue;
                }
                Class<?> type = field.getType();
                String fieldName = field.getName();
                // Capitalises only the first character, so userName becomes UserName.
                String methodSuffix = fieldName.substring(0, 1).toUpperCase()
                        + fieldName.substring(1);
                String key = keyPrefix + "." + fieldName;
                String methodName = "set" + methodSuffix;
                // The setter is looked up before the type is checked. A field of an unhandled type
                // still needs a setter, but is then left at its constructor value.
                Method setMethod = clz.getDeclaredMethod(methodName, type);
                // Missing keys fall back to 0, false or null. These differ from getLong's default
                // of -1.
                if (type == int.class) {
                    int value = sharedPreferences.getInt(key, 0);
                    setMethod.invoke(bean, value);
                } else if (type == long.class) {
                    long value = sharedPreferences.getLong(key, 0);
                    setMethod.invoke(bean, value);
                } else if (type == float.class) {
                    float value = sharedPreferences.getFloat(key, 0);
                    setMethod.invoke(bean, value);
                } else if (type == boolean.class) {
                    boolean value = sharedPreferences.getBoolean(key, false);
                    setMethod.invoke(bean, value);
                } else if (type == String.class) {
                    String value = sharedPreferences.getString(key, null);
                    setMethod.invoke(bean, value);
                } else if (type == Set.class) {
                    Set<String> value = sharedPreferences.getStringSet(key, null);
                    setMethod.invoke(bean, value);
                }
            }
            return bean;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after one of the four caught reflection failures, which are printed rather
        // than rethrown.
        return null;
    }

    /**
     * 保存某个类的SP
     */
    public <T> boolean set(T bean) {
        // Gathers all fields into one editor and commits once. A missing getter therefore aborts
        // before the commit, and nothing is written. Getters are looked up only for the six
        // handled types. Booleans need isName and the others need getName, so a boolean field
        // active needs isActive().
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The key prefix and field list come from the runtime class. A subclass instance
            // therefore writes under its own simple name and only with its own declared fields.
            Class<T> clz = (Class<T>) bean.getClass();
            String keyPrefix = clz.getSimpleName();
            Field[] fields = clz.getDeclaredFields();
            for (Field field : fields) {
                IgnoreSaveSp ignoreSaveSp = field.getAnnotation(IgnoreSaveSp.class);
                if (ignoreSaveSp != null) {
                    continue;
                }
                Class<?> type = field.getType();
                String fieldName = field.getName();
                String methodSuffix = fieldName.substring(0, 1).toUpperCase()
                        + fieldName.substring(1);
                String key = keyPrefix + "." + fieldName;
                if (type == int.class) {
                    String methodName = "get" + methodSuffix;
                    Method getMethod = clz.getDeclaredMethod(methodName);
                    Object value = getMethod.invoke(bean);
                    // A null getter result skips the key, leaving any value stored earlier under
                    // it unchanged.
                    if (value != null) {
                        editor.putInt(key, Integer.valueOf(value.toString()));
                    }
                } else if (type == long.class) {
                    String methodName = "get" + methodSuffix;
                    Method getMethod = clz.getDeclaredMethod(methodName);
                    Object value = getMethod.invoke(bean);
                    if (value != null) {
                        editor.putLong(key, Long.valueOf(value.toString()));
                    }
                } else if (type == float.class) {
                    String methodName = "get" + methodSuffix;
                    Method getMethod = clz.getDeclaredMethod(methodName);
                    Object value = getMethod.invoke(bean);
                    if (value != null) {
                        editor.putFloat(key, Float.valueOf(value.toString()));
                    }
                } else if (type == boolean.class) {
                    String methodName = "is" + methodSuffix;
                    Method getMethod = clz.getDeclaredMethod(methodName);
                    Object value = getMethod.invoke(bean);
                    if (value != null) {
                        editor.putBoolean(key, Boolean.valueOf(value.toString()));
                    }
                } else if (type == String.class) {
                    String methodName = "get" + methodSuffix;
                    Method getMethod = clz.getDeclaredMethod(methodName);
                    Object value = getMethod.invoke(bean);
                    if (value != null) {
                        editor.putString(key, value.toString());
                    }
                } else if (type == Set.class) {
                    String methodName = "get" + methodSuffix;
                    Method getMethod = clz.getDeclaredMethod(methodName);
                    Object value = getMethod.invoke(bean);
                    if (value != null) {
                        editor.putStringSet(key, (Set<String>) value);
                    }
                }
            }
            return editor.commit();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // False means a reflection failure here, while a failed commit returns false above.
        return false;
    }

    /**
     * 忽略保存/读取SP的属性
     */
    @Documented
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface IgnoreSaveSp {
    }
}
