/*
 * Stores per-user settings and flags in a TinyDB store named by STORAGE_NAME, through static save
 * and read pairs that each map one value to one fixed key. getInstance must be called with a
 * Context before any other method, because every accessor uses the static mTinyDb it assigns,
 * which is null until then. The singleton instance is created once, but each getInstance call
 * builds a new TinyDB over the same store name.
 */
package com.prisabex.addon_mod_master_mcpe.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class UserManager {

    private static final String AD_SHOW_COUNT = "ad_show";
    private static UserManager instance;
    /**
     * Shared by every static accessor and replaced on each getInstance call.
     */
    private static TinyDB mTinyDb;
    private static final String STORAGE_NAME = "UserLocalStorage";
    private static final String KEY_RATE_STATUS = "rate_status";
    private static final String LAST_POS = "last_pos";
    private static final String DOWNLOADED_FILES = "downloaded_files";
    private static final String USER_AGE_KEY = "user_age";
    private static final String IS_FIRST_TIME = "is_first";
    private static final String IS_SUB = "is_subscribed";
    private static final String IS_VIP = "is_vip";
    private static final String SELECTED_CAT_ID = "selected_cat";
    private static final String ORDER_BY_MODE = "order_mode";


    public static UserManager getInstance(Context context) {
        if (instance == null)
            instance = new UserManager();
        // Runs on every call, not only the first, so the store is rebuilt from whichever Context
        // was passed most recently.
        mTinyDb = new TinyDB(context, STORAGE_NAME);
        return instance;
    }


    public static void saveAdShowCount(int count){
        mTinyDb.putInt(AD_SHOW_COUNT, count);
    }

    public static int readAdShowCount(){
        return mTinyDb.getInt(AD_SHOW_COUNT);
    }

    public static void saveRateStatus(String status) {
        mTinyDb.putString(KEY_RATE_STATUS, status);
    }

    public static int readLastPos(){
        return mTinyDb.getInt(LAST_POS);
    }

    public static void saveLastPos(int position){
        mTinyDb.putInt(LAST_POS, position);
    }

    public static void saveDownloadedFiles(ArrayList<File> list){
        mTinyDb.putListFile(DOWNLOADED_FILES, list);
    }

    public static ArrayList<File> readDownloadedFiles(){
      // File.class gives TinyDB the element type to rebuild the list written by
      // saveDownloadedFiles.
      return mTinyDb.getListFiles(DOWNLOADED_FILES, File.class);
    }

    public static void saveUserAge(int age){
        mTinyDb.putInt(USER_AGE_KEY, age);
    }

    public static int getUserAge(){
        return mTinyDb.getInt(USER_AGE_KEY);
    }

    public static void setFirstTime(boolean isFirstTime){
        mTinyDb.putBoolean(IS_FIRST_TIME, isFirstTime);
    }

    public static boolean getFirstTime(){
         // Defaults to true, so a fresh install counts as a first run until setFirstTime(false) is
         // stored.
         return mTinyDb.getBoolean(IS_FIRST_TIME, true);
    }

    /**
     * Writes the subscription flag that getSubscribedStatus reads back, false when never written.
     */
    public static void isSubscribed(boolean isSubscribed) {
        mTinyDb.putBoolean(IS_SUB, isSubscribed);
    }

    public static boolean getSubscribedStatus() {
        return mTinyDb.getBoolean(IS_SUB, false);
    }

    public static void isVIP(boolean isVIP) {
        mTinyDb.putBoolean(IS_VIP, isVIP);
    }

    public static boolean getVIPState() {
        return mTinyDb.getBoolean(IS_VIP, false);
    }

    public static void saveSelectedCatId(int id) {
        mTinyDb.putInt(SELECTED_CAT_ID, id);
    }

    public static int getSelectedCatId() {
        return mTinyDb.getInt(SELECTED_CAT_ID);
    }

    public static void saveOrderMode(String orderMode) {
        mTinyDb.putString(ORDER_BY_MODE, orderMode);
    }

    public static String getOrderMode() {
        // Returns "latest" when no order mode has been saved.
        return mTinyDb.getString(ORDER_BY_MODE, "latest");
    }


    /**
     * Reads the value saveRateStatus writes under the rate-status key, or "show" when nothing is
     * stored yet.
     */
    public static String readRateStatus(){
        return  mTinyDb.getString(KEY_RATE_STATUS, "show");
    }

}
