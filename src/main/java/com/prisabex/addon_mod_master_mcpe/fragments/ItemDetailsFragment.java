/*
 * Shows the details of one pack passed in through the arguments and lets the user download it,
 * open it, like it and browse related packs. onCreateView fills the screen from the pack, records
 * a view on the server, loads related packs from the first two listing pages of the pack's
 * category, and wires the buttons. A download goes through a storage permission request, then
 * downloadMod fetches the file with the shared service and an AsyncTask writes it to the public
 * Downloads folder as "<id>_<last URL segment>". checkFileExist looks for that same path and shows
 * either the download or the install button. Users who are neither VIP nor subscribed see a native
 * ad with a shimmer placeholder and periodic interstitials.
 */
package com.prisabex.addon_mod_master_mcpe.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisabex.addon_mod_master_mcpe.App;
import com.prisabex.addon_mod_master_mcpe.BuildConfig;
import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.adapters.RelatedListAdapter;
import com.prisabex.addon_mod_master_mcpe.adapters.ScreenshotListAdapter;
import com.prisabex.addon_mod_master_mcpe.dialogs.DownloadCompleteDialog;
import com.prisabex.addon_mod_master_mcpe.dialogs.GameNotFoundDialog;
import com.prisabex.addon_mod_master_mcpe.models.Pack;
import com.prisabex.addon_mod_master_mcpe.models.SuperPackage;
import com.prisabex.addon_mod_master_mcpe.utils.FavoritesManager;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screens are built with newInstance so the pack travels in the arguments Bundle. Most methods
 * read clickedPack, which onCreateView sets before it wires any button.
 */
public class ItemDetailsFragment extends BaseFragment {

