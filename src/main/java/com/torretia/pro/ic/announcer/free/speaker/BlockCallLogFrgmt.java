/*
 * Shows every call that CallBlockReceiver blocked and logged, one list row per entry with the
 * name, number and time on separate lines. The rows are read once at creation, so a call blocked
 * while the screen is open appears only when the screen is opened again.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the calls CallBlockReceiver ended (calllogtable): name, number and time.
 */
public class BlockCallLogFrgmt extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CallDatabase database = new CallDatabase(this).open();
		ArrayList<String> rows = new ArrayList<String>();
		Cursor cursor = database.queryCallLogs();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + "\n" + cursor.getString(1) + "\n" + cursor.getString(2));
		}
		cursor.close();
		// The database is closed right after reading, because the adapter holds only the copied
		// strings.
		database.db.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
