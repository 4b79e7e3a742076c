/*
 * Covers the screens reached from the drawer (downloads, latest, how to use, privacy, rate), the
 * age prompt on first start and the all-files access screen. Tests start the app or only launch
 * it, act on drawer entries, dialog links and buttons, and check the screen added on top, the
 * stored values and the intents started. The age and storage tests launch without the shared start
 * step so that the first-start state applies.
 */
package com.prisabex.addon_mod_master_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisabex.addon_mod_master_mcpe.dialogs.AskAgeDialog;
import com.prisabex.addon_mod_master_mcpe.fragments.FrontPage;
import com.prisabex.addon_mod_master_mcpe.fragments.ItemDetailsFragment;
import com.prisabex.addon_mod_master_mcpe.fragments.PermissionFragment;
import com.prisabex.addon_mod_master_mcpe.fragments.PrivacyPolicyFragment;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The drawer's screens, the age prompt and storage access. */
public class ScreensTest extends AppTestBase {

    @Test
    public void downloadsScreenListsRecordedFilesOnDiskAndDeleteRemovesFileAndRecord() throws Exception {
        // A 2048-byte file on disk, plus a second recorded file that is never created.
        File file = new File(downloads(), "3_pet_wolves_plus.mcaddon");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        File gone = new File(downloads(), "4_ice_dragon_add_on.mcaddon");
        startApp();
        UserManager.saveDownloadedFiles(new ArrayList<>(Arrays.asList(gone, file)));

        activity.findViewById(R.id.menu_downloaded).performClick();
        RecyclerView downloadsRv = waitForList(R.id.downloadsRv);
        assertEquals(Arrays.asList("3_pet_wolves_plus.mcaddon"), rowTexts(downloadsRv, R.id.fileNameTv));
        // Details show the extension, the size (2048 bytes / 1024 = 2.0 kB) and a date of two
        // digits, two digits and four digits.
        assertTrue(rowTexts(downloadsRv, R.id.fileDetailsTv).get(0).matches("mcaddon - 2\\.0 kB - \\d\\d-\\d\\d-\\d{4}"));
        // After a trip to Privacy and back, the downloads list is built again and must still show
        // only the file on disk.
        activity.findViewById(R.id.menu_privacy).performClick();
        waitForScreen(PrivacyPolicyFragment.class);
        activity.onBackPressed();
        downloadsRv = waitForList(R.id.downloadsRv);
        assertEquals(Arrays.asList("3_pet_wolves_plus.mcaddon"), rowTexts(downloadsRv, R.id.fileNameTv));

        // Delete removes the file from disk and its record. The record of the missing file is
        // never shown, so it stays.
        downloadsRv.getChildAt(0).findViewById(R.id.deleteBtnLayout).performClick();
        assertFalse(file.exists());
        assertEquals(Arrays.asList(gone), UserManager.readDownloadedFiles());
        assertEquals(0, downloadsRv.getAdapter().getItemCount());
    }

