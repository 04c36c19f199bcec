/*
 * Defines a key-value store for strings, ints and booleans. Subclasses implement the typed reads
 * and writes. putString and putAll call the expiry variants with 0, which means the value never
 * expires. The alias methods (get, getValue, getPreference, put, putValue, saveAll,
 * getPreferenceInt) only forward to those calls. Raw string access is declared apart from the
 * expiring string path.
 */
package com.solvino.koudailicai.util.preference;

import java.util.Map;

public abstract class KeyValueStore {

	public abstract void putInt(String key, int value);
	// expiry is in seconds; a value <= 0 never expires
	public abstract void putStringWithExpiry(String key, String value, long expiry);
	public abstract void putBoolean(String key, boolean value);
	public abstract void putAllWithExpiry(Map<String, String> map, long expiry);

	public abstract String getString(String key);
	public abstract int getInt(String key, int defaultValue);
	public abstract boolean getBoolean(String key, boolean defaultValue);

	public void putString(String key, String value) {
		putStringWithExpiry(key, value, 0);
	}

	public void putAll(Map<String, String> map) {
		putAllWithExpiry(map, 0);
	}

	// Other names the screens use for the same reads and writes.

	public String getPreference(String key) {
		return getString(key);
	}

	public String get(String key) {
		return getString(key);
	}

	public String getValue(String key) {
		return getString(key);
	}

	public int getPreferenceInt(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void putValue(String key, String value) {
		putString(key, value);
	}

	public void saveAll(Map<String, String> map) {
		putAll(map);
	}

	/**
	 * Raw accessors skip whatever encoding the expiring string methods apply, so a key should be
	 * read back with the same family of methods it was written with.
	 */
	public abstract String getRawString(String key);
	
	public abstract void putRawString(String key, String value);
}
