/*
 * Keeps the application instance and context in static fields, starts the Mobile Ads SDK when the
 * process starts, and preloads one interstitial ad. The loaded ad lives in the shared static
 * mInterstitialAd field. The load callback sets that field, and it is cleared again once the ad is
 * shown or a load fails. showInterstitalAd displays the ad only if the field is set at that
 * moment.
 */
package com.prisabex.addon_mod_master_mcpe;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.prisabex.addon_mod_master_mcpe.utils.AppOpenManager;

public class App extends Application {
    /**
     * Holds the Application itself, so it lives as long as the process. It stays null until
     * onCreate runs.
     */
    private static Context mContext;

    private static App mInstance;
    public static InterstitialAd mInterstitialAd;
    private static AppOpenManager appOpenManager;


    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics must be assigned before initAds, because initAds reads them through
        // getContext and getInstance.
        mInstance = this;
        mContext = this;
        initAds();
    }

    public static Context getContext() {
        return mContext;
    }

    public static App getInstance() {
        return mInstance;
    }

    public static void initAds() {
        // Initialization finishes asynchronously, so the interstitial request starts only inside
        // this callback. The AppOpenManager below is created right away without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                createPersonlizedAd();
            }
        });
        appOpenManager = new AppOpenManager(getInstance());
    }

    public static void createPersonlizedAd() {
        createInterstitialAd(new AdRequest.Builder().build());
    }

    private static void createInterstitialAd(AdRequest adRequest) {
        InterstitialAd.load(getContext(), BuildConfig.INTERSTITIAL_ADD_UNITI_ID,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The full-screen callback is attached to each newly loaded ad before
                        // anything can show it.
                        mInterstitialAd = interstitialAd;
                        Log.i("ad_count", "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("ad_count", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("ad_count", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears so the same object is never
                                // shown twice. Later show calls only log until createPersonlizedAd
                                // runs again.
                                mInterstitialAd = null;
                                Log.d("ad_count", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("inter_ad", loadAdError.getMessage());
                        // A failed load leaves the field null, so showInterstitalAd falls through
                        // to its not-ready log.
                        mInterstitialAd = null;
                    }
                });
    }


    public static void showInterstitalAd(MainActivity mainActivity) {
        // The field is null before the first load completes, after a failed load, and after an ad
        // has been shown.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(mainActivity);
        } else {
            Log.d("ad_count", "The interstitial ad wasn't ready yet.");
        }
    }
}
