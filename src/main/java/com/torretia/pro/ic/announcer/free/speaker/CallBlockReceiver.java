/*
 * Runs on each phone-state broadcast. For a ringing call whose number matches a block-list entry,
 * it ends the call through TelecomManager and logs the entry's name, the caller's number and the
 * current time. Only the first matching entry acts, so one call is logged once.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.text.DateFormat;
import java.util.Date;

/**
 * Ends a ringing call whose number is on the block list (callblocktable) and logs it in
 * calllogtable. Calls from other numbers ring on untouched.
 */
public class CallBlockReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		// The number comes only with the ringing state, and only to apps that may read the call log.
		if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
				|| number == null || Build.VERSION.SDK_INT < 28) {
			// Devices below API level 28 also stop here, since TelecomManager.endCall first
			// appears at that level.
			return;
		}
		CallDatabase database = new CallDatabase(context).open();
		Cursor cursor = database.queryCallBlocks();
		while (cursor.moveToNext()) {
			// PhoneNumberUtils.compare matches loosely, so a stored "555-123-4567" matches an
			// incoming "+15551234567".
			if (PhoneNumberUtils.compare(context, number, cursor.getString(2))) {
				try {
					((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
					// The log row is written only after endCall returns. A SecurityException skips
					// it, so the log holds only calls for which endCall did not throw.
					database.insertCallLog(cursor.getString(1), number,
							DateFormat.getDateTimeInstance().format(new Date()));
				} catch (SecurityException e) {
					// ANSWER_PHONE_CALLS not granted: the call rings on.
				}
				break;
			}
		}
		cursor.close();
		database.db.close();
	}
}
