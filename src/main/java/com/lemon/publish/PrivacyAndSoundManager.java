/*
 * Serves MainUI in three ways: a consent dialog, a SoundPool of named raw clips, and values kept
 * in shared preferences. The dialog's two links download their pages on a worker thread and report
 * to MainUI.instance.dialogHandler through a message code in arg1, with the text in tempText.
 * Clips are played by name only after loadSounds has mapped each name to a sample. Only while
 * soundOpened, set by loadSettings, is nonzero. Most methods go through MainUI.instance, so it
 * must be set first.
 */
package com.lemon.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lemon.play.majiang.MainUI;
import com.tencent.tmgp.uuappsmajiang.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MainUI's consent dialog, sounds and saved settings.
 */
public class PrivacyAndSoundManager {
	public TextView hintView, subtitleView, rootView;
	public Button contentView, confirmButton;
	public LinearLayout agreeLayout;
	public AlertDialog ruleDialog;
	public CharSequence tempText;
	public int soundOpened;
	/**
	 * Voice per seat, 0 or 1, picking the v0_ or v1_ clips; the index matches SEX_KEYS.
	 */
	public int[] sexes = new int[4];
	/**
	 * Stays -1 until reset reads the saved background.
	 */
	public int bgIndex = -1;
	public int loadedCount;
	/**
	 * The total that loadedCount counts up to during loadSounds.
	 */
	public int loadProgress;

	private static final String[] SEX_KEYS = {"key_options_down", "key_options_right", "key_options_up", "key_options_left"};
	final SoundPool pool = new SoundPool.Builder().setMaxStreams(8).build();
	private final Map<String, Integer> sounds = new ConcurrentHashMap<String, Integer>();
	/**
	 * 2 voices × 38 clips + 4 effects + 1 music = 81 names.
	 */
	private final String[] names = new String[81];
	private CharSequence summary;

	public PrivacyAndSoundManager() {
		// res/raw: v<voice>_<id> for ids 1..38 (voice 0 女, 1 男), s<id> for 77..80, m7 the music
		int n = 0;
		for (int v = 0; v < 2; v++)
			for (int i = 1; i <= 38; i++)
				names[n++] = "v" + v + "_" + i;
		for (int i = 77; i <= 80; i++)
			names[n++] = "s" + i;
		// n is 80 here, the last slot.
		names[n] = "m7";
		loadProgress = names.length;
	}

