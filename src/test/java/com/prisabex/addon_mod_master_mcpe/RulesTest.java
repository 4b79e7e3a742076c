/*
 * Checks the rules the screens depend on: stored settings and their defaults, saved downloaded
 * files, favourites, the choice of related packs, answers to the download-complete dialog, and how
 * error statuses or an unreachable server leave the screens. Some tests work on the stores
 * directly; others start the app and drive its views and dialogs.
 */
package com.prisabex.addon_mod_master_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prisabex.addon_mod_master_mcpe.dialogs.DownloadCompleteDialog;
import com.prisabex.addon_mod_master_mcpe.fragments.FrontPage;
import com.prisabex.addon_mod_master_mcpe.fragments.ItemDetailsFragment;
import com.prisabex.addon_mod_master_mcpe.models.Pack;
import com.prisabex.addon_mod_master_mcpe.utils.FavoritesManager;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules and error paths that the screens rest on. */
public class RulesTest extends AppTestBase {

    /**
     * Builds a pack from JSON, so only id, title and likes are set; likes are stored as a string.
     * Example: pack(2, "9") gives id 2, title "P2", likes "9".
     */
    private static Pack pack(int id, String likes) {
        return new Gson().fromJson("{\"id\":" + id + ",\"title\":\"P" + id + "\",\"totalLikes\":\"" + likes + "\"}", Pack.class);
    }

    @Test
    public void userManagerDefaultsAndTheAdCounterCycle() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.getInstance(context);
        // Defaults on a fresh install: first start, "latest" order, rate prompt "show", not
        // subscribed, not VIP, ad count zero.
        assertTrue(UserManager.getFirstTime());
        assertEquals("latest", UserManager.getOrderMode());
        assertEquals("show", UserManager.readRateStatus());
        assertFalse(UserManager.getSubscribedStatus());
        assertFalse(UserManager.getVIPState());
        assertEquals(0, UserManager.readAdShowCount());

