/*
 * Provides static helpers over Android SharedPreferences. The short overloads fix the file name to
 * FILE_NAME and delegate to the overloads that take a file name; each of those opens the file in
 * private mode. Writers choose an Editor method from the runtime type of the value and save
 * through SharedPreferencesCompat. Readers choose the getter from the type of the default value.
 */
package com.bilibili.baseconnect;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtil {
    /**
     * 默认的SharedPreferences文件名
     */
    public static final String FILE_NAME = "share_data";

    public SPUtil() {

    }

    /**
     * 保存数据的方法，拿到数据保存类型的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {
        // This routes to the four-argument put with FILE_NAME; the other short overloads below
        // work the same way.
        put(context, FILE_NAME, key, object);
    }

    /**
     * 获取保存的数据
     *
     * @param context
     * @param key
     * @param object
     * @return
     */
    public static Object get(Context context, String key, Object object) {
        return get(context, FILE_NAME, key, object);
    }

    /**
     * 移除某一个具体的SharePreferences的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        remove(context, FILE_NAME, key);
    }

    /**
     * 移除保存的所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        clear(context, FILE_NAME);
    }

    /**
     * 是否包含
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        return contains(context, FILE_NAME, key);
    }

    /**
     * 获取所有键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        return getAll(context, FILE_NAME);
    }

    /**
     * 保存数据的方法，拿到数据保存类型的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param fileName
     * @param key
     * @param object
     */
    public static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        // The type tests run in this order. For example, an Integer 5 is written with putInt and
        // must be read back with an Integer default.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Double, is saved as its toString text and can be read back
            // only as a String. A null object fails every test above and reaches this line, where
            // toString throws NullPointerException.
            editor.putString(key, object.toString());
        }
        // Changes stay pending on the editor until this call saves them.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 找到保存的数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context
     * @param fileName
     * @param key
     * @param object
     * @return
     */
    public static Object get(Context context, String fileName, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // The default picks the getter, so get(ctx, key, false) calls getBoolean. If the key holds
        // a value of another type, the SharedPreferences getter throws ClassCastException.
        if (object instanceof String) {
            return sp.getString(key, (String) object);
        } else if (object instanceof Integer) {
            return sp.getInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            return sp.getFloat(key, (Float) object);
        } else if (object instanceof Long) {
            return sp.getLong(key, (Long) object);
        }

        // A null default, or a default of any other type, returns null without reading the key.
        return null;
    }

    /**
     * 移除某一个具体的SharePreferences的值
     *
     * @param context
     * @param fileName
     * @param key
     */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.remove(key);

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 移除保存的所有数据
     *
     * @param context
     * @param fileName
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        // This empties only the named file; other preference files are left as they are.
        editor.clear();

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 是否包含
     *
     * @param context
     * @param fileName
     * @param key
     * @return
     */
    public static boolean contains(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    /**
     * 获取所有键值对
     *
     * @param context
     * @param fileName
     * @return
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return sp.getAll();
    }


    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    public static class SharedPreferencesCompat {
        /**
         * This is looked up once, when the nested class is initialized. Null means Editor has no
         * apply method.
         */
        public static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtype"})
        public static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // Looking apply up by reflection lets this code load even where Editor has no such
                // method.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // apply updates memory at once and writes to disk in the background. If the method is
            // missing or invoke throws, control falls through to commit, which writes
            // synchronously.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

}
