/*
 * Robolectric tests of how the dashboard switches between its free and premium layouts. setUp
 * saves three packs flagged premium. Each test launches DashboardActivity and drains the main
 * looper. It then drives a purchase path: the offer dialog, the promo banner, or the
 * purchases-updated broadcast. assertPremium checks the stored flag together with three view
 * visibilities. TestSupport.reset in tearDown clears the singletons and the set filled by
 * IabHelper.ownForTest, so no owned purchase carries into the next test.
 */
package com.mironix.stickercreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mironix.stickercreator.billing.IabHelper;
import com.mironix.stickercreator.dialogs.PromoDialogFragment;
import com.mironix.stickercreator.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void setUp() throws Exception {
        // Three packs p0..p2, each with three yellow stickers and premium set to "true", give the
        // premium section something to list.
        for (int i = 0; i < 3; i++) {
            TestSupport.pack("p" + i, 3, Color.YELLOW, "true", "", "");
        }
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private DashboardActivity start() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // setup() alone leaves work the activity posted to the main looper unrun; idling runs it
        // so assertions see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * For premium=true it expects the flag set, promo banner and ad hidden (GONE) and the premium
     * section shown; for false, exactly the reverse.
     */
    private void assertPremium(DashboardActivity activity, boolean premium) {
        assertEquals(premium, AppPreferences.isPremiumSticker(activity));
        assertEquals(premium ? View.GONE : View.VISIBLE, activity.findViewById(R.id.rlPromo).getVisibility());
        assertEquals(premium ? View.GONE : View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(premium ? View.VISIBLE : View.GONE, activity.findViewById(R.id.llPremium).getVisibility());
    }

    @Test
    public void acceptedOfferFailsUnpaidAndTheUserStaysNonPremium() {
        // The open count is preset before launch; at "2" the launch is expected to show the offer
        // dialog, which is looked up by the fragment's class name used as its tag.
        AppPreferences.putPref(RuntimeEnvironment.getApplication(), "open_count", "2");
        DashboardActivity activity = start();

        DialogFragment offer = (DialogFragment) activity.getFragmentManager().findFragmentByTag(PromoDialogFragment.class.getName());
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No product was made owned, so the positive button's purchase does not go through. The
        // dialog's flag is still stored as "true", and the user stays non-premium.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("true", AppPreferences.getPref(activity, "premium_dialog"));
        assertPremium(activity, false);
    }

    @Test
    public void ownedPremiumIsBoughtAndFillsThePremiumSection() {
        DashboardActivity activity = start();
        assertPremium(activity, false);
        // Marks the "premium" product as owned for IabHelper; reset() clears this after the test.
        IabHelper.ownForTest("premium");

        // Tapping the banner starts the purchase. With the product owned, it is expected to end
        // premium, show the thanks alert and fill the premium container.
        activity.findViewById(R.id.rlPromo).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertPremium(activity, true);
        assertEquals(activity.getString(R.string.thanks_premium),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The first child of the premium container is itself a group; three children are expected,
        // matching the three packs or stickers saved in setUp.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.llPremiumContainer)).getChildAt(0);
        assertEquals(3, row.getChildCount());
    }

    @Test
    public void purchasesUpdatedBroadcastQueriesTheInventoryAgain() {
        DashboardActivity activity = start();
        IabHelper.ownForTest("premium");

        // No click here: the broadcast alone must make the activity query inventory again and pick
        // up the owned product.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();

        assertPremium(activity, true);
    }
}
