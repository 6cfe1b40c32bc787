package com.lemon.play.majiang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.uuappsmajiang.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** The start, a whole round and a win's result dialog, through MainUI and PanelView as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class MainUITest {
	MainUI ui;
	PanelView pv;

	@Before
	public void start() throws Exception {
		ui = launch();
		pv = ui.panelView;
	}

	/** MainUI on its title screen after loading, with consent given and nobody signed in. */
	static MainUI launch() throws Exception {
		return launch(-1);
	}

	/** As above, with the state the engine keeps from an earlier screen (-1 none). */
	static MainUI launch(int state) throws Exception {
		StubServer.start(); // for the update check MainUI makes ten seconds after it starts
		// Nobody is signed in at launch; startRound signs in.
		YSDKApi.logout();
		RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE)
				.edit().putBoolean("ysxy", true).commit();
		ActivityController<MainUI> c = Robolectric.buildActivity(MainUI.class);
		c.get().SetState(state); // the engine and PanelView's statics outlive earlier activities
		// The static may still be set by an earlier test.
		PanelView.busy = false;
		MainUI ui = c.setup().get();
		// This waits up to 400 × 25 ms, 10 s, for loading to end.
		for (int i = 0; i < 400 && ui.progressDialog.isShowing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return ui;
	}

	void step(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// After the clock advances, the panel draws once, as a frame would.
		pv.draw(new Canvas(Bitmap.createBitmap(pv.panelWidth, pv.panelHeight, Bitmap.Config.ARGB_8888)));
	}

	/** A tap dispatched as the window does: the panel sees the release only if it took the press. */
	void tap(int x, int y) {
		View root = (View) pv.getParent();
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	void tapButton(int slot) {
		// Slot centre x is buttonStartX + slot × (size + gap) + size / 2: with start 100, size 60
		// and gap 10, slot 3 is at 340.
		tap(pv.buttonStartX + slot * (pv.buttonSize + pv.buttonGap) + pv.buttonSize / 2, pv.buttonY + pv.buttonSize / 2);
	}

	/** Signs in and taps the title's start box: the round begins with the dice. */
	void startRound() {
		YSDKApi.login(ePlatform.QQ);
		// The start box sits mid-width at 8/10 of the panel's height.
		tap(pv.panelWidth / 2, pv.panelHeight * 8 / 10);
		assertNotEquals(-1, ui.game.bgIndex);
		assertEquals(2, pv.gameState);
	}

	/** Starts a round whose dice come to 0 and whose wall holds just these tiles (EngineHooks.setWall). */
	void arrange(String wall) {
		startRound();
		for (int i = 0; i < 20 && pv.gameState != 4; i++) {
			step(100);
		}
		// Dice of 0 match SetSezi(0), as EngineHooks.deal uses.
		pv.dice1Value = pv.dice2Value = 0;
		ui.SetSezi(0);
		// Unlike deal, the wall goes in as given: four 13-tile hands, then the draws.
		EngineHooks.setWall(EngineHooks.tiles(wall));
		// Waits until the computers' steps finish and it is your turn.
		for (int i = 0; i < 20 && (pv.aiStepRunning || ui.GetnActive() != 0); i++) {
			step(200);
		}
	}

	String resultText() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = d.findViewById(R.id.ying);
			if (v != null) {
				// Winner's line, "|", then the first loser's line.
				return ((TextView) v).getText() + "|" + ((TextView) d.findViewById(R.id.shu0)).getText();
			}
		}
		return null;
	}

	@Test
	public void startShowsTheTitleScreenAfterLoading() {
		assertEquals(100, ui.calcProgress());
		assertFalse(ui.progressDialog.isShowing());
		assertEquals(-1, ui.game.bgIndex);
		assertEquals(1, pv.gameState);
		assertEquals(View.GONE, ui.menuButton.getVisibility());
		assertNotNull(pv.wordBitmap);
	}

	@Test
	public void aScreenMadeAgainWhileTheEngineKeepsItsStateLoadsAndPlays() throws Exception {
		ui = launch(pv.gameState); // the title's state, as onDestroy leaves it
		pv = ui.panelView;
		assertEquals(100, ui.calcProgress());
		startRound();
		step(2000);
		assertNotNull(pv.bottomTileImages[0]);
	}

	@Test
	public void aRoundPlaysToItsEndByTouch() {
		startRound();
		for (int i = 0; i < 400 && !ui.resultShowing; i++) {
			step(800);
			// Once the round is over, only the result dialog is awaited.
			if (ui.GetbOver()) {
				continue;
			}
			if (pv.canHu) {
				tapButton(3);
			} else if (pv.canAnyAction) {
				tapButton(5);
			} else if (ui.GetnActive() == 0 && ui.GetwjState(0) == 1 && !ui.GetHasInTinged()) {
				// The drawn tile sits 8 px past the 13 hand tiles; this taps its centre.
				tap(pv.handStartX + pv.tileWidth * 13 + 8 + pv.tileWidth / 2, pv.handStartY + pv.tileHeight / 2);
			}
		}
		assertTrue(ui.resultShowing);
		assertTrue(ui.GetbOver());
		assertNotNull(resultText());
	}

	@Test
	public void aWinOnOwnDrawShowsItsFansAndScores() {
		arrange("123m456m789m234s5s" + "1111p2222p3333p4z" + "5555p6666p7777p4z" + "8888p9999p1111z2z" + "5s");
		tapButton(3);
		assertTrue(ui.resultShowing);
		assertEquals(0, ui.GetnWhoHu());
		String text = resultText();
		assertTrue(text, text.startsWith("赢家　　您得分数:("));
		assertTrue(text, text.contains("清龙 16番"));
		// A win scores 30 per fan and 下家 pays 10 per fan: "(960)" is 32 fans and "(-320)".
		int fans = Integer.parseInt(text.substring(text.indexOf('(') + 1, text.indexOf(')'))) / 30;
		assertTrue(text, text.contains("输家　　下家得分数:(" + -10 * fans + ")"));
		// Scores are saved under MaJiangeScore0 and onward.
		assertEquals(ui.scores[0], ui.getSharedPreferences(MainUI.appPackage, 0).getInt("MaJiangeScore0", 0));
	}

	@Test
	public void aWallRunOutShowsNoWinnerAndKeepsTheScores() {
		int before = ui.scores[1];
		arrange("13579m13579s135p" + "111222333444z5z" + "222444666888m5z" + "222444666888s6z" + "7p");
		tap(pv.handStartX + pv.tileWidth * 13 + 8 + pv.tileWidth / 2, pv.handStartY + pv.tileHeight / 2);
		for (int i = 0; i < 10 && !ui.resultShowing; i++) {
			step(800);
		}
		assertTrue(ui.resultShowing);
		assertEquals(-1, ui.GetnWhoHu());
		// With no winner, both lines are empty.
		assertEquals("", resultText().replace("|", ""));
		assertEquals(before, ui.scores[1]);
	}

	@Test
	public void aChiAmongTwoRunsIsChosenByTouchingATile() {
		// you discard 西; 上家 then discards 5万 to your 3, 4 and 6万
		arrange("346m123456s789p1z" + EngineTest.S1 + EngineTest.S2 + EngineTest.S3 + "3z" + "5m4z5m");
		tap(pv.handStartX + pv.tileWidth * 13 + 8 + pv.tileWidth / 2, pv.handStartY + pv.tileHeight / 2);
		for (int i = 0; i < 10 && !pv.canChi; i++) {
			step(800);
		}
		tapButton(0);
		assertTrue(ui.GetbSelect());
		// Hand slot 2 is the 6万, which picks the run 4-5-6万.
		tap(pv.handStartX + pv.tileWidth * 2 + pv.tileWidth / 2, pv.handStartY + pv.tileHeight / 2);
		assertFalse(ui.GetbSelect());
		int[] hand = new int[13];
		ui.GetPaiInHand(0, hand);
		assertEquals(3, ui.GetPaiStart(0));
		assertEquals("[3, 4, 5]", java.util.Arrays.toString(java.util.Arrays.copyOf(hand, 3)));
	}
}
