package net.uuapps.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Counts the day's banner clicks in preferences; once they reach MAX_DAILY_CLICKS no banner
 * shows for the rest of that day.
 */
public class AdTracker {
    public static final int MAX_DAILY_CLICKS = 3;
    /**
     * Only refreshDate sets this, so it lags behind saveClickCount until the next isNoAd or
     * refreshDate.
     */
    public static int clickCount = 0;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_tracker", Context.MODE_PRIVATE);
    }

    /** Loads today's count; a new day starts it again at 0. */
    public static void refreshDate(Context context) {
        SharedPreferences sp = prefs(context);
        // The day turns at midnight in the default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(sp.getString("click_date", ""))) {
            clickCount = sp.getInt("click_count", 0);
        } else {
            clickCount = 0;
            sp.edit().putString("click_date", today).putInt("click_count", 0).apply();
        }
    }

    /**
     * Leaves click_date alone, so the count belongs to whichever day was stored last.
     */
    public static void saveClickCount(Context context, int count) {
        prefs(context).edit().putInt("click_count", count).apply();
    }

    public static boolean isNoAd(Context context) {
        refreshDate(context);
        return clickCount >= MAX_DAILY_CLICKS;
    }
}
