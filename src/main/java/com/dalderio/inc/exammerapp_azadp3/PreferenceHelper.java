package com.dalderio.inc.exammerapp_azadp3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store: the saved login and the session token.
 */
public class PreferenceHelper {

    public static final String INVENTORY_NAME_KEY = "inventory_name";
    public static final String INVENTORY_DETAIL_KEY = "inventory_detail";
    public static final String INVENTORY_ID_KEY = "inventory_id";
    public static final String SESSION_ID = "session_id";

    private static final String PREFERENCES_NAME = "exammer_preferences";

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public void saveStringPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getStringPreference(String key) {
        return preferences.getString(key, null);
    }

    /**
     * The saved user name and password, stored with saveStringPreference.
     */
    public String getLoginDetailPreferences(String key) {
        return getStringPreference(key);
    }

    public long getLongPreferences(String key) {
        return preferences.getLong(key, 0);
    }
}
