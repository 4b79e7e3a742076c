/*
 * Stores favourites as one JSON array of Pack objects under a single key. Every public method
 * reads the whole list, changes that copy in memory and writes it all back, so a change lasts only
 * once saveToStorage runs. Packs are found by id through a linear scan.
 */
package com.prisabex.addon_mod_master_mcpe.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisabex.addon_mod_master_mcpe.models.Pack;

import java.util.ArrayList;

/**
 * The user's favourite packs, kept in local storage. Like UserManager, getInstance binds the
 * storage to the given context, and the static reader needs that done first.
 */
public class FavoritesManager {

    private static final String STORAGE_NAME = "FavoritesStorage";
    private static final String FAVORITES_KEY = "favorites";
    private static FavoritesManager instance;
    private static TinyDB mTinyDb;

    public static FavoritesManager getInstance(Context context) {
        if (instance == null)
            instance = new FavoritesManager();
        // The store is rebuilt on every call, so the latest caller's context is the one that later
        // reads and writes use.
        mTinyDb = new TinyDB(context, STORAGE_NAME);
        return instance;
    }

    public static ArrayList<Pack> readFromStorage() {
        // An empty store reads as "[]", which gives an empty list rather than null.
        return new Gson().fromJson(mTinyDb.getString(FAVORITES_KEY, "[]"), new TypeToken<ArrayList<Pack>>() {
        }.getType());
    }

    private static void saveToStorage(ArrayList<Pack> packs) {
        mTinyDb.putString(FAVORITES_KEY, new Gson().toJson(packs));
    }

    /**
     * Returns the first position whose pack has this id, or -1 when none does or the list is
     * empty.
     */
    private static int indexOf(ArrayList<Pack> packs, int id) {
        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public boolean isFavorite(int id, Context context) {
        return indexOf(readFromStorage(), id) != -1;
    }

    public void addToFavorite(Pack pack, Context context) {
        ArrayList<Pack> packs = readFromStorage();
        // Appends without looking for an entry with the same id; removeFavorite and
        // updateToFavourite then act on the first match only.
        packs.add(pack);
        saveToStorage(packs);
    }

    public void removeFavorite(Pack pack, Context context) {
        ArrayList<Pack> packs = readFromStorage();
        int index = indexOf(packs, pack.getId());
        if (index != -1) {
            packs.remove(index);
            saveToStorage(packs);
        }
    }

    /** Replaces the stored copy that has the pack's id. */
    public void updateToFavourite(Pack pack, Context context) {
        ArrayList<Pack> packs = readFromStorage();
        int index = indexOf(packs, pack.getId());
        // A pack that is not yet stored is not added here, and storage stays unchanged.
        if (index != -1) {
            packs.set(index, pack);
            saveToStorage(packs);
        }
    }
}
