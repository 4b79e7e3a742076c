/*
 * Drives the front page end to end against the backend's fixed pack data: start-up, category taps,
 * paging by scrolling, the sort menu, search and drawer navigation. Each test starts the app, acts
 * on real views (chips, menu items, the search field, drawer entries), then waits until the screen
 * shows the expected rows before asserting them. Several actions replace the front page with a new
 * instance, so tests take the top screen's view again after them instead of keeping the old one.
 * The helpers below cover finding the toolbar, scrolling a list until its pages are loaded, and
 * opening search.
 */
package com.prisabex.addon_mod_master_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.fragments.FrontPage;
import com.prisabex.addon_mod_master_mcpe.fragments.LatestFragment;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Start, categories, paging, sorting, search and navigation. */
public class FrontPageTest extends AppTestBase {

    /**
     * First page of the Mobs category in newest-first order, five rows. It is the state at
     * start-up and also the state a cleared search must return to.
     */
    private static final List<String> MOBS_LATEST = Arrays.asList("Robot Companions", "Goblin Camps",
            "Ocean Monsters", "Horse Armor Plus", "Dragon Eggs");

    /**
     * Looks the toolbar up on whatever screen is on top now, so after a sort or search has rebuilt
     * the front page it finds the new toolbar, not a detached one.
     */
    private Toolbar toolbar() {
        return top().getView().findViewById(R.id.toolbar);
    }

