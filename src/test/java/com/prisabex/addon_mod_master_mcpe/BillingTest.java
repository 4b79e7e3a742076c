/*
 * Drives the subscription paywall and purchase handling through the running app. A replacement
 * billing client records purchase-flow answers, a purchase recorded for the test leads to
 * acknowledgment and a restart, and connecting to billing sets the VIP and subscribed flags in
 * UserManager to match the owned purchases.
 */
package com.prisabex.addon_mod_master_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.prisabex.addon_mod_master_mcpe.fragments.FrontPage;
import com.prisabex.addon_mod_master_mcpe.fragments.SubscriptionFragment;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The paywall and purchases. */
public class BillingTest extends AppTestBase {

    /**
     * Runs the toolbar menu item's action directly, as a tap on it would, without looking up its
     * view.
     */
    private void tapToolbar(int itemId) {
        ((Toolbar) top().getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void paywallSlidesCycleAndEachButtonLaunchesTheFlowLeavingTheUserUnpaid() {
        startApp();
        FrontPage frontPage = (FrontPage) top();
        List<Integer> answers = new ArrayList<>();
        // The app uses this static client, so swapping it routes each purchase-flow result code
        // into answers.
        MainActivity.billingClient = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> answers.add(result.getResponseCode())).enablePendingPurchases().build();
        tapToolbar(R.id.vip);
        View paywall = waitForScreen(SubscriptionFragment.class).getView();

        SliderView slider = paywall.findViewById(R.id.imageSlider);
        assertEquals(0, slider.getCurrentPagePosition());
        // Three seconds of main-looper time advance the slider by one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, slider.getCurrentPagePosition());

        for (int id : new int[]{R.id.yearlyBtn, R.id.monthlyBtn, R.id.lifeTimeBtn}) {
            paywall.findViewById(id).performClick();
        }
        waitFor(() -> answers.size() == 3);
        // All three flows end cancelled, so neither flag is set.
        assertEquals(3, answers.stream().filter(code -> code == BillingClient.BillingResponseCode.USER_CANCELED).count());
        assertFalse(UserManager.getSubscribedStatus());
        assertFalse(UserManager.getVIPState());

        paywall.findViewById(R.id.restorePurchasesTv).performClick();
        assertEquals("Purchases restored, please restart your app", ShadowToast.getTextOfLatestToast());
        // The close icon lives inside the first slide's view, not in the paywall root.
        slider.getChildAt(0).findViewById(R.id.closeIv).performClick();
        waitFor(() -> top() == frontPage);
    }

    @Test
    public void vipUsersAreToldInsteadOfSeeingThePaywall() {
        startApp();
        // The flag is set after start because the VIP check happens at tap time.
        UserManager.isVIP(true);
        tapToolbar(R.id.vip);
        assertEquals("You are already VIP", ShadowToast.getTextOfLatestToast());
        // One looper pass lets any pending screen change commit before the top screen is checked.
        waitFor(() -> true);
        assertTrue(top() instanceof FrontPage);
    }

    @Test
    public void newPurchaseIsAcknowledgedSubscribesAndRestartsWithoutAds() {
        startApp();
        assertTrue(activity.adView.getAdSize() != null);
        // This is a subscription purchase for the free-trial product. The app acknowledges it,
        // marks the user subscribed, and restarts MainActivity with isSub set to true while
        // finishing the old activity.
        Purchase purchase = BillingClient.recordPurchaseForTest(BuildConfig.FREE_TRIAL, BillingClient.SkuType.SUBS, true);
        waitFor(purchase::isAcknowledged);
        waitFor(UserManager::getSubscribedStatus);
        Intent restart = waitFor(() -> shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("isSub", false));
        assertTrue(activity.isFinishing());

        // Robolectric only records the restart intent, so the new activity is built from it here;
        // its banner then has no ad size.
        activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        waitForList(R.id.mainRv);
        assertNull(activity.adView.getAdSize());
        assertTrue(UserManager.getSubscribedStatus());
    }

    @Test
    public void connectingSetsVipAndSubscribedFromOwnedPurchasesElseClearsThem() {
        // A stale subscribed flag is left in storage; connecting finds no owned purchase and
        // clears it.
        UserManager.getInstance(RuntimeEnvironment.getApplication());
        UserManager.isSubscribed(true);
        startApp();
        waitFor(() -> !UserManager.getSubscribedStatus());
        assertFalse(UserManager.getVIPState());

        // An owned lifetime in-app product sets VIP but leaves subscribed false.
        BillingClient.recordPurchaseForTest(BuildConfig.LIFE_TIME, BillingClient.SkuType.INAPP, false);
        MainActivity.connectToGooglePlayBilling(activity);
        waitFor(UserManager::getVIPState);
        assertFalse(UserManager.getSubscribedStatus());
    }
}
