/*
 * Implements the store on an Android SharedPreferences file opened in private mode, named
 * "session" unless another name is given. String writes go through ExpiringValue, which prefixes
 * each value with an absolute expiry time in epoch seconds. getString parses that prefix back and
 * returns null once the time has passed. Ints, booleans and raw strings are stored as they are,
 * and each write ends in a synchronous commit().
 */
package com.solvino.koudailicai.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Map;

public class SessionPreferenceStore extends KeyValueStore {

    protected SharedPreferences prefs;

    // Stored as "expiresAt:value", expiresAt in seconds (0 = never expires)
    protected static class ExpiringValue {

        protected String value;
        protected long expiresAt;

        public ExpiringValue(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        public ExpiringValue(String value) {
            this(value, 0);
        }

        @Override
        public String toString() {
            return expiresAt + ":" + value;
        }

        /**
         * Splits at the first colon only, so a value containing colons survives: "0:a:b" gives
         * expiresAt 0 and value "a:b". Null or a string without a colon yields null. A non-numeric
         * prefix makes Long.parseLong throw NumberFormatException.
         */
        public static ExpiringValue parse(String s) {
            ExpiringValue result = null;
            if (s != null) {
                int index = s.indexOf(':');
                if (index != -1) {
                    long expiresAt = Long.parseLong(s.substring(0, index));
                    String value = s.substring(index + 1);
                    result = new ExpiringValue(value, expiresAt);
                }
            }
            return result;
        }
    }

    private final static String DEFAULT_PREFS_NAME = "session";
    
    public SessionPreferenceStore(Context context) {
        this(context, DEFAULT_PREFS_NAME);
    }

    public SessionPreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void putStringWithExpiry(String key, String value, long expiry) {
        if (expiry <= 0) {
            prefs.edit().putString(key, new ExpiringValue(value, 0).toString()).commit();
        } else {
            // Turns the relative expiry into an absolute time. At a clock of 1,000,000 s, an
            // expiry of 3600 stores "1003600:value", which getString returns until the clock
            // reaches 1,003,600.
            long expiresAt = (new Date().getTime() / 1000) + expiry;
            prefs.edit().putString(key, new ExpiringValue(value, expiresAt).toString()).commit();
        }
    }

    @Override
    public void putAllWithExpiry(Map<String, String> map, long expiry) {
        // All entries share one editor and one commit, though each key reads the clock for its
        // expiry time on its own pass through the loop.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (expiry <= 0) {
                editor.putString(key, new ExpiringValue(value, 0).toString());
            } else {
                long expiresAt = (new Date().getTime() / 1000) + expiry;
                editor.putString(key, new ExpiringValue(value, expiresAt).toString());
            }
        }
        editor.commit();
    }

    @Override
    public String getString(String key) {
        ExpiringValue value = ExpiringValue.parse(prefs.getString(key, null));
        if (value == null) {
            return null;
        } else if (value.expiresAt > 0 && value.expiresAt <= (new Date().getTime() / 1000)) {
            return null;
        }
        return value.value;
    }

    @Override
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public void putRawString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    @Override
    public String getRawString(String key) {
        // Unlike getString, a missing key reads as an empty string here, and no expiry prefix is
        // stripped.
        return prefs.getString(key, "");
    }

}
