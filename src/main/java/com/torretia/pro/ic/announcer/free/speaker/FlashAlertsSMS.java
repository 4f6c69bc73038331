/*
 * Loads the flash SMS preference screen and may then show a rate prompt, chosen by the integer
 * stored under "posi" in the default shared preferences. The prompt appears only while that value
 * is between 1 and 25. Answering YES sets it to 30 and opens the store page, so the prompt stops
 * appearing. Answering NO leaves it unchanged.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class FlashAlertsSMS extends PreferenceActivity {

	int position;
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.flash_sms);

		try {
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// A missing "posi" reads as 0, which is outside 1..25, so no prompt is shown in that
			// case.
			position = preferences.getInt("posi", 0);
		} catch (Exception e) {
		}

		try {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Example: a stored 3 shows the dialog, while 0 or 30 skips it.
			if (position >= 1 && position <= 25) {
				showRateDialog();
			}
		} catch (Exception e) {
		}

	}

	private void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Rate App");
		builder.setMessage("Love this App..?\nPlease take a moment to rate it.");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SharedPreferences.Editor editor = preferences.edit();
				// 30 is above the upper bound of 25, so onCreate will not show the prompt again.
				editor.putInt("posi", 30);
				editor.commit();

				try {
					// Builds a market URI for this app's own package. If no activity can take it,
					// the exception is swallowed.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(String.format("market://details?id=%1$s",
									getPackageName())));
					startActivity(intent);
				} catch (Exception e) {
				}

			}
		});

		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// NO leaves "posi" as it was, so the prompt shows again on the next open.
				dialog.cancel();
			}
		});
		builder.show();
	}
}
