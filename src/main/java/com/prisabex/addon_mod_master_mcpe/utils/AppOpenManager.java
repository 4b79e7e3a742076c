/*
 * The constructor hooks the manager into every activity's lifecycle and starts the first load.
 * appOpenAd and isShowingAd are the shared state: the load callback fills appOpenAd,
 * onActivityStarted reads both, and the full-screen callback sets isShowingAd and empties
 * appOpenAd after dismissal.
 */
package com.prisabex.addon_mod_master_mcpe.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.prisabex.addon_mod_master_mcpe.App;
import com.prisabex.addon_mod_master_mcpe.BuildConfig;

/**
 * Loads an app-open ad and shows it when one of the app's activities comes to the foreground, to
 * users who are neither VIP nor subscribed. Once the ad is dismissed the next one is loaded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppOpenManager";
    private final App myApplication;
    /**
     * Null until a load succeeds and again after a shown ad is dismissed; while it is null,
     * activity starts show nothing.
     */
    private AppOpenAd appOpenAd;
    /**
     * True from the moment the ad appears until it is dismissed, so activity starts in between do
     * not show it a second time.
     */
    private boolean isShowingAd = false;

    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        AppOpenAd.load(myApplication, BuildConfig.OPEN_ADD_UNITI_ID, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is only logged; appOpenAd stays null, so no ad shows until
                        // another load succeeds.
                        Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        // Binds UserManager's storage to this context before its static VIP and subscription
        // getters are read.
        UserManager.getInstance(activity);
        if (isShowingAd || appOpenAd == null || UserManager.getVIPState() || UserManager.getSubscribedStatus()) {
            return;
        }
        // The callback is set before show so that the shown and dismissed events reach it.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // A shown app-open ad is spent, so the reference is dropped and a new one is
                // requested for the next start.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }
        });
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        showAdIfAvailable(activity);
    }

    /**
     * The other lifecycle callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
