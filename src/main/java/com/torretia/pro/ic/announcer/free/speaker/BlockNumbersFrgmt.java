/*
 * Manages the block list that CallBlockReceiver checks: the add button stores a name and a number,
 * and a tap on a list entry deletes that entry. One CallDatabase stays open from onCreate until
 * onDestroy. After every change showBlockList rebuilds both the shown rows and rowIds, so list
 * positions keep pointing at the right database rows.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.Manifest;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Block list screen: a name and a number are added to callblocktable; tapping an entry removes
 * it. CallBlockReceiver ends calls from these numbers.
 */
public class BlockNumbersFrgmt extends ListActivity {

	CallDatabase database;
	EditText nameText, numberText;
	/** Row ids of the shown entries, in list order. */
	ArrayList<String> rowIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_numbers);
		database = new CallDatabase(this).open();
		nameText = (EditText) findViewById(R.id.block_name);
		numberText = (EditText) findViewById(R.id.block_number);

		findViewById(R.id.block_add).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes a number of only spaces count as empty, so it is refused with a
				// toast. The name may be left empty.
				String number = numberText.getText().toString().trim();
				if (number.length() == 0) {
					Toast.makeText(BlockNumbersFrgmt.this, "Enter a number to block", Toast.LENGTH_SHORT).show();
					return;
				}
				database.insertCallBlock(nameText.getText().toString().trim(), number);
				nameText.setText("");
				numberText.setText("");
				showBlockList();
			}
		});
		// The list is filled before the permission request, so stored entries show at once.
		showBlockList();
		// CallBlockReceiver needs the caller's number and the right to end the call.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG,
				Manifest.permission.ANSWER_PHONE_CALLS}, 1);
	}

	void showBlockList() {
		ArrayList<String> rows = new ArrayList<String>();
		// rowIds is cleared and refilled from the same cursor as rows, so index i of one matches
		// index i of the other. Column 0 is the row id, 1 the name and 2 the number.
		rowIds.clear();
		Cursor cursor = database.queryCallBlocks();
		while (cursor.moveToNext()) {
			rowIds.add(cursor.getString(0));
			rows.add(cursor.getString(1) + "\n" + cursor.getString(2));
		}
		cursor.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// position indexes rowIds, which showBlockList filled in display order. Rebuilding the
		// list afterwards makes positions match again.
		database.deleteCallBlock(rowIds.get(position));
		showBlockList();
	}

	@Override
	protected void onDestroy() {
		// Closes the connection opened in onCreate.
		database.db.close();
		super.onDestroy();
	}
}
