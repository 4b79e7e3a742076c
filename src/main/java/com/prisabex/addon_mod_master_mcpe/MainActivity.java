/*
 * Hosts the app's main screen. On creation it connects to the billing service to refresh the VIP
 * and subscription flags, and shows banner and interstitial ads only when neither flag is set. If
 * storage access is held, it fetches the category list and then that category's packs before
 * putting in the front page. Fragments fill one container: addScreen stacks them on the back
 * stack, setScreen clears the stack and replaces, and closeScreen pops one. The order mode and
 * selected category are kept in UserManager between runs, and the billing client, API service,
 * drawer and loaded interstitial are static fields shared through the class.
 */
package com.prisabex.addon_mod_master_mcpe;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisabex.addon_mod_master_mcpe.fragments.DownlodsFragment;
import com.prisabex.addon_mod_master_mcpe.fragments.FavouriteFragment;
import com.prisabex.addon_mod_master_mcpe.fragments.FrontPage;
import com.prisabex.addon_mod_master_mcpe.fragments.HowToUseFragment;
import com.prisabex.addon_mod_master_mcpe.fragments.LatestFragment;
import com.prisabex.addon_mod_master_mcpe.fragments.PermissionFragment;
import com.prisabex.addon_mod_master_mcpe.fragments.PrivacyPolicyFragment;
import com.prisabex.addon_mod_master_mcpe.fragments.SubscriptionFragment;
import com.prisabex.addon_mod_master_mcpe.models.Category;
import com.prisabex.addon_mod_master_mcpe.models.SuperCategory;
import com.prisabex.addon_mod_master_mcpe.models.SuperPackage;
import com.prisabex.addon_mod_master_mcpe.utils.IMainManager;
import com.prisabex.addon_mod_master_mcpe.utils.MyApiEndpointInterface;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements IMainManager through addScreen, setScreen, closeScreen and showDialog, which act on
 * the R.id.container slot or the support fragment manager.
 */
public class MainActivity extends AppCompatActivity implements IMainManager {

    /**
     * Static, so it holds the drawer of the most recently created instance and is reachable
     * without one.
     */
    public static DrawerLayout drawerLayout;
    private static final String TAG = "MainActivity";
    public static FrameLayout adViewFrameLayout;
    public static final String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by initRetrofit in onCreate; every network call here goes through it, so it must exist
     * before the first enqueue.
     */
    public static MyApiEndpointInterface service;
    AdView adView;
    /**
     * Replaced by each showHud call; the network callbacks dismiss whichever dialog this holds
     * when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Passed to FrontPage.newInstance on each rebuild; toggled by showSearchBar and openVipScreen.
     */
    boolean isSearchShown = false;
    public FrameLayout frameLayout;
    public static ShimmerFrameLayout mShimmerBannerContainer;
    /**
     * Category whose packs are loaded; starts from the saved value and is overwritten with the
     * first server category in onCreate.
     */
    private int selectedCatId;

    /**
     * Order mode string sent with each pack request; read from UserManager and changed by
     * getOrderByList.
     */
    private String mode;
    private SuperCategory superCategory;
    private SuperPackage superPack;

    //InterstitialAd
    AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Null until an interstitial finishes loading and reset to null when a load fails, so code
     * that shows it has to check for null first.
     */
    public static InterstitialAd mInterstitialAd;

