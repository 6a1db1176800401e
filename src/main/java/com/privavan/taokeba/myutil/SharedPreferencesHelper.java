/*
 * Wraps one private SharedPreferences file and stores each value as its String.valueOf text, so
 * reads return a String even for numbers or booleans.
 */
package com.privavan.taokeba.myutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装（记住的登录账号等，值都按字符串存）
 */
public class SharedPreferencesHelper {

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        sharedPreferences.edit().putString(key, String.valueOf(value)).apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        // The default is converted too: a null default comes back as "null", and 5 as "5".
        return sharedPreferences.getString(key, String.valueOf(defaultObject));
    }

    public boolean contain(String key) {
        return sharedPreferences.contains(key);
    }
}
