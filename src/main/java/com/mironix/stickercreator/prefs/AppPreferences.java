/*
 * Stores app settings as strings and booleans in one private SharedPreferences file, and works out
 * from them when to show the premium and rating prompts. incrementOpenCount keeps a launch counter
 * as a decimal string under "open_count". shouldShowPremiumDialog and shouldShowRating compare
 * that counter against fixed tables, but each returns false once a non-empty string sits under its
 * own flag key. The consume methods return true on their first call on a fresh file and store
 * false for later calls. isRefreshTimeExpired combines one of those one-shot flags with a stored
 * timestamp.
 */
package com.mironix.stickercreator.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AppPreferences {
    // Open counts at which the premium dialog and the rating request are shown
    private static final int[] PREMIUM_COUNTS = { 3, 17, 33, 60 };
    private static final int[] RATING_COUNTS = { 6, 22, 37, 66 };

    public static void putPref(Context context,String key, String value)
    {
        // commit() writes synchronously, so the value is stored by the time putPref returns.
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putString(key, value);
        e.commit();
    }



    public static String getPref(Context context,String key)
    {
        // A missing key reads as the empty string, which every caller here treats as "unset".
        return getPrefs(context).getString(key, "");
    }

    public static SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences("Stickers_amm_prefs",
                Context.MODE_PRIVATE);

    }

    public static boolean shouldShowPremiumDialog(Context context)
    {
        String count = AppPreferences.getPref(context,"open_count");
        String dialog = AppPreferences.getPref(context,"premium_dialog");

        // A non-empty "premium_dialog" value turns the dialog off whatever the count is. A stored
        // count that is not a decimal integer makes parseInt throw NumberFormatException.
        if(count!=null&&count.length()>0&&(dialog==null||dialog.length()==0)) {
            return contains(Integer.parseInt(count), PREMIUM_COUNTS);
        }

        return false;
    }


    public static boolean shouldShowRating(Context context)
    {
        String count = AppPreferences.getPref(context,"open_count");
        String dialog = AppPreferences.getPref(context,"valorated");

        // The same rule as the premium check, gated by the "valorated" key and checked against
        // RATING_COUNTS.
        if(count!=null&&count.length()>0&&(dialog==null||dialog.length()==0)) {
            return contains(Integer.parseInt(count), RATING_COUNTS);
        }

        return false;
    }


    public static void incrementOpenCount(Context context)
    {
        String count = AppPreferences.getPref(context,"open_count");
        int openCount = 0;
        if(count!=null&&count.length()>0) {
            openCount = Integer.parseInt(count);
        }
        // Starts from 0 when nothing is stored, so the first call stores "1" and the third stores
        // "3", which matches the first premium count.
        openCount++;

        AppPreferences.putPref(context, "open_count", openCount + "");
    }



    /**
     * Linear scan that returns on the first equal element, so an empty array gives false.
     */
    public static boolean contains(int key, int[] array)
    {
        for(int i=0; i<array.length;i++)
        {
            if(key==array[i])
            {
                return true;
            }
        }
        return false;
    }

    public static boolean consumeRefreshForVersion(Context context)
    {
        // The default of true makes the first read on a fresh file return true. Writing false
        // makes every later call return false until the key is removed.
        boolean ret = AppPreferences.getPrefs(context).getBoolean(
                "refres_for_version_a", true);
        if (ret) {
            AppPreferences.getPrefs(context)
                    .edit().putBoolean("refres_for_version_a", false)
                    .commit();
        }
        return ret;
    }

    public static boolean consumeCopyOldStickers(Context context)
    {
        boolean ret = AppPreferences.getPrefs(context).getBoolean(
                "copi_old_stickers", true);
        if (ret) {
            AppPreferences.getPrefs(context)
                    .edit().putBoolean("copi_old_stickers", false)
                    .commit();
        }
        return ret;
    }

    public static void setPremiumSticker(Context context, boolean premium) {
        AppPreferences.getPrefs(context)
                .edit().putBoolean("premium_stck", premium)
                .commit();
    }

    public static boolean isPremiumSticker(Context context) {

        return AppPreferences.getPrefs(context).getBoolean(
                "premium_stck", false);
    }

    public static void setCropTutorialShown(Context context, boolean shown) {
        AppPreferences.getPrefs(context).edit().putBoolean("crop_tutorial", shown).commit();
    }

    public static boolean isCropTutorialShown(Context context) {
        return AppPreferences.getPrefs(context).getBoolean("crop_tutorial", false);
    }

    /**
     * Returns true if the one-shot version flag was still set (this consumes it), if no
     * "time_refresh" is stored, or if parsing throws. Otherwise it returns true once now is at or
     * past stored + howmuchMillis. For example, stored 1000 with howmuchMillis 500 counts as
     * expired from time 1500 onward, because a date of exactly 1500 is not before 1500.
     */
    public static boolean isRefreshTimeExpired(Context context, long howmuchMillis) {
        try {
            if (consumeRefreshForVersion(context))
                return true;
            String time = getPref(context, "time_refresh");
            if (time != null && time.length() > 0) {
                long val = Long.parseLong(time) + howmuchMillis;
                Date date = new Date(val);
                return !new Date().before(date);
            }
            else {
                return true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

}
