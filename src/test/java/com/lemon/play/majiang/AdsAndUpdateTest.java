/*
 * Robolectric tests for the banner and its daily click cap, the reward video reached from the tip
 * and about dialogs, freeing a destroyed screen, the update check, the download-record provider,
 * and the two click counters AdTracker and AdStateManager. Most tests build MainUI through start()
 * and then run the main looper so that posted work finishes before they check views, dialogs or
 * preferences. Within one test, the counts stored in preferences and statics carry over from one
 * screen to the next, so a later screen sees what an earlier one recorded.
 */
package com.lemon.play.majiang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.example.multi.UpdateChecker;
import com.tencent.tmgp.uuappsmajiang.R;

import net.uuapps.ad.AdTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import permissiondialog.AdStateManager;
import permissiondialog.RewardAd;

@RunWith(RobolectricTestRunner.class)
public class AdsAndUpdateTest {
    private static MainUI start() {
        // Sets the consent flag "ysxy" before the activity is built, as MainUITest's launch does.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE)
                .edit().putBoolean("ysxy", true).commit();
        MainUI a = Robolectric.buildActivity(MainUI.class).setup().get();
        // Runs the work that setup() posted, so the banner is already in its container when the
        // tests check it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void bannerShowsAtStartAndGoesAfterTheDaysClickCap() {
        MainUI a = start();
        assertEquals(1, a.adContainer.getChildCount());
        // Each click goes through the banner's listener; after MAX_DAILY_CLICKS (3) clicks the
        // banner comes out of the container.
        for (int i = 0; i < AdTracker.MAX_DAILY_CLICKS; i++)
            a.bannerView.performClick();
        assertEquals(0, a.adContainer.getChildCount());
        // the banner's OnClickListener recorded each click in AdStateManager
        assertEquals(AdTracker.MAX_DAILY_CLICKS, a.ggManager.sessionAdCount);
        // A fresh screen on the same day shows no banner either, because the day's count stays at
        // the cap.
        assertEquals(0, start().adContainer.getChildCount());
    }

