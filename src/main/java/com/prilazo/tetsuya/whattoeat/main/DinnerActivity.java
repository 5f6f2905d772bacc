/*
 * Shows an editable dinner food list, read from a private file or, when no file exists yet, from
 * the default dinner array. Tapping a row flips its checkbox, records the state in the adapter,
 * broadcasts the select action with the food name and the flag, and hides the delete button of
 * checked rows. Between onResume and onPause, a receiver handles dinner-tagged add broadcasts and
 * clear broadcasts. onPause writes the list back, one name per line.
 */
package com.prilazo.tetsuya.whattoeat.main;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.prilazo.tetsuya.whattoeat.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;

public class DinnerActivity extends ListActivity {
	private ListViewAdapter listViewAdapter;
	CharSequence[] list;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press opens the exit dialog and returns false without calling the
		// superclass, skipping the usual back handling; repeats and other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showDialog(Constant.DIALOG_CHECK_EXIT);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Collects each line in order until the reader reports no more input. FileNotFoundException
	 * switches to the default dinner array; other I/O errors are logged and list keeps its earlier
	 * value.
	 */
	private CharSequence[] loadFile() {
		try {
			FileInputStream fileInputStream = this.openFileInput(Constant.FILE_DINNER);
			BufferedInputStream bis = new BufferedInputStream(fileInputStream);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					bis));
			LinkedList<String> temp = new LinkedList<String>();
			String tempString;
			// 持续读
			while (reader.ready()) {
				tempString = reader.readLine();
				temp.addLast(tempString);
			}
			// The array length equals the line count, e.g. an empty file gives a zero-length array
			// and an empty list view.
			list = new String[temp.size()];
			temp.toArray(list);
			// 关闭
			bis.close();
			reader.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			list = getResources().getStringArray(R.array.default_dinner);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The adapter copies the loaded entries, so list has to be filled before it is built.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		getListView().setEmptyView(findViewById(R.id.empty));

		list = loadFile();
		listViewAdapter = new ListViewAdapter(DinnerActivity.this, list);
		setListAdapter(listViewAdapter);
	}

	/**
	 * The checkbox state is written back at the tapped position so recycled rows show the right
	 * state.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		CheckBox cbx;
		cbx = (CheckBox) v.findViewById(R.id.AdapterCheckBox);

		cbx.toggle();
		listViewAdapter.getCheckBoxeStatus().set(position, cbx.isChecked());

		// Receivers of the select action get the food name and whether it is now checked.
		Intent intent = new Intent(Constant.ACTION_SELEST);
		intent.putExtra(Constant.TYPE_CHECK, cbx.isChecked());
		intent.putExtra(Constant.TYPE_MSG, (String) listViewAdapter.getItem(position));
		sendBroadcast(intent);

		Button btnDelete;
		btnDelete = (Button) v.findViewById(R.id.AdapterButton);
		if (cbx.isChecked()) {
			btnDelete.setVisibility(View.INVISIBLE);
		} else {
			btnDelete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unregistering before saving matches onResume, so no add or clear arrives while the activity
	 * is paused; then the list is persisted.
	 */
	public void onPause() {
		super.onPause();
		unregisterReceiver(myBroadcastReceiver);
		saveFile();
	}

	public void onResume() {
		super.onResume();
		// For dinner the add action is "add2", so adds meant for other meals are ignored.
		registerReceiver(myBroadcastReceiver, new IntentFilter(Constant.ACTION_ADD + Constant.INDEX_DINNER));
		registerReceiver(myBroadcastReceiver, new IntentFilter(Constant.ACTION_CLEAR));
	}

	/**
	 * Each intent is tested against both actions. Add appends an unchecked entry and moves the
	 * selection toward the bottom; clear resets every checkbox without deleting names.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.ACTION_ADD + Constant.INDEX_DINNER)) {
				String msg = intent.getStringExtra(Constant.TYPE_MSG);
				listViewAdapter.addItem(msg);
				DinnerActivity.this.setSelection(listViewAdapter.getCount() + 1);
			}

			if (intent.getAction().equals(Constant.ACTION_CLEAR)) {
				listViewAdapter.clear();
			}
		}
	};

	/**
	 * Overwrites the dinner file privately in UTF-8 with one name and a CRLF per item, which
	 * loadFile splits back into lines. I/O failures are only logged.
	 */
	private void saveFile() {
		try {
			FileOutputStream fos = openFileOutput(Constant.FILE_DINNER, MODE_PRIVATE);
			OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
			ArrayList<String> tempArrayList = listViewAdapter.getAll();
			
			for (int i = 0; i < tempArrayList.size(); i++) {
				writer.append(tempArrayList.get(i));
				writer.append("\r\n");
				writer.flush();
			}
			fos.close();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
