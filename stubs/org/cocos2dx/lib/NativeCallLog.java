// Part of the stand-in for the native engine (stubs/native/criminalcase.c): reads what the
// engine's native methods were told.
package org.cocos2dx.lib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NativeCallLog
{
    static
    {
        System.loadLibrary("criminalcase");
    }

    /** The native calls made since the last take, one "name(args)" a line. */
    public static native String take();

    /**
     * From now on the native of this name, if it returns a number or boolean, returns value
     * (non-zero is true); 0 restores the default.
     */
    public static native void answer(String name, long value);

    private static final Map<String, String> texts = Collections.synchronizedMap(new HashMap<String, String>());

    /** From now on the native of this name, if it returns a String, returns value; null restores the default. */
    public static void answer(String name, String value)
    {
        texts.put(name, value);
    }

    /** The String a test set for this native, null when none; the native side reads it. */
    static String text(String name)
    {
        return texts.get(name);
    }

    /**
     * How a value given to a native is shown: String.valueOf, Arrays.deepToString for an array,
     * and for an object without a toString of its own (a plain data holder such as a user) its
     * public fields, as Name{field=value, ...}.
     */
    static String describe(Object value) throws IllegalAccessException, NoSuchMethodException
    {
        if (value instanceof Object[])
        {
            return Arrays.deepToString((Object[]) value);
        }
        if (value == null || value.getClass().getMethod("toString").getDeclaringClass() != Object.class)
        {
            return String.valueOf(value);
        }
        StringBuilder text = new StringBuilder(value.getClass().getSimpleName()).append('{');
        for (Field field : value.getClass().getFields())
        {
            if (!Modifier.isStatic(field.getModifiers()))
            {
                text.append(text.charAt(text.length() - 1) == '{' ? "" : ", ").append(field.getName()).append('=').append(field.get(value));
            }
        }
        return text.append('}').toString();
    }
}