    /**
     * True when all-files access is held on API level R and later, and always true below it; it
     * chooses between loading content and showing PermissionFragment.
     */
    boolean isGranted = false;
    /**
     * Created in onCreate; static so connectToGooglePlayBilling and the billing callbacks can
     * reach it without an instance.
     */
    public static BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API level R the storage check is skipped and access is assumed; from R on, only
        // all-files access counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                File storageRoot = new File("/sdcard");
                isGranted = true;
                storageRoot.listFiles();
            } else {
                File storageRoot = new File("/sdcard");
                isGranted = false;
                storageRoot.listFiles();
            }
        } else {
            isGranted = true;
        }

        setContentView(R.layout.activity_main);
        // Runs when a purchase flow reports back: each purchase that is bought but not yet
        // acknowledged gets an acknowledgement, since the Play Billing library refunds purchases
        // left unacknowledged.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    if (!list.isEmpty()) {
                        Log.d(TAG, "onStart: " + purchase.getSkus());
                    }
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            // After the acknowledgement the user is stored as subscribed and the
                            // activity restarts with the isSub extra; finishAffinity closes the
                            // current activities so only the fresh instance remains.
                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult1 -> {
                                Purchase purchase1 = list.get(0);
                                UserManager.getInstance(getApplicationContext()).isSubscribed(true);
                                Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                                intent1.putExtra("isSub", true);
                                startActivity(intent1);
                                finishAffinity();
                            };
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                        }
                    }
                }
            }
        };
        // Must be built before connectToGooglePlayBilling, which starts the connection on this
        // static client.
        billingClient = BillingClient.newBuilder(getApplicationContext()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        connectToGooglePlayBilling(this);

        // The stored order mode and category feed the first pack request. The subscription and VIP
        // flags are whatever the last billing check saved, because the check started above
        // finishes asynchronously.
        mode = UserManager.getInstance(getApplicationContext()).getOrderMode();
        selectedCatId = UserManager.getInstance(getApplicationContext()).getSelectedCatId();
        boolean isSubscribed = UserManager.getInstance(getApplicationContext()).getSubscribedStatus();
        boolean isVip = UserManager.getInstance(getApplicationContext()).getVIPState();
        /*--------------------------Ads-----------------------------*/

        MobileAds.initialize(this, initializationStatus -> {
        });

        // Ads load only when the user is neither subscribed nor VIP; the same test gates the
        // banner below.
        if (!isSubscribed && !isVip) {
            loadAd(this);
        }

        drawerLayout = findViewById(R.id.drawer);
        frameLayout = findViewById(R.id.container);
        LinearLayout howToUseMenu = findViewById(R.id.menu_howToUse);
        LinearLayout latestMenu = findViewById(R.id.menu_latest);
        LinearLayout homeMenu = findViewById(R.id.menu_home);
        LinearLayout favouriteMenu = findViewById(R.id.menu_fav);
        LinearLayout privacyMenu = findViewById(R.id.menu_privacy);
        LinearLayout rateMenu = findViewById(R.id.menu_rate);
        LinearLayout downloadedMenu = findViewById(R.id.menu_downloaded);

        // show progress bar while loading banner...
        mShimmerBannerContainer = findViewById(R.id.shimmer_banner_container);
        adViewFrameLayout = findViewById(R.id.adView);
        // The AdView is created in code and added to the layout's frame; its size is set later in
        // loadBanner.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewFrameLayout.addView(adView);

        setStatusColor(this, android.R.color.white);
        if (!isSubscribed && !isVip) {
            Log.d(TAG, "onCreate: inside");
            loadBanner();
        }
        // Must run before the requests below, which use the static service it creates.
        initRetrofit();
        if (isGranted) {
            MainActivity.showHud(this);
            // Categories come first because the pack request needs a category ID; the second call
            // is started only from inside this reply.
            service.getCategories(1).enqueue(new Callback<SuperCategory>() {
                @Override
                public void onResponse(Call<SuperCategory> call, Response<SuperCategory> response) {
                    superCategory = response.body();
                    // A non-empty list makes its first category the selection and saves it; with
                    // an empty list or no body, the ID read from UserManager is used instead.
                    if (superCategory != null && superCategory.getCategories() != null && !superCategory.getCategories().isEmpty()) {
                        Category category = superCategory.getCategories().get(0);
                        selectedCatId = superCategory.getCategories().get(0).getCategoryId();
                        UserManager.getInstance(getApplicationContext()).saveSelectedCatId(category.getCategoryId());
                    }
                    // Still sent when the category reply had no body; the front page is then
                    // skipped because superCategory is null.
                    service.getCategoryPackWithOrder(1, mode, selectedCatId).enqueue(new Callback<SuperPackage>() {
                        @Override
                        public void onResponse(Call<SuperPackage> call, Response<SuperPackage> response) {
                            MainActivity.this.progressDialog.dismiss();
                            superPack = response.body();
                            // An error status has no body: then no front page is built, as on a failure.
                            if (superPack != null && superCategory != null) {
                                setScreen(FrontPage.newInstance(isSearchShown, superPack, superCategory, mode, selectedCatId));
                            }
                        }

                        @Override
                        public void onFailure(Call<SuperPackage> call, Throwable t) {
                            Log.d("test_size", "onFailure: " + t.getMessage());

                            MainActivity.this.progressDialog.dismiss();
                        }
                    });
                }

                // A failed category call stops here: no pack request is made and no front page is
                // set.
                @Override
                public void onFailure(Call<SuperCategory> call, Throwable t) {
                    Log.d("test_size", "onFailure: " + t.getMessage());
                    MainActivity.this.progressDialog.dismiss();
                }
            });
        } else {
            // Without storage access no data is loaded; PermissionFragment fills the container and
            // is not put on the back stack.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new PermissionFragment()).commit();
        }


        // Home pops only the top back-stack entry, going one level back rather than clearing the
        // stack.
        homeMenu.setOnClickListener(view -> {
            closeScreen();
            drawerLayout.closeDrawer(GravityCompat.START);
        });

        howToUseMenu.setOnClickListener(view -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            addScreen(new HowToUseFragment());
        });

        latestMenu.setOnClickListener(view -> {
            addScreen(new LatestFragment());
            drawerLayout.closeDrawer(GravityCompat.START);
        });

        downloadedMenu.setOnClickListener(view -> {
            addScreen(new DownlodsFragment());
            drawerLayout.closeDrawer(GravityCompat.START);

        });

        favouriteMenu.setOnClickListener(view -> {
            addScreen(new FavouriteFragment());
            drawerLayout.closeDrawer(GravityCompat.START);
        });

        privacyMenu.setOnClickListener(view -> {
            addScreen(new PrivacyPolicyFragment());
            drawerLayout.closeDrawer(GravityCompat.START);
        });

        // The rate item leaves the drawer open and starts the review flow.
        rateMenu.setOnClickListener(view -> goToStore(MainActivity.this));
    }


    /**
     * Menu handler for the sort options: it maps the item to an order mode, saves it, then reloads
     * categories and packs and rebuilds the front page. An unknown item ID leaves mode unchanged,
     * so the reload repeats the current order.
     */
    public void getOrderByList(MenuItem item) {
        UserManager.getInstance(getApplicationContext());
        switch (item.getItemId()) {
            case R.id.menu_latest:
                mode = "latest";
                UserManager.getInstance(getApplicationContext()).saveOrderMode("latest");
                break;
            case R.id.menu_views:
                mode = "views";
                UserManager.getInstance(getApplicationContext()).saveOrderMode("views");
                break;
            case R.id.menu_downloads:
                mode = "downloads";
                UserManager.getInstance(getApplicationContext()).saveOrderMode("downloads");
                Log.d("test_item", "onOptionsItemSelected: inside downloads");
                break;

        }
        MainActivity.showHud(this);
        // The saved category is kept here; unlike onCreate, the first server category does not
        // replace it.
        selectedCatId = UserManager.getInstance(getApplicationContext()).getSelectedCatId();
        service.getCategories(1).enqueue(new Callback<SuperCategory>() {
            @Override
            public void onResponse(Call<SuperCategory> call, Response<SuperCategory> response) {
                SuperCategory supCat = response.body();
                service.getCategoryPackWithOrder(1, mode, selectedCatId).enqueue(new Callback<SuperPackage>() {
                    @Override
                    public void onResponse(Call<SuperPackage> call, Response<SuperPackage> response) {
                        MainActivity.this.progressDialog.dismiss();
                        SuperPackage superPack = response.body();
                        // Both bodies are needed; if either call returns an error status, the
                        // current screen stays in place.
                        if (superPack != null && supCat != null) {
                            setScreen(FrontPage.newInstance(isSearchShown, superPack, supCat, mode, selectedCatId));
                        }
                    }

                    @Override
                    public void onFailure(Call<SuperPackage> call, Throwable t) {
                        MainActivity.this.progressDialog.dismiss();
                    }
                });

            }

            @Override
            public void onFailure(Call<SuperCategory> call, Throwable t) {
                MainActivity.this.progressDialog.dismiss();
            }
        });
    }

    /*
    ---------------------------------ALL-METHODS---------------------------------------
 */

    public static void showTermsAndAgreement(MainActivity mActivity) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mActivity, R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(mActivity.getApplicationContext())
                .inflate(R.layout.fragment_terms_and_agreement,
                        mActivity.findViewById(R.id.bottomSheetContainer));
        view.findViewById(R.id.closeIv).setOnClickListener(v -> bottomSheetDialog.dismiss());
        // Not cancelable, so back presses and outside taps leave the sheet open; only the close
        // icon dismisses it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

    }

    /**
     * Loads one interstitial into the static mInterstitialAd, reusing the activity's prebuilt
     * adRequest; nothing here shows it.
     */
    public static void loadAd(MainActivity mainActivity) {
        InterstitialAd.load(mainActivity, "ca-app-pub-0000000000000000/1111111111", mainActivity.adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    public static void setStatusColor(MainActivity mActivity, @ColorRes int color) {
        Window window = mActivity.getWindow();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag makes the status icons dark so they stay visible on the
            // white bar set in onCreate; this call replaces any other system UI flags already set.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The argument is a color resource ID, not a color value; it is resolved through
        // getResources here.
        window.setStatusBarColor(mActivity.getResources().getColor(color));
    }

    // Loading
    public static void showHud(MainActivity mActivity) {
        // Each call builds a new dialog and overwrites the field, so hideHud and the network
        // callbacks dismiss only the latest one.
        mActivity.progressDialog = new ProgressDialog(mActivity);
        mActivity.progressDialog.setCancelable(false);
        mActivity.progressDialog.setMessage("Loading..");
        mActivity.progressDialog.show();
    }

    public static void hideHud(MainActivity mActivity) {
        // Expects showHud to have run first; the field is null until then.
        mActivity.progressDialog.dismiss();
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Anchored adaptive banners take their width in dp: for example, 1080 px at density 2.625
        // gives 1080 / 2.625 = 411.4, cast down to 411 dp.
        int adWidth = (int) (widthPixels / density);

        // The ads library picks the banner height for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        AdSize adSize = getAdSize();
        // The size has to be set on the AdView before loadAd is called.
        adView.setAdSize(adSize);
// Load the adView.
        adView.loadAd(adRequest);
        // The shimmer placeholder is stopped and hidden right after the request is sent, without
        // waiting for the ad to arrive.
        mShimmerBannerContainer.stopShimmerAnimation();
        mShimmerBannerContainer.setVisibility(View.GONE);


    }

    @Override
    public void addScreen(final Fragment mFragment) {
        // Replacing with addToBackStack lets back or closeScreen restore the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).addToBackStack(null).commit();
    }

    @Override
    public void setScreen(final Fragment mFragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // A reply can arrive once the app is in the background and its state saved: the screen is
        // then put in place all the same, and shows when the app comes back.
        if (!fragmentManager.isStateSaved()) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the new screen
            // becomes the root and back then leaves the activity.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, mFragment).commitAllowingStateLoss();
    }

    @Override
    public void closeScreen() {
        FragmentManager fm = getSupportFragmentManager();
        // With an empty stack nothing is popped, so the root screen is never removed here.
        if (fm.getBackStackEntryCount() != 0) {
            fm.popBackStack();
        }
    }

    @Override
    public void showDialog(final DialogFragment mDialog, boolean isCancelable) {
        // setCancelable on a DialogFragment is stored and applied when its dialog is created, so
        // calling it after show still takes effect.
        mDialog.show(getSupportFragmentManager(), mDialog.getTag());
        mDialog.setCancelable(isCancelable);
    }

    private void initRetrofit() {
        // Lenient parsing accepts slightly malformed JSON; dates are read as ISO-style timestamps
        // with a numeric zone offset.
        Gson gson = new GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Adds the same Authorization header to every request made through this client.
        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder()
                    .addHeader("Authorization", "apikey YOUR_API_KEY");
            request = requestBuilder.build();
            return chain.proceed(request);
        });

        // The base URL can be overridden through the api.base.url system property, with the
        // built-in default used otherwise; Retrofit requires it to end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();

        service = retrofit.create(MyApiEndpointInterface.class);
    }


    // Play Rating

    public static void goToStore(Context context) {
        // Does nothing without a context. The in-app review needs an Activity and the context is
        // cast below, so callers have to pass one.
        if (context == null)
            return;

        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                // The completion toast shows whatever the user did, since the review API does not
                // report whether a review was left.
                flow.addOnFailureListener(e -> Toast.makeText(context, "Rating Failed", Toast.LENGTH_SHORT).show()).addOnCompleteListener(flowTask -> Toast.makeText(context, "Review Completed, Thank You!", Toast.LENGTH_SHORT).show());
            }
        }).addOnFailureListener(exception -> {
            // Only a failed review request reaches here. The store app is tried first through the
            // market URI, and the web page is the fallback when no activity handles it; NEW_TASK
            // lets a non-Activity context start either.
            final String packageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    //    USER DEFINED ALL ACTION-->

    public void showSearchBar(MenuItem item) {
        // The flag flips on every call, before the item ID is checked; the new value is what the
        // rebuilt FrontPage receives.
        isSearchShown = !isSearchShown;
        if (item.getItemId() == R.id.search) {
            MainActivity.showHud(this);
            selectedCatId = UserManager.getInstance(getApplicationContext()).getSelectedCatId();
            service.getCategories(1).enqueue(new Callback<SuperCategory>() {
                @Override
                public void onResponse(Call<SuperCategory> call, Response<SuperCategory> response) {
                    superCategory = response.body();
                    service.getCategoryPackWithOrder(1, mode, selectedCatId).enqueue(new Callback<SuperPackage>() {
                        @Override
                        public void onResponse(Call<SuperPackage> call, Response<SuperPackage> response) {
                            MainActivity.this.progressDialog.dismiss();
                            superPack = response.body();
                            // An error status has no body: then no front page is built, as on a failure.
                            if (superPack != null && superCategory != null) {
                                setScreen(FrontPage.newInstance(isSearchShown, superPack, superCategory, mode, selectedCatId));
                            }
                        }

                        @Override
                        public void onFailure(Call<SuperPackage> call, Throwable t) {
                            MainActivity.this.progressDialog.dismiss();
                        }
                    });


                }

                @Override
                public void onFailure(Call<SuperCategory> call, Throwable t) {
                    Log.d("test_size", "onFailure: " + t.getMessage());

                    MainActivity.this.progressDialog.dismiss();
                }
            });


            // The icon changes at once, before the reload finishes: the close icon while search is
            // shown, the search icon otherwise.
            if (isSearchShown) {
                item.setIcon(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_search_close));
            } else {
                item.setIcon(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_search));
            }

        }

    }

    public void openVipScreen(MenuItem item) {
        isSearchShown = !isSearchShown;
        if (item.getItemId() == R.id.vip) {
            UserManager.getInstance(getApplicationContext());
            // VIP state is the flag last saved by connectToGooglePlayBilling; a VIP user only gets
            // a toast, and everyone else gets SubscriptionFragment on the back stack.
            if (UserManager.getInstance(getApplicationContext()).getVIPState()) {
                Toast.makeText(getApplicationContext(), "You are already VIP", Toast.LENGTH_SHORT).show();
            } else {
                addScreen(new SubscriptionFragment());
            }

        }
    }

    /**
     * Restarts the connection each time the service disconnects, so the client keeps trying for as
     * long as that callback fires.
     */
    public static void connectToGooglePlayBilling(MainActivity mainActivity) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connectToGooglePlayBilling(mainActivity);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup runs the checks. Two independent async queries follow,
                // one for the in-app VIP product and one for the two subscription products, and
                // each saves its own flag.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    /***
                     INAPP Section
                     ***/
                    //check for vip
                    List<String> skuInAppList = new ArrayList<>();
                    skuInAppList.add("com.prisabex.ao_inapp_vipmember");
                    SkuDetailsParams.Builder paramsInApp = SkuDetailsParams.newBuilder();
                    paramsInApp.setSkusList(skuInAppList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(paramsInApp.build(),
                            (billingResult12, skuDetailsList) -> {
                                // If the query fails or the product is not returned, the stored
                                // VIP flag is left as it was.
                                if (billingResult12.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (skuDetailsList != null) {

                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            if (skuDetails.getSku().equals("com.prisabex.ao_inapp_vipmember")) {
                                                // queryPurchases reads the client's cached purchases
                                                // of the whole INAPP type, so any owned in-app
                                                // product sets VIP to true, not only this SKU; a
                                                // null or empty list sets it to false.
                                                List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                                                if ((purchases != null) && (!purchases.isEmpty())) {
                                                    //user is vip
                                                    UserManager.getInstance(mainActivity.getApplicationContext()).isVIP(true);

                                                } else {
                                                    UserManager.getInstance(mainActivity.getApplicationContext()).isVIP(false);
                                                }
                                            }
                                        }
                                    }
                                }

                            });
                    /***
                     SUBS Section
                     ***/
                    //check for subscribed
                    List<String> skuSubList = new ArrayList<>();
                    skuSubList.add("com.prisabex.ao_inapp_monthly");
                    skuSubList.add("com.prisabex.ao_inapp_freetrial");
                    SkuDetailsParams.Builder paramsSub = SkuDetailsParams.newBuilder();
                    paramsSub.setSkusList(skuSubList).setType(BillingClient.SkuType.SUBS);

                    billingClient.querySkuDetailsAsync(paramsSub.build(),
                            (billingResult1, skuDetailsList) -> {
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (skuDetailsList != null) {
                                        List<Purchase> purchases;
                                        for (SkuDetails skuDetails : skuDetailsList) {

                                            if (skuDetails.getSku().equals("com.prisabex.ao_inapp_monthly")
                                                    || skuDetails.getSku().equals("com.prisabex.ao_inapp_freetrial")) {
                                                // Read once for each matching subscription SKU;
                                                // every read covers all SUBS purchases, so an active
                                                // purchase of either product sets the subscribed
                                                // flag.
                                                purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                                                if ((purchases != null) && (!purchases.isEmpty())) {
                                                    //user is subscribed
                                                    UserManager.getInstance(mainActivity.getApplicationContext()).isSubscribed(true);

                                                } else {
                                                    UserManager.getInstance(mainActivity.getApplicationContext()).isSubscribed(false);

                                                }
                                            }
                                        }


                                    }
                                }

                            });

                }
            }
        });
    }

    @Override
    protected void onResume() {
        /**
         *##############################- Google play billing -###################################
         */
        if (billingClient != null) {
            // Rechecks purchases on every resume, so the flags can change after a return from the
            // purchase screen or the store.
            connectToGooglePlayBilling(this);
        }
        super.onResume();
    }

    public static void openGameStore(Context context) {
        try {
            // Opens the store page of the fixed game package, falling back to the web page when no
            // app handles the market URI.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mojang.minecraftpe")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mojang.minecraftpe")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static boolean isGameInstalled(PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is turned into false.
            packageManager.getPackageInfo("com.mojang.minecraftpe", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        // Back pops a fragment while any are stacked; only with an empty stack does the default
        // handler finish the activity.
        if(fm.getBackStackEntryCount() >= 1){
            closeScreen();

        }else {
            super.onBackPressed();
        }

    }
}
