/*
 * Robolectric tests that take MainUI from its title screen into a game and then exercise the popup
 * menu, the about dialog and the back key. Each test starts from the activity that
 * MainUITest.launch returns. Helpers tap the panel, sign in through YSDKApi, pick menu items and
 * press back, and the tap and menu helpers idle the main looper afterwards. Screens that MainUI
 * starts are captured as intents and built as their own activities so their contents can be
 * checked.
 */
package com.lemon.play.majiang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.tencent.tmgp.uuappsmajiang.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import permissiondialog.RuleActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	MainUI ui;

	@Before
	public void start() throws Exception {
		ui = MainUITest.launch();
	}

	/**
	 * Runs every task queued on the main looper; without it, work that MainUI posts after a touch
	 * or click would not yet have happened when a test asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the title screen's start box. */
	void tapStart() {
		PanelView p = ui.panelView;
		// The coordinates are fractions of the panel size (half its width, 80% of its height), so
		// the tap lands on the same spot on any screen size; only ACTION_DOWN is sent.
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				p.panelWidth * 0.5f, p.panelHeight * 0.8f, 0));
		idle();
	}

	void startSignedIn() {
		// The stub records WX as the platform and notifies its listener at once, so the player is
		// already signed in when the tap arrives.
		YSDKApi.login(ePlatform.WX);
		tapStart();
	}

	void pickMenu(int id) {
		ui.menuButton.performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's item listener directly with the item found by id instead of clicking a
		// view; an id the menu lacks would hand the listener null.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
		idle();
	}

	AlertDialog backKey() {
		ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String label(AlertDialog d, int which) {
		View b = d.getButton(which);
		// AlertDialog hides any button it was given no text for, so null here means the dialog has
		// no such button.
		return b.getVisibility() == View.VISIBLE ? ((android.widget.Button) b).getText().toString() : null;
	}

	@Test
	public void settingsChangedInSettingsScreenAreAppliedOnReturn() {
		startSignedIn();
		pickMenu(R.id.menu_test);
		IntentForResult started = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(Settings.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);

		// The captured intent is turned into a real Settings activity so its preferences can be
		// changed as a player would change them.
		Settings s = Robolectric.buildActivity(Settings.class, started.intent).setup().get();
		CheckBoxPreference voice = (CheckBoxPreference) s.findPreference("key_options_voice");
		ListPreference down = (ListPreference) s.findPreference("key_options_down");
		ListPreference right = (ListPreference) s.findPreference("key_options_right");
		assertTrue(voice.isChecked());
		assertEquals("1", down.getValue());
		assertEquals("0", right.getValue());
		voice.setChecked(false);
		down.setValue("0");
		right.setValue("1");
		((ListPreference) s.findPreference("iBgIndex")).setValue("3");
		((CheckBoxPreference) s.findPreference("pre_keyad")).setChecked(true);
		s.finish();
		// The result arrives as cancelled with no data, yet the asserts below expect every change
		// to be applied, so MainUI must take them from the stored preferences on return.
		shadowOf(ui).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

		assertEquals(0, ui.game.soundOpened);
		// key_options_down sets seat 0 and key_options_right sets seat 1: their defaults "1" and
		// "0" give {1,0,1,0}, and after setting them to "0" and "1" the array reads {0,1,1,0},
		// with seats 2 and 3 unchanged.
		assertArrayEquals(new int[] {0, 1, 1, 0}, ui.game.sexes);
		assertEquals(3, ui.game.bgIndex);
		assertTrue(ui.ggManager.IsAutoVideoAd());
	}

	@Test
	public void aboutDialogOpensEachAgreementPageWithItsUrlAndTitle() {
		startSignedIn();
		String[][] pages = {
				{"用户协议", "http://updates.example/update/ProtocolComm/userRules.html"},
				{"隐私政策", "http://updates.example/update/ProtocolComm/privateRulemajiang.html"}};
		int[] rows = {R.id.yonghuxieyie, R.id.yinsizhengce};
		for (int i = 0; i < 2; i++) {
			pickMenu(R.id.about);
			ui.aboutDialog.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(ui).getNextStartedActivity();
			assertEquals(RuleActivity.class.getName(), intent.getComponent().getClassName());
			RuleActivity rule = Robolectric.buildActivity(RuleActivity.class, intent).setup().get();
			assertEquals(pages[i][0], rule.getTitle().toString());
			// The page's WebView is expected as the first child of the content frame.
			WebView web = (WebView) ((ViewGroup) rule.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(pages[i][1], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void titleTapAsksForConsentThenSignsInThenStartsAGame() {
		View row = ui.findViewById(R.id.yuedu);
		// Kept so the test can show that the first tap, made without consent, opens no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		tapStart();
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals("请先同意隐私政策", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertFalse(ui.isLoggedIn());

		ui.findViewById(R.id.yueducheck).performClick();
		tapStart();
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		login.findViewById(R.id.qqdenglu).performClick();
		assertTrue(ui.isLoggedIn());

		tapStart();
		assertEquals(View.VISIBLE, ui.menuButton.getVisibility());
		assertEquals(View.GONE, row.getVisibility());
		assertFalse(ui.GetbOver());
	}

	@Test
	public void backKeyOffersHideInARoundAndPlainExitOutOfOne() {
		startSignedIn();
		AlertDialog d = backKey();
		assertEquals("放弃并退出", label(d, DialogInterface.BUTTON_POSITIVE));
		assertEquals("取消", label(d, DialogInterface.BUTTON_NEUTRAL));
		assertEquals("隐藏", label(d, DialogInterface.BUTTON_NEGATIVE));
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Hide sends the app to the home screen through a HOME intent and leaves the activity
		// running.
		assertTrue(shadowOf(ui).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(ui.isFinishing());

		ui.Over();
		d = backKey();
		assertEquals("您确定要退出吗？", shadowOf(d).getMessage().toString());
		assertEquals("退出", label(d, DialogInterface.BUTTON_POSITIVE));
		assertEquals("取消", label(d, DialogInterface.BUTTON_NEGATIVE));
		assertNull(label(d, DialogInterface.BUTTON_NEUTRAL));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ui.isFinishing());
	}
}