	/** Shows the consent dialog until the user has agreed (preference ysxy). */
	public void setupLinkText(final Activity activity, String title, String tip, int linkColour,
			PrivacyAndSoundManager manager) {
		final SharedPreferences sp = activity.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
		// After consent nothing is inflated, so the view fields stay null.
		if (sp.getBoolean("ysxy", false))
			return;
		View v = activity.getLayoutInflater().inflate(R.layout.rule_dialog, null);
		hintView = v.findViewById(R.id.rule_hint);
		subtitleView = v.findViewById(R.id.rule_subtitle);
		rootView = v.findViewById(R.id.rule_root);
		contentView = v.findViewById(R.id.rule_back);
		confirmButton = v.findViewById(R.id.rule_confirm);
		agreeLayout = v.findViewById(R.id.rule_agree_layout);
		int colour = activity.getResources().getColor(linkColour);
		SpannableString text = new SpannableString(tip);
		// tip must contain each word; otherwise indexOf gives -1 and setSpan rejects the range.
		link(text, "《用户协议》", "userRules.html", colour);
		link(text, "《隐私政策》", "privateRulemajiang.html", colour);
		summary = text;
		hintView.setText(text);
		// Without LinkMovementMethod the ClickableSpans get no taps.
		hintView.setMovementMethod(LinkMovementMethod.getInstance());
		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View view) {
				// Both buttons return to the link text by handing it back through message 4.
				tempText = summary;
				send(4);
			}
		};
		contentView.setOnClickListener(back);
		confirmButton.setOnClickListener(back);
		v.findViewById(R.id.rule_agree).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// commit writes synchronously, so the flag is stored before the game setup below
				// starts.
				sp.edit().putBoolean("ysxy", true).commit();
				ruleDialog.dismiss();
				MainUI.instance.setupAdLayout();
				MainUI.instance.checkLoginAndInit();
			}
		});
		v.findViewById(R.id.rule_refuse).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ruleDialog.dismiss();
				// The flag stays false, so the dialog shows again on the next launch.
				activity.finish();
			}
		});
		// Not cancelable: only agree or refuse can close it.
		ruleDialog = new AlertDialog.Builder(activity).setTitle(title).setView(v).setCancelable(false).create();
		ruleDialog.show();
	}

	private void link(SpannableString text, final String word, final String page, final int colour) {
		// Only the first occurrence of the word becomes a link.
		int i = text.toString().indexOf(word);
		text.setSpan(new ClickableSpan() {
			public void onClick(View widget) {
				readPage(word, "http://updates.example/update/ProtocolComm/" + page);
			}

			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(colour);
			}
		}, i, i + word.length(), 0);
	}

	/** Reads the page off the main thread; tells dialogHandler 1 (failed), 2 (no network) or 3 (read). */
	private void readPage(String word, final String url) {
		subtitleView.setText(word);
		rootView.setText(url);
		rootView.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// Stays 2 unless a connected network is found.
				int result = 2;
				if (isNetworkAvailable(MainUI.instance)) {
					try {
						InputStream in = new URL(url).openStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						// Copies 4096-byte chunks until read returns -1.
						for (int n; (n = in.read(b)) > 0; )
							out.write(b, 0, n);
						in.close();
						// Written on the worker thread; the handler reads it once message 3
						// arrives.
						tempText = Html.fromHtml(out.toString("UTF-8"));
						result = 3;
					} catch (Exception e) {
						result = 1;
					}
				}
				send(result);
			}
		}.start();
	}

	private void send(int arg1) {
		Message m = Message.obtain();
		m.arg1 = arg1;
		MainUI.instance.dialogHandler.sendMessage(m);
	}

	public void loadSounds() {
		Context c = MainUI.instance;
		loadedCount = 0;
		for (String name : names) {
			// getIdentifier finds the raw resource by name; the map keeps the sample id that load
			// returns.
			sounds.put(name, pool.load(c, c.getResources().getIdentifier(name, "raw", c.getPackageName()), 1));
			loadedCount++;
			// Progress is reported after each clip.
			MainUI.instance.updateProgress();
		}
	}

	/** Plays id in the voice of sexes[seat]: 1..34 a tile, 35 碰, 36 吃, 37 杠, 38 胡; 77..79 are not voiced. */
	public void playSeatSound(int seat, int id) {
		// Seat 2 with voice 1 and id 35 gives "v1_35"; id 78 gives "s78".
		play(id < 77 ? "v" + sexes[seat] + "_" + id : "s" + id);
	}

	public void playMusic(int id) {
		play("m" + id);
	}

	public void playEffect(int id) {
		play("s" + id);
	}

	private void play(String name) {
		Integer sound = sounds.get(name);
		// Full volume on both channels, no loop, normal rate; names never loaded are skipped.
		if (soundOpened != 0 && sound != null)
			pool.play(sound, 1, 1, 1, 0, 1);
	}

	/** The Settings screen's preferences. */
	private SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(MainUI.instance);
	}

	public void loadSettings() {
		SharedPreferences sp = settings();
		soundOpened = sp.getBoolean("key_options_voice", true) ? 1 : 0;
		for (int i = 0; i < 4; i++)
			sexes[i] = Integer.parseInt(sp.getString(SEX_KEYS[i], i % 2 == 0 ? "1" : "0"));
		reset();
	}

	public void saveSettings() {
		SharedPreferences.Editor e = settings().edit();
		e.putBoolean("key_options_voice", soundOpened != 0);
		for (int i = 0; i < 4; i++)
			e.putString(SEX_KEYS[i], String.valueOf(sexes[i]));
		e.putString("iBgIndex", String.valueOf(bgIndex)).commit();
	}

	/** Leaves the title screen (-1) for the saved table background. */
	public void reset() {
		bgIndex = Integer.parseInt(settings().getString("iBgIndex", "0"));
	}

	private SharedPreferences days() {
		return MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
	}

	/** Whether the day saved under key is today; saves today under it. */
	private boolean isToday(String key) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		boolean same = today.equals(days().getString(key, ""));
		// Today is saved whatever the result, so a second call on the same day sees a match.
		days().edit().putString(key, today).commit();
		return same;
	}

	public boolean isNotSameDay() {
		// True only on the first call of a calendar day.
		return !isToday("dayLastStart");
	}

	public boolean isSameDayAsFirstGG() {
		return isToday("dayFirstGG");
	}

	public String getSoftUpdate() {
		return days().getString("daySoftUpdate", "");
	}

	public void saveSoftUpdate(String day) {
		days().edit().putString("daySoftUpdate", day).commit();
	}

	public boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active.
		return info != null && info.isConnected();
	}

	/** Shows the error and ends the app when the package is not MainUI.appPackage. */
	public void showSignatureError(int code) {
		if (!MainUI.appPackage.equals(MainUI.instance.getPackageName())) {
			Toast.makeText(MainUI.instance, "应用包名校验失败，即将退出", Toast.LENGTH_LONG).show();
			MainUI.instance.finish();
		}
	}
}
