package com.prisabex.addon_mod_master_mcpe;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.prisabex.addon_mod_master_mcpe";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 3;

  public static final String VERSION_NAME = "1.0.1";

  public static final String BASE_URL = "https://backend.example/";

  public static final String APP_KEY = "YOUR_APP_KEY";

  public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

  public static final String NAIVE_ADD_UNITI_ID = "YOUR_NATIVE_AD_UNIT_ID";

  public static final String INTERSTITIAL_ADD_UNITI_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

  public static final String OPEN_ADD_UNITI_ID = "YOUR_APP_OPEN_AD_UNIT_ID";

  public static final String ADAPTIVE_BANNER_UNITI_ID = "YOUR_ADAPTIVE_BANNER_AD_UNIT_ID";

  public static final int AD_SHOW_COUNT = 2;

  public static final String MONTHLY = "com.prisabex.ao_inapp_monthly";

  public static final String LIFE_TIME = "com.prisabex.ao_inapp_vipmember";

  public static final String FREE_TRIAL = "com.prisabex.ao_inapp_freetrial";
}
