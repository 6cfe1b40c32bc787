/*
 * Robolectric tests for the PrivacyAndSoundManager that MainUI keeps in its private game field:
 * the consent dialog on first start, its links that load agreement pages, seat voices and effects,
 * and settings kept across a restart. Before each test StubServer is started and a MainUI goes
 * through full setup. A later start() within the same test builds a new activity that reads what
 * the first one saved. awaitVisible bridges the page thread and the main looper by sleeping and
 * idling in turn.
 */
package com.lemon.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import com.lemon.play.majiang.MainUI;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.tencent.tmgp.uuappsmajiang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndSoundManagerTest {
	private MainUI ui;
	private PrivacyAndSoundManager game;

	@Before
	public void startFirstTime() throws Exception {
		// Started before the activity is built, so that page requests made from the consent dialog
		// have a server to reach.
		StubServer.start();
		ui = start();
		game = gameOf(ui);
	}

	private static MainUI start() {
		return Robolectric.buildActivity(MainUI.class).setup().get();
	}

	private static PrivacyAndSoundManager gameOf(MainUI ui) throws Exception {
		// game is private in MainUI, so it is read by reflection; the cast fails if the field
		// holds another type.
		Field f = MainUI.class.getDeclaredField("game");
		f.setAccessible(true);
		return (PrivacyAndSoundManager) f.get(ui);
	}

	private static boolean holds(View v, Class<?> type) {
		if (type.isInstance(v))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (holds(((ViewGroup) v).getChildAt(i), type))
					return true;
		return false;
	}

	private void clickLink(int index) {
		Spanned text = (Spanned) game.hintView.getText();
		// Index 0 opens the user agreement, as the link test checks; onClick is called directly
		// instead of touching the text.
		text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(game.hintView);
	}

	/** Runs the main looper until the page thread's outcome has made v visible. */
	private void awaitVisible(View v) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms sleep, about ten seconds: each sleep gives the page thread
		// time, and each idle runs what it has posted to the main looper.
		for (int i = 0; i < 1000 && v.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, v.getVisibility());
	}

	@Test
	public void agreeingOnFirstStartSavesItAndStartsAdsAndSignIn() throws Exception {
		assertTrue(game.ruleDialog.isShowing());
		assertEquals("我已阅读并同意《用户协议》和《隐私政策》及第三方信息共享清单", game.hintView.getText().toString());
		game.ruleDialog.findViewById(R.id.rule_agree).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(game.ruleDialog.isShowing());
		// Consent is stored as "ysxy" in the preferences named by MainUI.appPackage, which the
		// next start() reads.
		assertTrue(ui.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).getBoolean("ysxy", false));
		assertTrue(holds(ui.getWindow().getDecorView(), UnifiedBannerView.class));
		Dialog signIn = ShadowDialog.getLatestDialog();
		assertTrue(signIn.isShowing());
		assertNotNull(signIn.findViewById(R.id.qqdenglu));
		assertNull(gameOf(start()).ruleDialog); // agreed: no dialog on the next start
	}

	@Test
	public void refusingLeavesTheApp() {
		game.ruleDialog.onBackPressed(); // the back key does not end it
		assertTrue(game.ruleDialog.isShowing());
		assertFalse(ui.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).getBoolean("ysxy", false));
		game.ruleDialog.findViewById(R.id.rule_refuse).performClick();
		assertTrue(ui.isFinishing());
		assertFalse(ui.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).getBoolean("ysxy", false));
	}

	@Test
	public void linkReadsThePageAndGoesBackOrReportsNoNetwork() throws Exception {
		clickLink(0);
		awaitVisible(game.contentView);
		assertTrue(game.hintView.getText().toString().contains("用户协议的占位文本"));
		assertEquals("《用户协议》", game.subtitleView.getText().toString());
		assertEquals(View.GONE, game.agreeLayout.getVisibility());

		game.contentView.performClick();
		awaitVisible(game.agreeLayout);
		assertTrue(game.hintView.getText().toString().startsWith("我已阅读并同意"));
		assertEquals(View.GONE, game.contentView.getVisibility());

		// With no active network, the next link shows an error text and the confirm button instead
		// of a page.
		shadowOf((ConnectivityManager) ui.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		clickLink(1);
		awaitVisible(game.confirmButton);
		assertEquals("网络连接异常，无法正常读取隐私政策和用户协议", game.hintView.getText().toString());
		assertEquals(View.GONE, game.agreeLayout.getVisibility());
	}

	@Test
	public void seatSoundsTakeTheSeatsVoiceAndNothingPlaysWhenOff() {
		PrivacyAndSoundManager g = new PrivacyAndSoundManager();
		g.loadSounds();
		// Loading is expected to be complete on return: the progress count already equals the
		// loaded count.
		assertEquals(g.loadProgress, g.loadedCount);
		ShadowSoundPool pool = shadowOf(g.pool);
		g.soundOpened = 1;
		g.sexes = new int[] {0, 1, 0, 0};
		// Voiced sounds follow the seat's entry in sexes: seat 1 has 1, so index 12 plays v1_12
		// and not v0_12, and seat 0 has 0, so index 35 plays v0_35; index 77 is expected as the
		// shared s77.
		g.playSeatSound(1, 12);
		g.playSeatSound(0, 35);
		g.playSeatSound(1, 77);
		g.playEffect(80);
		g.playMusic(7);
		assertTrue(pool.wasResourcePlayed(R.raw.v1_12));
		assertFalse(pool.wasResourcePlayed(R.raw.v0_12));
		assertTrue(pool.wasResourcePlayed(R.raw.v0_35));
		assertTrue(pool.wasResourcePlayed(R.raw.s77));
		assertTrue(pool.wasResourcePlayed(R.raw.s80));
		assertTrue(pool.wasResourcePlayed(R.raw.m7));

		pool.clearPlayed();
		g.soundOpened = 0;
		g.playSeatSound(1, 12);
		g.playEffect(80);
		g.playMusic(7);
		assertFalse(pool.wasResourcePlayed(R.raw.v1_12));
		assertFalse(pool.wasResourcePlayed(R.raw.s80));
		assertFalse(pool.wasResourcePlayed(R.raw.m7));
	}

	@Test
	public void settingsAndDaysAreKeptAcrossARestart() throws Exception {
		assertEquals(1, game.soundOpened); // defaults, as the Settings screen has them
		assertArrayEquals(new int[] {1, 0, 1, 0}, game.sexes);
		// -1 marks the title screen; reset then picks the saved background, 0 when none was saved
		// and 4 after the save below.
		assertEquals(-1, game.bgIndex);
		game.reset();
		assertEquals(0, game.bgIndex);
		assertFalse(game.isNotSameDay()); // onCreate saved today
		assertTrue(game.isSameDayAsFirstGG());

		game.soundOpened = 0;
		game.sexes = new int[] {0, 1, 1, 0};
		game.bgIndex = 4;
		game.saveSettings();
		PrivacyAndSoundManager again = gameOf(start());
		assertEquals(0, again.soundOpened);
		assertArrayEquals(new int[] {0, 1, 1, 0}, again.sexes);
		assertEquals(-1, again.bgIndex); // title screen
		again.reset();
		assertEquals(4, again.bgIndex);
	}
}
