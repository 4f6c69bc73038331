/*
 * Settings screen for SMS announcements, built from the sms_settings preference XML. On opening it
 * reads the integer "posi" from default preferences, and when it lies between 1 and 25 inclusive
 * it offers a rate dialog. Choosing YES stores 30, outside that range, so the dialog is not
 * offered again, then opens the app's store page.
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

public class Sms extends PreferenceActivity  {


	 SharedPreferences prefs;
	 int savedPosition;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.sms_settings);
		

		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(Sms.this);
			savedPosition = prefs.getInt("posi", 0);
		} catch (Exception e) {
		}


		//Start Rate dialog ----------------------------------------
		try {
			prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// A missing key reads as 0, which is outside the range, so no dialog appears in that
			// case.
			if (  savedPosition >= 1 &&  savedPosition <= 25 )
			{
				showRateDialog();
			}

		} catch (Exception e) {
		}	
	}

	//----- Function to show rate dialog -------------------------------
	private void showRateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(Sms.this);
		builder.setTitle("Rate App");
		builder.setMessage("Love this App..?\nPlease take a moment to rate it.");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				SharedPreferences.Editor editor = prefs.edit();   
				editor.putInt("posi", 30);
				// commit writes synchronously, so the value is saved before the store activity
				// starts.
				editor.commit(); 
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", getPackageName())));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		});

		builder.show();
	}

}