    @Test
    public void rewardFromTipRemovesBannerAndAboutShowsNoAdUntil() {
        MainUI a = start();
        // With ads showing, showAdDialog opens a tip whose message is ggManager.tipText1.
        a.showAdDialog();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.ggManager.tipText1, shadowOf(tip).getMessage().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 免除
        // Runs the reward's posted callback before the banner is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.adContainer.getChildCount());
        a.showAboutDialog();
        TextView tv = (TextView) a.aboutDialog.findViewById(R.id.tv_title);
        assertTrue(tv.getText().toString().startsWith("广告状态：免至"));
        a.showAdDialog(); // no tip and no banner inside the ad-free hour
        // The same dialog object is still the latest one, so showAdDialog opened nothing new.
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, a.adContainer.getChildCount());
    }

    @Test
    public void aboutPlaysTheVideoAndTipCancelBringsTheBannerBack() {
        MainUI a = start();
        a.showAboutDialog();
        TextView tv = (TextView) a.aboutDialog.findViewById(R.id.tv_title);
        assertEquals("广告：展示（点击获取免除）", tv.getText().toString());
        // Tapping the title plays the video; once the looper runs, getGGState is 2 and the banner
        // is gone.
        tv.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.ggManager.getGGState());
        assertEquals(0, a.adContainer.getChildCount());
        // Emptying "NoGGDate_Add" ends the ad-free time, so showAdDialog shows its tip again.
        a.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).edit()
                .putString("NoGGDate_Add", "").commit(); // the hour is over
        a.showAdDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.adContainer.getChildCount());
    }

    @Test
    public void aClosedScreenIsLetGoAndTheNextOneGetsItsReward() {
        ActivityController<MainUI> c = Robolectric.buildActivity(MainUI.class).setup();
        c.pause().stop().destroy();
        // Destroying the screen must clear the statics in RewardAd and AdStateManager that held
        // its activity and handler.
        assertNull(RewardAd.activity);
        assertNull(RewardAd.handler);
        assertNull(AdStateManager.activity);
        MainUI a = start();
        // The banner is gone after loadAd on the new screen, so the reward reached this screen and
        // not the destroyed one.
        a.adHelper.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.adContainer.getChildCount());
    }

    private static UpdateChecker checker(Activity a, String xml) {
        // The checker reads the given XML name from the stub server's update path for MainUI's
        // package.
        UpdateChecker up = new UpdateChecker(a);
        up.xmlName = xml;
        up.packageName = MainUI.appPackage;
        up.updateUrl = "http://updates.example/update/";
        return up;
    }

    @Test
    public void updateCheckReadsTheServedFile() throws Exception {
        // Starts the stub HTTP server that serves the update files and leaves missing.xml
        // unserved.
        stubserver.StubServer.start();
        // an earlier screen's 10 s thread would save today's day for this screen first
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getEnclosingClass() == MainUI.class) t.join();
        // Runs whatever those joined threads posted before the new screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        MainUI a = start();
        // updateHandler is private, so reflection is used to reach it and send the message at once
        // instead of waiting ten seconds.
        Field f = MainUI.class.getDeclaredField("updateHandler");
        f.setAccessible(true);
        ((Handler) f.get(a)).sendEmptyMessage(0); // what the 10 s thread sends
        shadowOf(Looper.getMainLooper()).idle();
        // The served file's versionCode 2 and versionName "1.1" land in the "jddanjimajiangd"
        // preferences, and today's yyyyMMdd is kept as the day of the check.
        SharedPreferences sp = a.getSharedPreferences("jddanjimajiangd", Context.MODE_PRIVATE);
        assertEquals(2, sp.getInt("versionCode", 0));
        assertEquals("1.1", sp.getString("versionName", null));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), a.game.getSoftUpdate());
        UpdateChecker up = checker(a, "up_jdmajiang.xml");
        assertTrue(up.isConfigLoaded());
        assertTrue(up.needsUpdate()); // 2 > manifest versionCode 1

        // A name the server does not serve leaves the config unloaded, and the error dialog's
        // message names that file.
        UpdateChecker missing = checker(a, "missing.xml");
        assertFalse(missing.isConfigLoaded());
        missing.showErrorDialog(missing.getErrorMessage(), false);
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(msg, msg.contains("missing.xml"));
    }

    @Test
    public void providerInsertsQueriesUpdatesAndDeletes() {
        // Puts one download record through insert, update, query and delete, all through the
        // content resolver and the provider's URI.
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://jddanjimajiangd/jddanjimajiangd");
        ContentValues v = new ContentValues();
        v.put("path", "a.apk");
        v.put("threadid", 1);
        v.put("downloadlength", 10);
        cr.insert(uri, v);
        v.put("downloadlength", 99);
        // The update matches on both path and threadid, so the single row goes from 10 to 99; the
        // count of 1 shows that no second row was added.
        cr.update(uri, v, "path=? and threadid=?", new String[] {"a.apk", "1"});
        Cursor c = cr.query(uri, new String[] {"downloadlength"}, "path=?", new String[] {"a.apk"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(99, c.getInt(0));
        assertEquals(1, c.getCount());
        c.close();
        // After the delete by path, a query with no filter returns no rows.
        cr.delete(uri, "path=?", new String[] {"a.apk"});
        c = cr.query(uri, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void adTrackerCountsPerDayUpToTheCap() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The stored date 2000-01-01 is never today, so isNoAd restarts the count at 0 instead of
        // reading the stored 99.
        ctx.getSharedPreferences("ad_tracker", Context.MODE_PRIVATE).edit()
                .putString("click_date", "2000-01-01").putInt("click_count", 99).commit();
        assertFalse(AdTracker.isNoAd(ctx)); // a new day starts again
        assertEquals(0, AdTracker.clickCount);
        // With the cap at 3, two saved clicks stay under it and three reach it.
        AdTracker.saveClickCount(ctx, AdTracker.MAX_DAILY_CLICKS - 1);
        assertFalse(AdTracker.isNoAd(ctx));
        AdTracker.saveClickCount(ctx, AdTracker.MAX_DAILY_CLICKS);
        assertTrue(AdTracker.isNoAd(ctx));
    }

    @Test
    public void adStateManagerCapsPerSessionAndDay() {
        // A plain Activity is enough here; the manager keeps its counts in the "caps" preferences.
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        AdStateManager m = AdStateManager.getInstance(act, "caps");
        // Starting from an empty session lets the loop count clicks up to maxSessionAds from zero.
        m.resetSession();
        for (int i = 0; i < m.maxSessionAds; i++) {
            assertTrue(m.canShowAd());
            m.recordClick();
        }
        assertFalse(m.canShowAd());
        m.resetSession(); // a new session, same day: the day's clicks stay
        assertTrue(m.canShowAd());
        assertEquals(m.maxSessionAds, m.todayAdCount);

        SharedPreferences sp = act.getSharedPreferences("caps", Context.MODE_PRIVATE);
        // Writing the day's count as maxDailyAds reaches the daily cap, and getGGState then
        // reports 1.
        sp.edit().putInt("gg_adcount", m.maxDailyAds).commit();
        assertFalse(m.canShowAd());
        assertEquals(1, m.getGGState());
        // An old gg_date makes the stored count belong to a past day, so it restarts at 0.
        sp.edit().putString("gg_date", "2000-01-01").commit();
        assertTrue(m.canShowAd()); // yesterday's clicks no longer count
        assertEquals(0, m.todayAdCount);
    }
}
