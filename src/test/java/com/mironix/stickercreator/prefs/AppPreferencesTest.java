/*
 * AppPreferences tests in which every value is a string stored in preferences. They check the open
 * counts at which the premium dialog and the rating prompt are due, and the flags that silence
 * them. They also cover one-shot flags that read true once, and the refresh-expiry check against a
 * stored time stamp.
 */
package com.mironix.stickercreator.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dialogsShowOnlyAtTheirOpenCountsUntilTheirFlagIsSet() {
        // Preferences start empty here, so the count is unset and no dialog is due.
        assertFalse(AppPreferences.shouldShowPremiumDialog(context));
        AppPreferences.incrementOpenCount(context);
        // Incrementing from unset stores the count as the string "1".
        assertEquals("1", AppPreferences.getPref(context, "open_count"));

        AppPreferences.putPref(context, "open_count", "17");
        // At 17 the premium dialog is due and the rating is not; one increment to 18 turns it off
        // again, so it is tied to that exact count.
        assertTrue(AppPreferences.shouldShowPremiumDialog(context));
        assertFalse(AppPreferences.shouldShowRating(context));
        AppPreferences.incrementOpenCount(context);
        assertFalse(AppPreferences.shouldShowPremiumDialog(context));

        AppPreferences.putPref(context, "open_count", "22");
        // At 22 the rating is due until "valorated" is "true".
        assertTrue(AppPreferences.shouldShowRating(context));
        AppPreferences.putPref(context, "valorated", "true");
        assertFalse(AppPreferences.shouldShowRating(context));
        AppPreferences.putPref(context, "open_count", "33");
        AppPreferences.putPref(context, "premium_dialog", "true");
        // With "premium_dialog" set to "true", the dialog stays off at 33.
        assertFalse(AppPreferences.shouldShowPremiumDialog(context));
    }

    @Test
    public void oneShotFlagsAreTrueOnlyOnce() {
        // Each consume call returns true the first time and false after it, as it records in
        // preferences that it has been consumed.
        assertTrue(AppPreferences.consumeCopyOldStickers(context));
        assertFalse(AppPreferences.consumeCopyOldStickers(context));
        assertTrue(AppPreferences.consumeRefreshForVersion(context));
        assertFalse(AppPreferences.consumeRefreshForVersion(context));
    }

    @Test
    public void refreshExpiresAtTheStampPlusTheInterval() {
        long day = 24 * 60 * 60 * 1000L;
        AppPreferences.putPref(context, "time_refresh", "" + System.currentTimeMillis());
        // The first call consumes the version flag and is always due.
        assertTrue(AppPreferences.isRefreshTimeExpired(context, day));
        // A fresh stamp inside the interval is not expired.
        assertFalse(AppPreferences.isRefreshTimeExpired(context, day));

        // A stamp a full interval back counts as expired.
        AppPreferences.putPref(context, "time_refresh", "" + (System.currentTimeMillis() - day));
        assertTrue(AppPreferences.isRefreshTimeExpired(context, day));
        AppPreferences.putPref(context, "time_refresh", "");
        // An empty or non-numeric stamp is treated as expired instead of throwing.
        assertTrue(AppPreferences.isRefreshTimeExpired(context, day));
        AppPreferences.putPref(context, "time_refresh", "not a time");
        assertTrue(AppPreferences.isRefreshTimeExpired(context, day));
    }
}
