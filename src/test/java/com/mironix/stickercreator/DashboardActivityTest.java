/*
 * Robolectric tests of DashboardActivity. One launches with flagged packs and checks the featured
 * and recent rows, then that a tap opens StickerPackDetailsActivity. One checks that a fresh start
 * asks for storage permissions, and that "add" creates the local "custom" pack and OK opens the
 * editor on it. One seeds the open count so the rate dialog appears, then checks that OK stores
 * the flag and opens the store link.
 */
package com.mironix.stickercreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.prefs.AppPreferences;
import com.mironix.stickercreator.provider.StickerPack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void sectionsShowFlaggedPacksAndATapOpensDetails() throws Exception {
        // Makes three packs flagged in one column and three in another, which the assertions
        // expect in the featured and recent rows.
        for (int i = 0; i < 3; i++) {
            TestSupport.pack("f" + i, 3, Color.RED, "", "true", "");
            TestSupport.pack("r" + i, 4, Color.BLUE, "", "", "true");
        }
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Runs the work queued on the main looper, so the rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The rows sit inside the first child of each section container.
        ViewGroup featuredRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.llDestacadosContainer)).getChildAt(0);
        assertEquals(3, featuredRow.getChildCount());
        assertEquals("Pack f0", ((TextView) featuredRow.getChildAt(0).findViewById(R.id.tvNameDestacado)).getText().toString());
        assertEquals("3 stickers", ((TextView) featuredRow.getChildAt(0).findViewById(R.id.tvNumDestacado)).getText().toString());
        ViewGroup recentRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.llRecientesContainer)).getChildAt(0);
        assertEquals("4 stickers", ((TextView) recentRow.getChildAt(2).findViewById(R.id.tvNumReciente)).getText().toString());

        // Tapping the third recent item should start the detail screen for "r2", with the up arrow
        // turned on.
        recentRow.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("r2", ((StickerPack) intent.getParcelableExtra("sticker_pack")).identifier);
        assertTrue(intent.getBooleanExtra("show_up_button", false));
    }

    @Test
    public void addOnAFreshInstallMakesTheCustomPackAndOkOpensTheEditor() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // A fresh launch is expected to ask for read and write external storage together.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        activity.findViewById(R.id.rlAddNew).performClick();
        // The "custom" pack must already be stored as local before the dialog's OK is pressed.
        assertTrue(StickerDao.getInstance(activity).getPackById("custom").local);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("custom", ((StickerPack) intent.getParcelableExtra(StickerPack.class.getName())).identifier);
    }

    @Test
    public void rateDialogAtARatingCountStoresTheFlagAndOpensTheStore() {
        // Seeded at 6 so that this launch raises it to 7 and the rate dialog appears.
        AppPreferences.putPref(RuntimeEnvironment.getApplication(), "open_count", "6");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("7", AppPreferences.getPref(activity, "open_count"));

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting stores "valorated" as "true" and opens app_url with ACTION_VIEW.
        assertEquals("true", AppPreferences.getPref(activity, "valorated"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.app_url), store.getDataString());
    }
}
