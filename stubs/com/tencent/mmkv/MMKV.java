/*
 * Keeps each scalar, string and byte value as a tagged string in one SharedPreferences file and
 * each string set in a second, and commits every write at once. The tag lets number() convert
 * between the four numeric kinds, so a key stored as "d:2.9" reads back through decodeInt as 2;
 * MMKV itself keeps no type with a value.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for MMKV (com.tencent:mmkv). The served AAR loads a native library that cannot run on the JVM under
 * Robolectric, so this class keeps the same calls the app makes over a SharedPreferences file. Values are stored
 * as tagged strings ("i:", "l:", "f:", "d:", "b:", "s:", "x:" for bytes) so each decode reads back what was
 * encoded; string sets are kept in a second file. Only the members the app calls are here.
 */
public class MMKV {
    private static final String FILE_VALUES = "mmkv_default";
    private static final String FILE_SETS = "mmkv_default_sets";

    private static Context appContext;
    private static String rootDir;
    private static MMKV defaultInstance;

    private final SharedPreferences values;
    private final SharedPreferences sets;

    private MMKV(Context context) {
        values = context.getSharedPreferences(FILE_VALUES, Context.MODE_PRIVATE);
        sets = context.getSharedPreferences(FILE_SETS, Context.MODE_PRIVATE);
    }

    public static synchronized String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The path lies under filesDir as MMKV's own root does, but nothing is written there: all
        // values live in the two SharedPreferences files.
        rootDir = new File(appContext.getFilesDir(), "mmkv").getAbsolutePath();
        defaultInstance = null;
        return rootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(appContext);
        }
        return defaultInstance;
    }

    private boolean put(String key, String tagged) {
        if (sets.contains(key)) sets.edit().remove(key).commit();
        return values.edit().putString(key, tagged).commit();
    }

    private String raw(String key, char tag) {
        String v = values.getString(key, null);
        if (v == null || v.length() < 2 || v.charAt(0) != tag) return null;
        return v.substring(2);
    }

    private Double number(String key) {
        String v = values.getString(key, null);
        if (v == null || v.length() < 2) return null;
        char tag = v.charAt(0);
        if (tag != 'i' && tag != 'l' && tag != 'f' && tag != 'd') return null;
        try {
            return Double.valueOf(v.substring(2));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean encode(String key, boolean value) { return put(key, "b:" + value); }
    public boolean encode(String key, int value) { return put(key, "i:" + value); }
    public boolean encode(String key, long value) { return put(key, "l:" + value); }
    public boolean encode(String key, float value) { return put(key, "f:" + value); }
    public boolean encode(String key, double value) { return put(key, "d:" + value); }

    public boolean encode(String key, String value) {
        if (value == null) { removeValueForKey(key); return true; }
        return put(key, "s:" + value);
    }

    public boolean encode(String key, byte[] value) {
        if (value == null) { removeValueForKey(key); return true; }
        return put(key, "x:" + Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean encode(String key, Set<String> value) {
        if (value == null) { removeValueForKey(key); return true; }
        values.edit().remove(key).commit();
        return sets.edit().putStringSet(key, new HashSet<>(value)).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = raw(key, 'b');
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public int decodeInt(String key, int defaultValue) {
        Double v = number(key);
        return v == null ? defaultValue : v.intValue();
    }

    public long decodeLong(String key, long defaultValue) {
        String exact = raw(key, 'l');
        if (exact == null) exact = raw(key, 'i');
        if (exact != null) {
            try { return Long.parseLong(exact); } catch (NumberFormatException ignored) { }
        }
        Double v = number(key);
        return v == null ? defaultValue : v.longValue();
    }

    public float decodeFloat(String key, float defaultValue) {
        Double v = number(key);
        return v == null ? defaultValue : v.floatValue();
    }

    public double decodeDouble(String key, double defaultValue) {
        Double v = number(key);
        return v == null ? defaultValue : v;
    }

    public String decodeString(String key, String defaultValue) {
        String v = raw(key, 's');
        return v == null ? defaultValue : v;
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        String v = raw(key, 'x');
        return v == null ? defaultValue : Base64.decode(v, Base64.NO_WRAP);
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Set<String> v = sets.getStringSet(key, null);
        return v == null ? defaultValue : new HashSet<>(v);
    }

    public boolean contains(String key) {
        return values.contains(key) || sets.contains(key);
    }

    public void removeValueForKey(String key) {
        values.edit().remove(key).commit();
        if (sets.contains(key)) sets.edit().remove(key).commit();
    }

    public void removeValuesForKeys(String[] keys) {
        if (keys == null) return;
        SharedPreferences.Editor ve = values.edit();
        SharedPreferences.Editor se = sets.edit();
        for (String key : keys) {
            ve.remove(key);
            se.remove(key);
        }
        ve.commit();
        se.commit();
    }

    public void clearAll() {
        values.edit().clear().commit();
        sets.edit().clear().commit();
    }

    public String[] allKeys() {
        Set<String> keys = new HashSet<>(values.getAll().keySet());
        keys.addAll(sets.getAll().keySet());
        return keys.isEmpty() ? null : keys.toArray(new String[0]);
    }

    public long count() {
        Set<String> keys = new HashSet<>(values.getAll().keySet());
        keys.addAll(sets.getAll().keySet());
        return keys.size();
    }

    /** Bytes of the stored keys and values (UTF-8). */
    public long totalSize() {
        // Counts the UTF-8 bytes of each key and its stored tagged string, so key "n" holding
        // "i:5" adds 1 + 3 = 4; MMKV itself reports the size of its backing file instead.
        long size = 0;
        for (Map.Entry<String, ?> e : values.getAll().entrySet()) {
            size += utf8(e.getKey()) + utf8(String.valueOf(e.getValue()));
        }
        for (Map.Entry<String, ?> e : sets.getAll().entrySet()) {
            size += utf8(e.getKey());
            Object v = e.getValue();
            if (v instanceof Set) {
                for (Object s : (Set<?>) v) size += utf8(String.valueOf(s));
            }
        }
        return size;
    }

    private static long utf8(String s) {
        return s == null ? 0 : s.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
    }
}