    /** Scrolls the list to its last row until it has at least rows rows, then a few times more. */
    private static void scrollToTheEnd(RecyclerView list, int rows) {
        // The scroll is repeated on every check because a further page is asked for only when the
        // last row comes into view. Example with five rows per page and rows = 12: 5 rows, then
        // 10, then 12, and the wait ends.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= rows;
        });
        // Three more scrolls after the target count give the list the chance to ask for yet
        // another page. The callers then compare the whole list, so a page loaded too many or
        // twice shows up as extra rows.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> true);
        }
    }

    /** Starts the app and taps the search item: the front page is built again with its search bar. */
    private View openSearch() {
        startApp();
        FrontPage before = (FrontPage) top();
        // Comparing against the earlier instance matters because the search action builds a new
        // front page; the old one's view has no visible search bar.
        toolbar().getMenu().performIdentifierAction(R.id.search, 0);
        waitFor(() -> top() != before && top().getView() != null);
        return top().getView();
    }

    @Test
    public void startShowsCategoriesAndFirstCategoryLatestPacksWithBanner() {
        RecyclerView mainRv = startApp();
        RecyclerView strip = top().getView().findViewById(R.id.horizontalRv);

        assertEquals(Arrays.asList("Mobs", "Furniture", "Maps"), rowTexts(strip, R.id.catTv));
        assertEquals(MOBS_LATEST, rowTexts(mainRv, R.id.itemTitleTv));
        // The fifth row is Dragon Eggs; its downloads field shows the value "640".
        assertEquals("640", rowTexts(mainRv, R.id.downloadsTv).get(4));
        // Category id 1 is Mobs, the first chip, which start-up selects and saves.
        assertEquals(1, UserManager.getSelectedCatId());
        assertNotNull(activity.adView.getAdSize());
        assertEquals(View.VISIBLE, MainActivity.mShimmerBannerContainer.getVisibility());
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
    }

    @Test
    public void categoryTapSavesItHighlightsItAndListsEachOfItsPacksOnceNewestFirst() {
        startApp();
        RecyclerView strip = top().getView().findViewById(R.id.horizontalRv);
        // Child 1 of the chip strip is Furniture.
        strip.getChildAt(1).performClick();

        // The list is looked up again on each check and returned only once it shows a Furniture
        // pack; until then the check yields null and the wait goes on.
        RecyclerView mainRv = waitFor(() -> {
            RecyclerView list = top().getView().findViewById(R.id.mainRv);
            return rowTexts(list, R.id.itemTitleTv).contains("Toy Box") ? list : null;
        });
        assertEquals(Arrays.asList("Toy Box", "Office Desk Pack", "Bathroom Set", "Lamps and Lights",
                "Garden Furniture"), rowTexts(mainRv, R.id.itemTitleTv));
        assertEquals(2, UserManager.getSelectedCatId());
        // The selected chip's label goes to full opacity, while the others stay at 0.6.
        waitFor(() -> ((TextView) strip.getChildAt(1).findViewById(R.id.catTv)).getAlpha() == 1f);
        assertEquals(0.6f, ((TextView) strip.getChildAt(0).findViewById(R.id.catTv)).getAlpha(), 0.001f);

        // Furniture has eight packs, so one full page of five plus three; comparing the exact list
        // proves each pack shows once and nothing repeats across the page boundary.
        scrollToTheEnd(mainRv, 8);
        assertEquals(Arrays.asList("Toy Box", "Office Desk Pack", "Bathroom Set", "Lamps and Lights",
                "Garden Furniture", "Castle Decor", "Modern Kitchen", "Furniture Pack"),
                rowTexts(mainRv, R.id.itemTitleTv));
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheLast() {
        RecyclerView mainRv = startApp();
        // Mobs has twelve packs: two pages of five and a last page of two, after which scrolling
        // must add nothing.
        scrollToTheEnd(mainRv, 12);
        assertEquals(Arrays.asList("Robot Companions", "Goblin Camps", "Ocean Monsters", "Horse Armor Plus",
                "Dragon Eggs", "Friendly Villagers", "Mutant Creatures", "Dinosaur World", "Ice Dragon Add-on",
                "Pet Wolves Plus", "Zombie Apocalypse", "Dragon Mounts"), rowTexts(mainRv, R.id.itemTitleTv));
    }

    @Test
    public void sortByViewsSavesTheModeAndRebuildsTheFrontPage() {
        startApp();
        FrontPage before = (FrontPage) top();
        toolbar().getMenu().performIdentifierAction(R.id.menu_views, 0);

        // The views sort rebuilds the front page, so the test waits for a new instance with a view
        // before reading its list.
        waitFor(() -> top() != before && top().getView() != null);
        RecyclerView mainRv = waitForList(R.id.mainRv);
        assertEquals("views", UserManager.getOrderMode());
        assertEquals(Arrays.asList("Dragon Eggs", "Zombie Apocalypse", "Dinosaur World", "Ice Dragon Add-on",
                "Robot Companions"), rowTexts(mainRv, R.id.itemTitleTv));

        // A category tap keeps the order, from its first page on.
        ((RecyclerView) top().getView().findViewById(R.id.horizontalRv)).getChildAt(1).performClick();
        // In views order Furniture starts with Lamps and Lights, unlike the newest-first order
        // above, which shows the tap kept the saved mode.
        RecyclerView furniture = waitFor(() -> {
            RecyclerView list = top().getView().findViewById(R.id.mainRv);
            return rowTexts(list, R.id.itemTitleTv).contains("Lamps and Lights") ? list : null;
        });
        scrollToTheEnd(furniture, 8);
        assertEquals(Arrays.asList("Lamps and Lights", "Furniture Pack", "Toy Box", "Castle Decor", "Modern Kitchen",
                "Office Desk Pack", "Garden Furniture", "Bathroom Set"), rowTexts(furniture, R.id.itemTitleTv));
    }

    @Test
    public void aSortReplyThatArrivesInTheBackgroundShowsWhenTheAppComesBack() {
        startApp();
        FrontPage before = (FrontPage) top();
        // The sort request is held back so its reply can be released at a chosen moment.
        List<Runnable> held = holdCalls("getCategoryPackWithOrder", args -> true);
        toolbar().getMenu().performIdentifierAction(R.id.menu_downloads, 0);
        waitFor(() -> held.size() == 1);

        // The activity is paused and stopped before the reply is released, so the reply comes
        // while the app is in the background. After start and resume the rebuilt front page must
        // appear, in downloads order.
        controller.pause().stop();
        held.get(0).run();
        controller.start().resume();
        waitFor(() -> top() != before && top().getView() != null);
        assertEquals(Arrays.asList("Dragon Eggs", "Ice Dragon Add-on", "Zombie Apocalypse", "Goblin Camps",
                "Friendly Villagers"), rowTexts(waitForList(R.id.mainRv), R.id.itemTitleTv));
    }

    @Test
    public void searchListsMatchingPacksAndClearingRestoresTheCategory() {
        View page = openSearch();
        // A front page opened from search shows its search bar container.
        assertEquals(View.VISIBLE, page.findViewById(R.id.searchLinearContainer).getVisibility());

        ((EditText) page.findViewById(R.id.searchEd)).setText("dragon");
        RecyclerView mainRv = page.findViewById(R.id.mainRv);
        // Four packs match "dragon", across more than one category (Dragon Castle Map is not a
        // Mobs pack).
        waitFor(() -> rowTexts(mainRv, R.id.itemTitleTv).size() == 4);
        assertEquals(Arrays.asList("Dragon Mounts", "Ice Dragon Add-on", "Dragon Eggs", "Dragon Castle Map"),
                rowTexts(mainRv, R.id.itemTitleTv));

        // Clearing the text hides the clear icon and puts back the selected category's first page.
        // Paging must also work again: the twelfth row is the same Dragon Mounts as in the paging
        // test.
        page.findViewById(R.id.removeTextIv).performClick();
        waitFor(() -> true);
        assertEquals(MOBS_LATEST, rowTexts(mainRv, R.id.itemTitleTv));
        assertEquals(View.GONE, page.findViewById(R.id.removeTextIv).getVisibility());
        scrollToTheEnd(mainRv, 12);
        assertEquals("Dragon Mounts", rowTexts(mainRv, R.id.itemTitleTv).get(11));
    }

    @Test
    public void searchShowsOnlyTheReplyToTheNewestTextAndOutlivesAnErrorStatus() {
        View page = openSearch();
        EditText searchEd = page.findViewById(R.id.searchEd);
        RecyclerView mainRv = page.findViewById(R.id.mainRv);
        // Only the request for the first text, "o", is held; the one for "ocean" goes through and
        // shows first.
        List<Runnable> older = holdCalls("getSearchedPack", args -> "o".equals(args[1]));
        searchEd.setText("o");
        searchEd.setText("ocean");
        waitFor(() -> rowTexts(mainRv, R.id.itemTitleTv).equals(Arrays.asList("Ocean Monsters")));
        // Releasing the older "o" reply after "ocean" has shown must not replace the list.
        older.get(0).run();
        assertEquals(Arrays.asList("Ocean Monsters"), rowTexts(mainRv, R.id.itemTitleTv));

        // With the server answering errors, the "oceans" reply is an error status, and the list
        // must keep the last good result.
        serverAnswersErrors();
        List<Runnable> failing = holdCalls("getSearchedPack", args -> true);
        searchEd.setText("oceans");
        failing.get(0).run();
        assertEquals(Arrays.asList("Ocean Monsters"), rowTexts(mainRv, R.id.itemTitleTv));
    }

    @Test
    public void logoOpensTheDrawerAndHomeAndBackCloseTheTopScreen() {
        startApp();
        FrontPage frontPage = (FrontPage) top();
        // Tapping the logo opens the drawer at the start edge.
        top().getView().findViewById(R.id.logoIv).performClick();
        waitFor(() -> {
            // The drawer slides on drawn frames, which the host gives here.
            MainActivity.drawerLayout.computeScroll();
            return MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START);
        });

        // Latest is added on top of the front page as one back-stack entry; Home then returns to
        // the very same front page instance.
        activity.findViewById(R.id.menu_latest).performClick();
        waitForScreen(LatestFragment.class);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.findViewById(R.id.menu_home).performClick();
        waitFor(() -> top() == frontPage);

        activity.findViewById(R.id.menu_latest).performClick();
        waitForScreen(LatestFragment.class);
        // Back pops Latest; the back stack is empty again and the activity stays open.
        activity.onBackPressed();
        waitFor(() -> top() == frontPage);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }
}