    /**
     * Bundle key that newInstance writes and onCreateView reads back.
     */
    private static final String CLICKED_ITEM_KEY = "clicked_pack";
    private static final String TAG = "ItemDetailsFragment";
    /**
     * Screenshot URLs shared with the screenshot adapter, so the adapter sees whatever this list
     * holds.
     */
    List<String> imagesUrl = new ArrayList<>();
    /**
     * Raw first page of the category listing, before the clicked pack is filtered out.
     */
    List<Pack> relatedPacks = new ArrayList<>();
    /**
     * Filtered related list. The adapter and its click handler both index into it, so a position
     * always refers to an entry of this list.
     */
    List<Pack> newRelated = new ArrayList<>();
    ImageView modIv,infoIv,likesIv;
    TextView titleTv,dlTv,viewsTv,likesTv,fileTypeTv,readMoreTv,modDetailTv;
    ScreenshotListAdapter adapter;
    ConstraintLayout downloadBtn,installBtn,statContainer,nativeAdsContainer;
    FrameLayout nativeAdContainer;
    RelatedListAdapter relatedListAdapter;
    /**
     * Written by the download task's background step and read in its onPostExecute, which runs
     * after doInBackground returns.
     */
    boolean isDownloaded = false;
    Dialog downloadingDialog;
    /**
     * Copied from the pack in onCreateView so the permission callback can start the download
     * without the pack at hand.
     */
    String fileUrl;
    RecyclerView screenshotsLv,relatedRv;
    private Pack clickedPack;
    /**
     * Persisted count of detail screens opened since the last interstitial.
     */
    private int adInterViewCount;
    private int relatedCatId;
    private boolean isSubscribed;
    /**
     * The pack goes in through putSerializable, so Pack has to be Serializable.
     */
    public static ItemDetailsFragment newInstance(Pack clickedPack){
        ItemDetailsFragment fragment = new ItemDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CLICKED_ITEM_KEY,clickedPack);
        fragment.setArguments(bundle);
        return fragment;
    }
    private boolean isVIP;
    private ShimmerFrameLayout mShimmerViewContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_details, container, false);
        // Back closes this screen through the shared screen manager.
        view.findViewById(R.id.backIv).setOnClickListener(v-> mainManager.closeScreen());
        initViews(view);
        // Hides the activity-wide banner and its shimmer while the details are shown. This screen
        // shows its own native ad instead.
        MainActivity.adViewFrameLayout.setVisibility(View.GONE);
        MainActivity.mShimmerBannerContainer.setVisibility(View.GONE);
        // getInstance is called with a context before the static UserManager reads, the same order
        // kept before every UserManager use in this class.
        UserManager.getInstance(getContext());
        isSubscribed = UserManager.getSubscribedStatus();
        isVIP = UserManager.getVIPState();
        // Paying users get no native ad block at all, so the shimmer placeholder only runs for
        // everyone else.
        if(!isVIP && !isSubscribed) {
            mShimmerViewContainer.startShimmerAnimation();
        }else{
            Log.d(TAG, "if visibility: ");
            nativeAdsContainer.setVisibility(View.GONE);
        }


        adInterViewCount = UserManager.readAdShowCount();
        // Worked example with AD_SHOW_COUNT = 3: stored counts 0, 1 and 2 are raised to 1, 2 and
        // 3. The next opening reads 3, which is not below the limit, so a non-paying user sees an
        // interstitial and the count goes back to 0. For a paying user the count stays at the
        // limit.
        if (adInterViewCount < BuildConfig.AD_SHOW_COUNT) {
            UserManager.saveAdShowCount(UserManager.readAdShowCount() + 1);
        } else {
            if (!isVIP && !isSubscribed ) {
                App.createPersonlizedAd();
                // The interstitial helper needs the host activity as a MainActivity.
                App.showInterstitalAd((MainActivity) getActivity());
                UserManager.saveAdShowCount(0);
            }
        }
        infoIv.setOnClickListener(v->mainManager.addScreen(new HowToUseFragment()));
        if(getActivity() != null){
            // Colours the status bar for this screen, only while the fragment is attached.
            MainActivity.setStatusColor((MainActivity) getActivity(),R.color.primary_color);
        }
        if(getArguments() != null){
            clickedPack = (Pack) getArguments().getSerializable(CLICKED_ITEM_KEY);
            relatedCatId = clickedPack.getCategoryId();
            // Requests page 1 of the clicked pack's category. Retrofit on Android delivers the
            // callbacks on the main thread, so the views can be changed inside them.
            MainActivity.service.getCategoryPacks(1,relatedCatId)
                    .enqueue(new Callback<SuperPackage>() {
                        @Override
                        public void onResponse(Call<SuperPackage> call, Response<SuperPackage> response) {
                            // An error status has no body and lists no related packs.
                            if (response.body() == null) {
                                return;
                            }
                            relatedPacks = response.body().getData();
                            // The clicked pack can appear in its own category listing, so it is
                            // dropped from the related list. A view built again starts the list anew.
                            newRelated.clear();
                            for (Pack pack:relatedPacks){
                                if(clickedPack.getId() != pack.getId()){
                                    newRelated.add(pack);
                                }
                            }
                            // Tapping a related pack closes this screen before opening a new
                            // details screen for it, so moving through related packs does not grow
                            // the screen stack.
                            relatedListAdapter = new RelatedListAdapter(getContext(), newRelated, pos -> {
                                mainManager.closeScreen();
                                mainManager.addScreen(ItemDetailsFragment.newInstance(newRelated.get(pos)));
                            });
                            // Related packs are laid out in a two-column grid.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
                            relatedRv.setLayoutManager(gridLayoutManager);
                            relatedRv.setAdapter(relatedListAdapter);

                            // Page 2 is requested only after page 1 has arrived. This order makes
                            // sure relatedListAdapter exists before notifyDataSetChanged runs, and
                            // that page-2 additions come after the page-1 items.
                            MainActivity.service.getCategoryPacks(2,relatedCatId)
                                    .enqueue(new Callback<SuperPackage>() {
                                        @Override
                                        public void onResponse(Call<SuperPackage> call, Response<SuperPackage> response) {
                                            if (response.body() == null) {
                                                return;
                                            }
                                            List<Pack> packList = response.body().getData();
                                            // Page 2 is used only while the filtered list holds
                                            // fewer than ten packs.
                                            if(newRelated.size() < 10){
                                                for(Pack pack:packList){
                                                    if(clickedPack.getId() != pack.getId()){
                                                        newRelated.add(pack);
                                                        break;
                                                    }
                                                }
                                                relatedListAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<SuperPackage> call, Throwable t) {
                                            Log.d(TAG, "onFailure: "+t.getMessage());
                                        }
                                    });
                        }
                        @Override
                        public void onFailure(Call<SuperPackage> call, Throwable t) {
                            Log.d(TAG, "onFailure: "+t.getMessage());
                        }
                    });
            titleTv.setText(clickedPack.getTitle());
            dlTv.setText(clickedPack.getTotalDownloads());
            viewsTv.setText(clickedPack.getTotalViews());
            likesTv.setText(clickedPack.getTotalLikes());
            // FROM_HTML_MODE_COMPACT exists only from API 24 (N). Older devices fall back to the
            // one-argument fromHtml, and both render the description's HTML markup.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                modDetailTv.setText(Html.fromHtml(clickedPack.getDescription(),Html.FROM_HTML_MODE_COMPACT));
            }else {
                modDetailTv.setText(Html.fromHtml(clickedPack.getDescription()));
            }
            // The file type is the text after the last dot of the file URL, so "a/b/pack.mcaddon"
            // gives "mcaddon". With no dot, lastIndexOf returns -1 and the whole URL is shown.
            fileTypeTv.setText(clickedPack.getFileUrl().substring(clickedPack.getFileUrl().lastIndexOf(".") + 1));
            Glide.with(this).load(clickedPack.getThumbnailImageUrl()).into(modIv);
            // Kept for onRequestPermissionsResult, which starts the download.
            fileUrl = clickedPack.getFileUrl();

            // Sets the heart icon from the local favorites before any tap.
            showFavoriteState(clickedPack,getContext());
            // Reports this opening to the server. Any updated pack returned only replaces a stored
            // favorite.
            incrementViews(clickedPack);
        }
        likesIv.setOnClickListener(v->{
            updateFavoriteState(clickedPack,getContext());
        });

        // Sets the starting button state: install if the file is already in Downloads, otherwise
        // download.
        checkFileExist();
        downloadBtn.setOnClickListener(v->{
            // On the download button, non-paying users see an interstitial on every tap, without
            // going through the opening counter.
            if (!isVIP && !isSubscribed) {
                App.createPersonlizedAd();
                App.showInterstitalAd((MainActivity) getActivity());
            }
            // The download starts once the permission request is answered.
            requestPermissions(MainActivity.PERMISSION_STORAGE,500);
        });
        installBtn.setOnClickListener(v->{
            String fileName;
            File file;
            // Checking again also refreshes the buttons, in case the file was removed since the
            // screen opened.
            boolean isFileExist = checkFileExist();
            boolean isInstalled = MainActivity.isGameInstalled(getActivity().getPackageManager());
            Log.d(TAG, "is installed: "+isInstalled);
            if(isFileExist){
                if(isInstalled){
                    fileName = getFileName();
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                            clickedPack.getId()+ "_" +fileName);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The read grant lets the app that handles ACTION_VIEW open the content URI.
                    // NEW_TASK starts that app in its own task.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FileProvider turns the file into a content URI. The authority
                    // "<package>.provider" has to match a provider registered under that name, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(getContext(),getActivity().getPackageName() +".provider",file);
                    intent.setData(uri);
                    startActivity(intent);
                }else {
                    // When the game is not installed, a dialog is shown instead of opening the
                    // file.
                    GameNotFoundDialog dialog = GameNotFoundDialog.createDialog(null);
                    mainManager.showDialog(dialog,false);
                }

            }
        });

        // Packs without screenshots leave the list empty instead of failing on null. A view built
        // again starts the list anew.
        imagesUrl.clear();
        if(clickedPack.getModScreenshotsUrls() != null){
            imagesUrl.addAll(clickedPack.getModScreenshotsUrls());
        }

        // Taps on screenshots are only logged.
        adapter = new ScreenshotListAdapter(getContext(), imagesUrl,
                pos -> Log.d("DetailsFragment", "onCreateView: clicked item "+pos));
        // Screenshots are listed vertically.
        screenshotsLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        screenshotsLv.setAdapter(adapter);
        
        if(!isSubscribed && !isVIP) {
            Log.d(TAG, "create native ads if: ");
            createNativeAds(view);
        }

        // Read more hides itself and shows the description, screenshots and stats.
        readMoreTv.setOnClickListener(v->{
            readMoreTv.setVisibility(View.GONE);
            modDetailTv.setVisibility(View.VISIBLE);
            screenshotsLv.setVisibility(View.VISIBLE);
            statContainer.setVisibility(View.VISIBLE);
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 500 ties this callback to the permission request from the download button.
        if (requestCode == 500) {
            downloadMod(fileUrl);
        }
    }

    /**
     * Must run before anything else in onCreateView touches the view fields, because they stay
     * null until it has run.
     */
    private void initViews(View view) {
        readMoreTv = view.findViewById(R.id.readMoreTv);
        modDetailTv = view.findViewById(R.id.modDetailTv);
        titleTv = view.findViewById(R.id.titleTv);
        dlTv = view.findViewById(R.id.dlTv);
        viewsTv = view.findViewById(R.id.viewsTv);
        likesTv = view.findViewById(R.id.likesTv);
        fileTypeTv = view.findViewById(R.id.fileTypeTv);
        modIv = view.findViewById(R.id.modIv);
        infoIv=view.findViewById(R.id.infoIv);
        likesIv = view.findViewById(R.id.likesIv);
        downloadBtn = view.findViewById(R.id.downloadBtn);
        installBtn = view.findViewById(R.id.insallBtn);
        statContainer = view.findViewById(R.id.statContainer);
        nativeAdContainer = view.findViewById(R.id.nativeAdContainer);
        screenshotsLv = view.findViewById(R.id.screenshotsLv);
        relatedRv = view.findViewById(R.id.relatedRv);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        nativeAdsContainer = view.findViewById(R.id.nativeAdsContainer);
    }

    /**
     * Fetches the file body with Retrofit, then writes it on a background thread through an
     * AsyncTask that shows a progress dialog. On success it records the download on the server and
     * in the saved downloads list.
     */
    private void downloadMod(String fileUrl) {
        MainActivity.service.downloadFile(fileUrl)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                ResponseBody responseBody = response.body();
                                // Nothing is written once the screen is gone; an error status has
                                // no body and no file.
                                if (getContext() == null) {
                                    return;
                                }
                                if (responseBody == null) {
                                    Toast.makeText(getContext(), "Download failed, try again later", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String fileName = getFileName();
                                // This is the target path that checkFileExist and the install
                                // button look for afterwards.
                                File packFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                        clickedPack.getId() + "_" + fileName);
                                //STARTING FILE DOWNLOAD
                                AsyncTask<String, Integer, String> downloadTask = new AsyncTask<String, Integer, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The dialog cannot be cancelled, so it stays up until
                                        // onPostExecute dismisses it.
                                        downloadingDialog = new Dialog(getContext());
                                        downloadingDialog.setCancelable(false);
                                        downloadingDialog.setContentView(R.layout.download_progress_dialog);
                                        downloadingDialog.show();
                                    }

                                    @Override
                                    protected void onProgressUpdate(Integer... values) {
                                        super.onProgressUpdate(values);
                                        // Progress only updates the dialog once onPreExecute has
                                        // created it.
                                        if (downloadingDialog != null) {
                                            TextView progressTv = downloadingDialog.findViewById(R.id.progressTv);
                                            ProgressBar progressBar = downloadingDialog.findViewById(R.id.progressBar);
                                            Log.d(TAG, "onProgressUpdate: " + values[0]);
                                            progressTv.setText("Downloading ..... " + values[0] + "%");
                                            progressBar.setProgress(values[0]);
                                        }
                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        InputStream inStream = null;
                                        OutputStream outStream = null;
                                        try {
                                            // The stream is copied in 4096-byte chunks.
                                            byte[] data = new byte[4096];
                                            // contentLength is -1 when the server sends no length.
                                            // In that case no progress is published, but the file
                                            // is still written.
                                            long fileSize = responseBody.contentLength();
                                            long total = 0;
                                            int count;
                                            Log.d(TAG, "doInBackground: " + fileSize + "\n" + "downloaded size: " + total);
                                            inStream = responseBody.byteStream();
                                            outStream = new FileOutputStream(packFile);

                                            if (fileSize == 0) {
                                                isDownloaded = false;
                                            }
                                            while ((count = inStream.read(data)) != -1) {
                                                total = total + count;
                                                if (fileSize > 0)
                                                    publishProgress((int) ((total * 100) / fileSize));
                                                outStream.write(data, 0, count);
                                            }
                                            // The flag is reached only when the copy loop finishes
                                            // without an IOException. A failure while closing the
                                            // streams still sets it back to false.
                                            isDownloaded = true;
                                        } catch (IOException e) {
                                            Log.d("test_file", "doInBackground: " + e.getMessage());
                                            isDownloaded = false;
                                            e.printStackTrace();
                                        } finally {
                                            // Output is flushed before it is closed. The input is
                                            // closed first, and each stream is closed only if it
                                            // was opened.
                                            try {
                                                if (inStream != null)
                                                    inStream.close();
                                                if (outStream != null) {
                                                    outStream.flush();
                                                    outStream.close();
                                                }
                                            } catch (IOException e) {
                                                isDownloaded = false;
                                                e.printStackTrace();
                                                Log.d("test_file", "ignored: " + e.getMessage());
                                            }

                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        super.onPostExecute(result);
                                        // The buttons are refreshed first, so a finished file
                                        // shows the install button as soon as the dialog closes.
                                        checkFileExist();
                                        downloadingDialog.dismiss();
                                        UserManager.getInstance(getContext());
                                        String dialogSetting = UserManager.readRateStatus();
                                        if (isDownloaded) {
                                            // Tells the server about the download. As with views
                                            // and likes, the pack it returns only replaces the
                                            // stored copy when the pack is a favorite and the
                                            // screen is still attached.
                                            MainActivity.service.addPackDownload(clickedPack.getId())
                                                    .enqueue(new Callback<Pack>() {
                                                        @Override
                                                        public void onResponse(Call<Pack> call, Response<Pack> response) {
                                                            Pack resPack = response.body();
                                                            if(getContext() != null && resPack != null){
                                                                FavoritesManager favoritesManager = FavoritesManager.getInstance(getContext());
                                                                if(favoritesManager.isFavorite(clickedPack.getId(),getContext())){
                                                                    favoritesManager.updateToFavourite(resPack,getContext());
                                                                }
                                                            }
                                                        }
                                                        @Override
                                                        public void onFailure(Call<Pack> call, Throwable t) {
                                                        }
                                                    });

                                            UserManager.getInstance(getContext());
                                            // File.equals compares paths, so downloading the same
                                            // pack again does not add a second entry to the saved
                                            // list.
                                            ArrayList<File> downloadedFiles = UserManager.readDownloadedFiles();
                                            String savedFileName = getFileName();
                                            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                                    clickedPack.getId()+ "_" +savedFileName);
                                            if(!downloadedFiles.contains(file)){
                                                downloadedFiles.add(file);
                                                UserManager.getInstance(getContext());
                                                UserManager.saveDownloadedFiles(downloadedFiles);
                                            }
                                            // The completion dialog appears only when the saved
                                            // rate status is "show", in any letter case.
                                            if (dialogSetting.equalsIgnoreCase("show")) {
                                                DownloadCompleteDialog completeDialog = DownloadCompleteDialog.createDialog(()->{
                                                });
                                                mainManager.showDialog(completeDialog,false);
                                            }
                                        } else {
                                            // A failed copy only shows a toast. The buttons were
                                            // already set from whatever file exists at the path.
                                            Toast.makeText(getContext(), "something went wrong, try again later", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                };
                                downloadTask.execute();
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // The failure toast needs a context, so nothing is shown once the
                                // screen is gone.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Download failed, try again later", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    private void showFavoriteState(Pack currentPack,Context c){
        // Filled heart for a favorite pack, outline heart otherwise.
        if (FavoritesManager.getInstance(getContext()).isFavorite(currentPack.getId(), c)) {
            likesIv.setImageResource(R.drawable.ic_fav_fill);
        } else {
            likesIv.setImageResource(R.drawable.ic_fav);
        }
    }

    private void updateFavoriteState(Pack pack, Context c){
        // Toggles the favorite state. The icon and the local favorites change right away, then the
        // server is told with 'a' for add or 'r' for remove.
        FavoritesManager manager = FavoritesManager.getInstance(getContext());
        if(!manager.isFavorite(pack.getId(),c)){
            likesIv.setImageResource(R.drawable.ic_fav_fill);
            manager.addToFavorite(pack,c);
            incrementLikes(pack,'a');
        }else {
            likesIv.setImageResource(R.drawable.ic_fav);
            manager.removeFavorite(pack,c);
            incrementLikes(pack,'r');
        }
    }

    /**
     * The returned pack replaces the stored favorite only while the pack is still a favorite and
     * this screen is still shown.
     */
    private void incrementLikes(Pack pack,char type){

        // The type character is passed unchanged to the likes endpoint.
        MainActivity.service.likesPackAction(pack.getId(), type)
                .enqueue(new Callback<Pack>() {
                    @Override
                    public void onResponse(Call<Pack> call, Response<Pack> response) {
                        Pack resPack = response.body();
                        if(getContext() != null && resPack != null){
                            FavoritesManager favoritesManager = FavoritesManager.getInstance(getContext());
                            if(favoritesManager.isFavorite(pack.getId(),getContext())){
                                favoritesManager.updateToFavourite(resPack,getContext());
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<Pack> call, Throwable t) {
                    }
                });
    }

    private void incrementViews(Pack currentPack){
        // Same refresh pattern as incrementLikes, except that the favorite check uses the screen's
        // clickedPack.
        MainActivity.service.addPackView(currentPack.getId())
                .enqueue(new Callback<Pack>() {
                    @Override
                    public void onResponse(Call<Pack> call, Response<Pack> response) {
                        Pack resPack = response.body();
                        if(getContext() != null && resPack != null){
                            FavoritesManager favoritesManager = FavoritesManager.getInstance(getContext());
                            if(favoritesManager.isFavorite(clickedPack.getId(),getContext())){
                                favoritesManager.updateToFavourite(resPack,getContext());
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<Pack> call, Throwable t) {
                    }
                });
    }

    /**
     * isFile is false both for a missing path and for a directory. In either case the download
     * button is shown. Exactly one of the two buttons is visible after each call.
     */
    private boolean checkFileExist(){
        String name = getFileName();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                clickedPack.getId()+ "_" +name);
        boolean fileExist = file.isFile();
        Log.d(TAG, "checkFileExist: "+fileExist);
        if(fileExist){
            downloadBtn.setVisibility(View.GONE);
            installBtn.setVisibility(View.VISIBLE);
        }else {
            downloadBtn.setVisibility(View.VISIBLE);
            installBtn.setVisibility(View.GONE);
        }
        return fileExist;
    }

    private String getFileName(){
        // Takes the last URL segment, so "a/b/pack.mcaddon" gives "pack.mcaddon". With no slash,
        // lastIndexOf returns -1 and the whole URL is used.
        String fileUrl = clickedPack.getFileUrl();
        return  fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
    }

    private void createNativeAds(View view) {
        // Loads one native ad for the unit id set in BuildConfig.
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), BuildConfig.NAIVE_ADD_UNITI_ID);
        builder.forNativeAd(nativeAd -> {
            if(getActivity() != null){
                // An ad that arrives after the activity is destroyed, finishing or being recreated
                // is destroyed rather than shown.
                if(getActivity().isDestroyed() || getActivity().isFinishing()
                        || getActivity().isChangingConfigurations()){
                    nativeAd.destroy();
                    return;
                }
            }else {
                nativeAd.destroy();
            }
                // The placeholder shimmer is stopped and hidden once an ad has arrived.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                    // isAdded guards getLayoutInflater, which needs the fragment to be attached.
                    if(isAdded()){
                    NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_layout, null);
                    populateNativeAdView(nativeAd, nativeAdView);
                    // Old ad views are removed first, so the container holds a single ad.
                    nativeAdContainer.removeAllViews();
                    Log.d(TAG, "createNativeAds: inside");
                    nativeAdContainer.addView(nativeAdView);
                }
        });

        // A failed load changes nothing on screen.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }
    /**
     * Each asset view is registered with the NativeAdView before setNativeAd is called, so the ad
     * SDK can attribute clicks to them. A missing body or call-to-action is made INVISIBLE and
     * keeps its space, while a missing icon is set to GONE and collapses.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.primary));
        adView.setBodyView(adView.findViewById(R.id.body));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        adView.setIconView(adView.findViewById(R.id.icon));
        adView.setMediaView(adView.findViewById(R.id.mediView));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if(nativeAd.getIcon() == null){
            adView.getIconView().setVisibility(View.GONE);
        }else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }
    @Override
    public void onResume() {
        super.onResume();
        // The ad block and its shimmer are set up again on every resume, and stay hidden for
        // paying users.
        if (!isSubscribed && !isVIP) {
            nativeAdsContainer.setVisibility(View.VISIBLE);
            mShimmerViewContainer.startShimmerAnimation();
        } else {
            nativeAdsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //Stopping shimmer while leaving the screen
        Log.d(TAG, "onPause: ");
        mShimmerViewContainer.stopShimmerAnimation();
    }
}