    @Test
    public void latestListsTheNewestPacksAndOpensOne() {
        startApp();
        activity.findViewById(R.id.menu_latest).performClick();
        RecyclerView latestRv = waitForList(R.id.latestRv);
        // Latest shows ten packs; tapping the first opens its details with the same title.
        assertEquals(10, latestRv.getAdapter().getItemCount());
        assertEquals("Minigames Lobby", rowTexts(latestRv, R.id.itemTitleTv).get(0));
        latestRv.getChildAt(0).performClick();
        View view = waitForScreen(ItemDetailsFragment.class).getView();
        assertEquals("Minigames Lobby", ((TextView) view.findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void howToUseShowsFourImagesAndCloseReturns() {
        startApp();
        FrontPage frontPage = (FrontPage) top();
        activity.findViewById(R.id.menu_howToUse).performClick();
        RecyclerView imagesRv = waitForList(R.id.imagesRv);
        // How to use has four images; its close icon returns to the same front page.
        assertEquals(4, imagesRv.getAdapter().getItemCount());
        top().getView().findViewById(R.id.closeIv).performClick();
        waitFor(() -> top() == frontPage);
    }

    @Test
    public void privacyPolicyOpensFromTheDrawerAndCloses() {
        startApp();
        FrontPage frontPage = (FrontPage) top();
        activity.findViewById(R.id.menu_privacy).performClick();
        waitForScreen(PrivacyPolicyFragment.class).getView().findViewById(R.id.closeIv).performClick();
        waitFor(() -> top() == frontPage);
    }

    @Test
    public void rateFallsBackToTheStorePageWithoutAStoreApp() {
        startApp();
        // The rate entry starts a view intent for the store page of the app's package.
        activity.findViewById(R.id.menu_rate).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.prisabex.addon_mod_master_mcpe", store.getDataString());
    }

    @Test
    public void firstFrontPageAsksTheAgeOnceAndItsLinksOpenTheirScreens() {
        // A plain launch keeps the first-start flag, so the age prompt shows. It cannot be
        // cancelled, and its picker starts at 16 within 10 to 80.
        launch();
        AskAgeDialog agePrompt = dialog(AskAgeDialog.class);
        Dialog dialog = agePrompt.getDialog();
        assertFalse(agePrompt.isCancelable());
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        assertEquals(16, picker.getValue());
        assertEquals(10, picker.getMinValue());
        assertEquals(80, picker.getMaxValue());

        TextView privacyTv = dialog.findViewById(R.id.privacyTv);
        // The privacy text holds two links: the first opens the privacy screen, the second a terms
        // bottom sheet that its close icon hides.
        ClickableSpan[] links = ((Spanned) privacyTv.getText()).getSpans(0, privacyTv.length(), ClickableSpan.class);
        links[0].onClick(privacyTv);
        waitForScreen(PrivacyPolicyFragment.class);
        links[1].onClick(privacyTv);
        BottomSheetDialog terms = waitFor(() -> (BottomSheetDialog) ShadowDialog.getLatestDialog());
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.closeIv).performClick();
        assertFalse(terms.isShowing());

        // NumberPicker.setValue does not notify listeners, so the internal setter is called with
        // notify on, as a user scroll would be.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, 21), ClassParameter.from(boolean.class, true));
        // OK saves the chosen age and clears the first-start flag, so the next launch shows no
        // prompt.
        dialog.findViewById(R.id.okBtn).performClick();
        assertEquals(21, UserManager.getUserAge());
        assertFalse(UserManager.getFirstTime());

        launch();
        waitForList(R.id.mainRv);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof AskAgeDialog));
    }

    @Test
    public void theAgePromptOutlivesARecreatedActivity() {
        launch();
        dialog(AskAgeDialog.class);
        // After the activity is recreated the prompt is still shown, and its link works from the
        // new activity.
        activity = controller.recreate().get();
        Dialog dialog = dialog(AskAgeDialog.class).getDialog();
        TextView privacyTv = dialog.findViewById(R.id.privacyTv);
        ((Spanned) privacyTv.getText()).getSpans(0, privacyTv.length(), ClickableSpan.class)[0].onClick(privacyTv);
        waitForScreen(PrivacyPolicyFragment.class);
    }

    @Test
    public void withoutAllFilesAccessTheStorageScreenAsksForItAndComingBackRestarts() {
        setAllFilesAccess(false);
        launch();
        PermissionFragment screen = waitForScreen(PermissionFragment.class);
        waitFor(() -> true);
        // Without access the container holds the permission screen, not a front page list.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.mainRv));

        // Continue opens the all-files access settings for this package and waits for a result.
        screen.getView().findViewById(R.id.continueBtn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:com.prisabex.addon_mod_master_mcpe", settings.getDataString());

        setAllFilesAccess(true);
        // Once access is granted, the result restarts MainActivity and finishes the current one.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // With access granted and the first-start flag cleared, a new launch shows the first page
        // of five packs.
        UserManager.setFirstTime(false);
        launch();
        assertEquals(5, waitForList(R.id.mainRv).getAdapter().getItemCount());
    }
}
