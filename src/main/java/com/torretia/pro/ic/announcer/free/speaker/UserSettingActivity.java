/*
 * Shows the caller-name speaker preferences from the user_settings resource. The framework stores
 * each change in the default shared preferences.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Caller-name speaker settings screen built from user_settings: the keys Myservice and
 * SMSReceiver read.
 */
public class UserSettingActivity extends PreferenceActivity {

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.user_settings);
	}
}
