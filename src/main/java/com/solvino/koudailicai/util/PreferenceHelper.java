/*
 * Wraps one private SharedPreferences file named "users" behind a singleton that init must create
 * before getInstance is called. Typed put methods share one Editor and commit right away unless
 * commit is false; the pending writes are then saved by commit(). Getters return the given default
 * when the store is missing or a read throws.
 */
package com.solvino.koudailicai.util;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreference封装类*/
public class PreferenceHelper {
	private static PreferenceHelper instance;

	/**
	 * Both are null only when the application context is null; the put methods then return false
	 * and the getters return defaults.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	/**屏幕守护列表缓存key*/
	public static final String SCREEN_GUARD_LIST_KEY = "SP_KEY_SCRENN_GARD_LIST";

	private PreferenceHelper(Context context) {
		context = context.getApplicationContext();
		if (context != null) {
			prefs = context.getSharedPreferences("users", Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public static void init(Context context) {
		if(instance == null){
			instance = new PreferenceHelper(context.getApplicationContext());
		}
	}
	
	public static PreferenceHelper getInstance() {
		if (instance == null) {
			// Thrown when getInstance runs before init.
			throw new IllegalStateException("Use ConfigrationService before initialize!");
		} else {
			return instance;
		}
	}
	
	public String getString(String key){
		return getString(key, "");
	}

	public boolean isAvailable() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

	public boolean putString(String key, String value, boolean commit) {
		if (editor == null) {
			return false;
		}
		editor.putString(key.toString(), value);
		if (commit) {
			return editor.commit();
		}
		// With commit false the value waits in the shared editor until commit() or another
		// committing put saves it.
		return true;
	}

	public boolean putString(String key, String value) {
		return putString(key, value, true);
	}

	public boolean putInt(String key, int value, boolean commit) {
		if (editor == null) {
			return false;
		}
		editor.putInt(key.toString(), value);
		if (commit) {
			return editor.commit();
		}

		return true;
	}

	public boolean putInt(String key, int value) {
		return putInt(key, value, true);
	}
	
	public boolean putFloat(String key, float value, boolean commit) {
		if (editor == null) {
			return false;
		}
		editor.putFloat(key.toString(), value);
		if (commit) {
			return editor.commit();
		}
		return true;
	}

	public boolean putFloat(String key, float value) {
		return putFloat(key, value, true);
	}

	public boolean putBoolean(String key, boolean value, boolean commit) {
		if (editor == null) {
			return false;
		}
		editor.putBoolean(key.toString(), value);
		if (commit) {
			return editor.commit();
		}

		return true;
	}

	public boolean putBoolean(String key, boolean value) {
		return putBoolean(key, value, true);
	}

	public String getString(String key, String default_value) {
		if (editor != null) {
			try {
				// SharedPreferences throws ClassCastException when the key holds another type; the
				// catch then returns the default.
				return prefs.getString(key.toString(), default_value);

			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		// Also reached when editor is null.
		return default_value;
	}

	public int getInt(String key, int default_value) {
		if (editor != null) {
			try {
				return prefs.getInt(key.toString(), default_value);
				
			}catch (Exception e) {
                
                e.printStackTrace();
			}
		}
		return default_value;
	}
	
	public float getFloat(String key, float default_value) {
		if (editor != null) {
            try {
            	return prefs.getFloat(key.toString(), default_value);
            	
			}catch (Exception e) {
                
                e.printStackTrace();
			}
		}
		return default_value;
	}

	public boolean getBoolean(String key, boolean default_value) {
		if (editor != null) {
			try {
				return prefs.getBoolean(key.toString(), default_value);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return default_value;
	}

	public boolean commit() {
		if (editor == null) {
			return false;
		}

		return editor.commit();
	}
	
	public void clearAll(){
        // Clears every key in the "users" file and commits straight away.
        editor.clear();
        editor.commit();
	}
}
