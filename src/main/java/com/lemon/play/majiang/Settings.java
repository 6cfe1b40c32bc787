/*
 * Builds its screen from the settings XML resource; PreferenceActivity saves each change in the
 * default shared preferences that PrivacyAndSoundManager reads.
 */
package com.lemon.play.majiang;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.tencent.tmgp.uuappsmajiang.R;

/** 设置：声音、各家语音、桌面背景、自动播放激励视频；返回后由MainUI.onActivityResult读取 */
public class Settings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
