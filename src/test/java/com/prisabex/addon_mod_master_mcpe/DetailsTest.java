/*
 * Exercises the pack details screen against the test backend: counters, view counting and related
 * packs, liking and favourites, downloading into the public Downloads folder with permission
 * handling, opening the saved file in the game or the store, and interstitial timing. holdCalls
 * lets a test deliver a reply at a chosen moment, and serverPack reads the server's current
 * counters to confirm the app's calls arrived.
 */
package com.prisabex.addon_mod_master_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.dialogs.DownloadCompleteDialog;
import com.prisabex.addon_mod_master_mcpe.dialogs.GameNotFoundDialog;
import com.google.gson.Gson;
import com.prisabex.addon_mod_master_mcpe.fragments.HowToUseFragment;
import com.prisabex.addon_mod_master_mcpe.fragments.ItemDetailsFragment;
import com.prisabex.addon_mod_master_mcpe.models.Pack;
import com.prisabex.addon_mod_master_mcpe.utils.FavoritesManager;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Details, like and favourites, download, open in the game, ad cadence. */
public class DetailsTest extends AppTestBase {

    /** Opens the details of the front page's first pack, Robot Companions (id 12). */
    private View openFirstPack() {
        // startApp waits until the front page lists rows, so the first child exists to tap.
        RecyclerView mainRv = startApp();
        mainRv.getChildAt(0).performClick();
        return waitForScreen(ItemDetailsFragment.class).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowThePackCountAViewAndListRelatedPacks() {
        View view = openFirstPack();
        // The expected values are those the test backend serves for pack 12 in category 1.
        assertEquals("Robot Companions", text(view, R.id.titleTv));
        assertEquals("200", text(view, R.id.dlTv));
        assertEquals("530", text(view, R.id.viewsTv));
        assertEquals("14", text(view, R.id.likesTv));
        assertEquals("Adds helper robots to your world.", text(view, R.id.modDetailTv).trim());
        assertEquals("mcaddon", text(view, R.id.fileTypeTv));
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.screenshotsLv)).getAdapter().getItemCount());

        // Read more reveals the stats block and hides itself.
        view.findViewById(R.id.readMoreTv).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.statContainer).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.readMoreTv).getVisibility());
        // Opening the screen sends a view, so the server count moves from 530 to 531; serverPack
        // is polled because the call is asynchronous.
        waitFor(() -> serverPack(1, 12).getTotalViews().equals("531"));

        RecyclerView relatedRv = view.findViewById(R.id.relatedRv);
        // The related list fills after its own request, so the test waits for five items before
        // binding row texts.
        waitFor(() -> relatedRv.getAdapter() != null && relatedRv.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("Goblin Camps", "Ocean Monsters", "Horse Armor Plus", "Dragon Eggs",
                "Friendly Villagers"), rowTexts(relatedRv, R.id.relatedTv));
        waitFor(() -> relatedRv.getChildCount() > 0);
        // The second row is Ocean Monsters; tapping it opens another details screen, and only one
        // back-stack entry exists afterwards.
        relatedRv.getChildAt(1).performClick();
        waitFor(() -> top() instanceof ItemDetailsFragment && top().getView() != null
                && text(top().getView(), R.id.titleTv).equals("Ocean Monsters"));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Back from How to use, the view is built again with the same lists.
        top().getView().findViewById(R.id.infoIv).performClick();
        waitForScreen(HowToUseFragment.class);
        activity.onBackPressed();
        View again = waitForScreen(ItemDetailsFragment.class).getView();
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.screenshotsLv)).getAdapter().getItemCount());
        RecyclerView relatedAgain = again.findViewById(R.id.relatedRv);
        waitFor(() -> relatedAgain.getAdapter() != null && relatedAgain.getAdapter().getItemCount() == 5);
    }

    @Test
    public void likeStoresThePackAndUnlikeRemovesItOnBothSides() {
        View view = openFirstPack();
        FavoritesManager favorites = FavoritesManager.getInstance(activity);
        // The favourite is stored as soon as the tap happens. The stored copy's like count changes
        // from 14 to 15 only when the server's reply arrives.
        view.findViewById(R.id.likesIv).performClick();
        assertTrue(favorites.isFavorite(12, activity));
        waitFor(() -> "15".equals(FavoritesManager.readFromStorage().get(0).getTotalLikes()));
        assertEquals("15", serverPack(1, 12).getTotalLikes());

        // A second tap unlikes: storage empties at once and the server count returns to 14.
        view.findViewById(R.id.likesIv).performClick();
        assertTrue(FavoritesManager.readFromStorage().isEmpty());
        waitFor(() -> serverPack(1, 12).getTotalLikes().equals("14"));

        // A third tap likes again, so the favourites screen, reached from the activity's menu, has
        // exactly one row, and tapping that row reopens details.
        view.findViewById(R.id.likesIv).performClick();
        activity.findViewById(R.id.menu_fav).performClick();
        RecyclerView favRv = waitForList(R.id.favRv);
        assertEquals(Arrays.asList("Robot Companions"), rowTexts(favRv, R.id.itemTitleTv));
        favRv.getChildAt(0).performClick();
        waitFor(() -> top() instanceof ItemDetailsFragment && top().getView() != null);
    }

    @Test
    public void aLikeReplyAfterLeavingOrWithAnErrorStatusKeepsTheStoredPack() {
        View view = openFirstPack();
        // Every like call is held, and its reply runs only after the details screen has been
        // popped.
        List<Runnable> replies = holdCalls("likesPackAction", args -> true);
        view.findViewById(R.id.likesIv).performClick();
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The late reply must not remove or lose the favourite even though its screen is gone.
        replies.get(0).run();
        assertTrue(FavoritesManager.getInstance(activity).isFavorite(12, activity));

        waitForList(R.id.mainRv).getChildAt(0).performClick();
        View again = waitForScreen(ItemDetailsFragment.class).getView();
        serverAnswersErrors();
        // holdCalls now wraps the erroring client, so the held replies carry a 404 status.
        List<Runnable> failing = holdCalls("likesPackAction", args -> true);
        // The pack is already a favourite from above, so the first tap unlikes and the second
        // likes it again. The reply to the second tap arrives with 404, and the stored copy keeps
        // 14 likes.
        again.findViewById(R.id.likesIv).performClick();
        again.findViewById(R.id.likesIv).performClick();
        failing.get(1).run();
        assertEquals("14", FavoritesManager.readFromStorage().get(0).getTotalLikes());
    }

    @Test
    public void downloadWaitsForTheStoragePermissionAndReportsAFileTheServerLacks() {
        View view = openFirstPack();
        // Storage permission is withdrawn, so the tap must ask for it instead of downloading.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Runnable> downloads = holdCalls("downloadFile", args -> true);
        view.findViewById(R.id.downloadBtn).performClick();
        // One looper pass shows that no download call is made before the grant.
        waitFor(() -> true);
        assertTrue(downloads.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant result resumes the pending download, which is then held until it is
        // run.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> downloads.size() == 1);
        downloads.get(0).run();
        waitFor(() -> view.findViewById(R.id.insallBtn).getVisibility() == View.VISIBLE);

        // This pack is built from JSON with a file URL that the test server lacks; fields absent
        // from the JSON stay null.
        Pack gone = new Gson().fromJson("{\"id\":99,\"title\":\"Gone\",\"description\":\"\",\"categoryId\":3,"
                + "\"fileUrl\":\"" + backend.baseUrl() + "files/gone.mcpack\"}", Pack.class);
        activity.addScreen(ItemDetailsFragment.newInstance(gone));
        // Waits until the new top screen has a view other than the first details view.
        View goneView = waitFor(() -> top() != null && top().getView() != view ? top().getView() : null);
        goneView.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> downloads.size() == 2);
        downloads.get(1).run();
        // The failed download shows a toast and leaves no file under the name it would have used,
        // 99_gone.mcpack.
        waitFor(() -> "Download failed, try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(downloads(), "99_gone.mcpack").exists());
    }

    @Test
    public void downloadSavesTheFileRecordsItOnceCountsItAndAnnouncesIt() {
        View view = openFirstPack();
        // Saved names join the id, the title in lower case with underscores, and the extension:
        // pack 12 Robot Companions becomes 12_robot_companions.mcaddon.
        File file = new File(downloads(), "12_robot_companions.mcaddon");
        view.findViewById(R.id.downloadBtn).performClick();

        // After the download the install button appears, the download button hides, a completion
        // dialog shows, and the file is recorded in UserManager's list.
        waitFor(() -> view.findViewById(R.id.insallBtn).getVisibility() == View.VISIBLE);
        assertTrue(file.length() > 0);
        assertEquals(View.GONE, view.findViewById(R.id.downloadBtn).getVisibility());
        dialog(DownloadCompleteDialog.class);
        assertEquals(Arrays.asList(file), UserManager.readDownloadedFiles());
        waitFor(() -> serverPack(1, 12).getTotalDownloads().equals("201"));

        // performClick runs the listener even though the button is now gone. The server counts a
        // second download, 201 to 202, but the file is recorded only once.
        view.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> serverPack(1, 12).getTotalDownloads().equals("202"));
        assertEquals(Arrays.asList(file), UserManager.readDownloadedFiles());
    }

    @Test
    public void installOpensTheFileInTheGameOrOffersTheStore() throws Exception {
        // A one-byte file under the saved name stands for an earlier download, so install has a
        // file to open.
        try (FileOutputStream out = new FileOutputStream(new File(downloads(), "12_robot_companions.mcaddon"))) {
            out.write(1);
        }
        View view = openFirstPack();
        view.findViewById(R.id.insallBtn).performClick();
        // With the game not installed, install shows GameNotFoundDialog, and okay opens the store
        // page for the game's package.
        GameNotFoundDialog notFound = dialog(GameNotFoundDialog.class);
        notFound.getDialog().findViewById(R.id.okayTv).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.mojang.minecraftpe", store.getDataString());

        view.findViewById(R.id.insallBtn).performClick();
        // Cancel dismisses the dialog and starts no activity.
        dialog(GameNotFoundDialog.class).getDialog().findViewById(R.id.cancelTv).performClick();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof GameNotFoundDialog));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // Once the game's package is installed, install sends ACTION_VIEW on a content URI under
        // the app's provider authority, with read permission granted to the receiver.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        shadowOf(activity.getPackageManager()).installPackage(game);
        view.findViewById(R.id.insallBtn).performClick();
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.prisabex.addon_mod_master_mcpe.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/12_robot_companions.mcaddon"));
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Counts interstitial shows from the log lines written under the ad_count tag.
     */
    private static int interstitialsShown() {
        return (int) ShadowLog.getLogsForTag("ad_count").stream()
                .filter(log -> log.msg.equals("The ad was shown.")).count();
    }

    @Test
    public void everyThirdDetailsOpenAndEachDownloadTapShowAnInterstitial() {
        startApp();
        // Records the running total shown after each of three opens: none on the first two and one
        // on the third, after which the stored open count is back to 0.
        int[] counts = new int[3];
        for (int i = 0; i < 3; i++) {
            waitForList(R.id.mainRv).getChildAt(0).performClick();
            View view = waitForScreen(ItemDetailsFragment.class).getView();
            // Free users get the native ad area on every open.
            assertEquals(View.VISIBLE, view.findViewById(R.id.nativeAdsContainer).getVisibility());
            counts[i] = interstitialsShown();
            activity.onBackPressed();
            waitFor(() -> top() != null && !(top() instanceof ItemDetailsFragment) && top().getView() != null);
        }
        assertEquals("[0, 0, 1]", Arrays.toString(counts));
        assertEquals(0, UserManager.readAdShowCount());

        waitForList(R.id.mainRv).getChildAt(0).performClick();
        View view = waitForScreen(ItemDetailsFragment.class).getView();
        // Waits until an interstitial is loaded again; the download tap then shows it at once,
        // making two in all.
        waitFor(() -> App.mInterstitialAd != null);
        view.findViewById(R.id.downloadBtn).performClick();
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void payingUsersGetNoInterstitialsNorNativeAdArea() {
        RecyclerView mainRv = startApp();
        // The user is subscribed, with a stored count of 2 that matches the state before the third
        // open above, so only the paying status keeps interstitials away.
        UserManager.isSubscribed(true);
        UserManager.saveAdShowCount(2);
        mainRv.getChildAt(0).performClick();
        View view = waitForScreen(ItemDetailsFragment.class).getView();
        view.findViewById(R.id.downloadBtn).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.nativeAdsContainer).getVisibility());
        assertEquals(0, interstitialsShown());
    }
}