        UserManager.setFirstTime(false);
        UserManager.saveOrderMode("downloads");
        // Values written through the static setters are read back through a second getInstance
        // call, so they persist across it.
        assertFalse(UserManager.getInstance(context).getFirstTime());
        assertEquals("downloads", UserManager.getOrderMode());
    }

    @Test
    public void downloadedFilesKeepFileEqualityAcrossARead() {
        UserManager.getInstance(RuntimeEnvironment.getApplication());
        // The file does not need to exist. The test checks that a saved and read-back list still
        // matches an equal File, which contains and remove depend on.
        File file = new File(downloads(), "7_friendly_villagers.mcaddon");
        UserManager.saveDownloadedFiles(new ArrayList<>(Arrays.asList(file)));
        ArrayList<File> read = UserManager.readDownloadedFiles();
        assertTrue(read.contains(file));
        assertTrue(read.remove(file));
    }

    @Test
    public void favouriteUpdateReplacesOnlyTheStoredCopyWithThatId() {
        Context context = RuntimeEnvironment.getApplication();
        FavoritesManager favorites = FavoritesManager.getInstance(context);
        favorites.addToFavorite(pack(1, "1"), context);
        favorites.addToFavorite(pack(2, "2"), context);
        // Updating id 2 replaces its likes with "9". Updating id 3, which is not stored, must not
        // add it, so the size stays 2 and the order is unchanged.
        favorites.updateToFavourite(pack(2, "9"), context);
        favorites.updateToFavourite(pack(3, "3"), context);

        ArrayList<Pack> stored = FavoritesManager.getInstance(context).readFromStorage();
        assertEquals(2, stored.size());
        assertEquals("1", stored.get(0).getTotalLikes());
        assertEquals("9", stored.get(1).getTotalLikes());
        // Removal goes by id: afterwards id 1 is no longer a favourite and id 2 still is.
        favorites.removeFavorite(pack(1, "1"), context);
        assertFalse(favorites.isFavorite(1, context));
        assertTrue(favorites.isFavorite(2, context));
    }

    @Test
    public void relatedPacksDropTheOpenedPackAndTakeAtMostOneFromPageTwo() {
        startApp();
        // Friendly Villagers (id 7) opens page 2 of its category, newest first.
        activity.addScreen(ItemDetailsFragment.newInstance(serverPack(1, 7)));
        // Friendly Villagers is the first pack of Mobs page 2. The related list is the five packs
        // of page 1 plus one pack from page 2. The opened pack is skipped, so that one is Mutant
        // Creatures, six rows in all.
        RecyclerView relatedRv = waitForScreen(ItemDetailsFragment.class).getView().findViewById(R.id.relatedRv);
        waitFor(() -> relatedRv.getAdapter() != null && relatedRv.getAdapter().getItemCount() == 6);
        waitFor(() -> true);
        assertEquals(Arrays.asList("Robot Companions", "Goblin Camps", "Ocean Monsters", "Horse Armor Plus",
                "Dragon Eggs", "Mutant Creatures"), rowTexts(relatedRv, R.id.relatedTv));
    }

    @Test
    public void downloadCompleteDialogAnswersStoreTheSettingOrOpenTheStore() {
        startApp();
        // The status is reset to "hide" after each answer, so any "show" read later can only have
        // been written by that button. Nope turns the default "show" into "hide". Later writes
        // "show". Sure leaves "hide", and it opens the store.
        String[] stored = new String[3];
        int[] buttons = {R.id.nopeTv, R.id.laterBtnLayout, R.id.sureBtnLayout};
        for (int i = 0; i < 3; i++) {
            DownloadCompleteDialog dialog = DownloadCompleteDialog.createDialog(() -> { });
            activity.showDialog(dialog, false);
            waitFor(() -> dialog.getDialog() != null);
            dialog.getDialog().findViewById(buttons[i]).performClick();
            stored[i] = UserManager.readRateStatus();
            UserManager.saveRateStatus("hide");
        }
        assertEquals("[hide, show, hide]", Arrays.toString(stored));
        // The next started activity is the store page for the app's own package.
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.prisabex.addon_mod_master_mcpe", store.getDataString());
    }

    @Test
    public void downloadWithTheDialogHiddenAnnouncesNothing() {
        RecyclerView mainRv = startApp();
        // With the rate status at "hide", a finished download must not add a download-complete
        // dialog.
        UserManager.saveRateStatus("hide");
        mainRv.getChildAt(0).performClick();
        View view = waitForScreen(ItemDetailsFragment.class).getView();
        view.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> view.findViewById(R.id.insallBtn).getVisibility() == View.VISIBLE);
        waitFor(() -> true);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof DownloadCompleteDialog));
    }

    @Test
    public void errorStatusesDismissTheProgressAndLeaveTheScreensAsTheyWere() {
        RecyclerView mainRv = startApp();
        FrontPage frontPage = (FrontPage) top();
        View page = frontPage.getView();
        // From here on every request gets an error status. The category tap shows a progress
        // dialog that must close while the list keeps Robot Companions on top.
        serverAnswersErrors();
        ((RecyclerView) page.findViewById(R.id.horizontalRv)).getChildAt(1).performClick();
        ProgressDialog categoryProgress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !categoryProgress.isShowing());
        assertEquals("Robot Companions", rowTexts(mainRv, R.id.itemTitleTv).get(0));

        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_views, 0);
        // A failed sort closes its progress dialog and keeps the same front page instead of
        // rebuilding it.
        ProgressDialog sortProgress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !sortProgress.isShowing());
        assertSame(frontPage, top());
        activity.findViewById(R.id.menu_latest).performClick();
        ProgressDialog latestProgress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !latestProgress.isShowing());

        // Pointing the base URL at a path the backend does not serve makes the start request fail.
        // Its progress dialog must close with no screen on top.
        System.setProperty("api.base.url", backend.baseUrl() + "missing/");
        launch();
        ProgressDialog startProgress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !startProgress.isShowing());
        assertNull(top());
    }

    @Test
    public void startWithTheServerStoppedDismissesTheProgressAndShowsNoFrontPage() {
        // With the backend stopped the start request cannot connect at all. This case is kept
        // apart from an error status.
        backend.stop();
        UserManager.getInstance(RuntimeEnvironment.getApplication());
        UserManager.setFirstTime(false);
        launch();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertNull(top());
    }
}
