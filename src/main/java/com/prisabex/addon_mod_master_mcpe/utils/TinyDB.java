/*
 * Wraps one private SharedPreferences file chosen by name, so instances built with the same name
 * share their data. Writes use apply, which updates memory at once and disk later, so a get right
 * after a put sees the new value.
 */
package com.prisabex.addon_mod_master_mcpe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 * Small preferences store. Files are kept as their paths, so a File read back equals the one
 * written.
 */
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putListFile(String key, ArrayList<File> files) {
        // getPath keeps relative paths relative: new File("a/b.txt") is stored as "a/b.txt" inside
        // a JSON array.
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        putString(key, new Gson().toJson(paths));
    }

    public ArrayList<File> getListFiles(String key, Class<File> mClass) {
        ArrayList<File> files = new ArrayList<>();
        // A missing key parses as "[]", so the result is an empty list.
        ArrayList<String> paths = new Gson().fromJson(getString(key, "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
        for (String path : paths) {
            files.add(new File(path));
        }
        return files;
    }
}
