/*
 * Shows an editable breakfast food list, loaded from a private file or, when that file does not
 * exist, from the bundled default breakfast array. Tapping a row toggles its checkbox, stores the
 * new state in the adapter, broadcasts the food name with its checked flag on the select action,
 * and hides that row's delete button while it is checked. While resumed, it listens for add
 * broadcasts tagged with the breakfast index and for clear broadcasts. On pause it stops listening
 * and writes the current list back to the file, one item per line.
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

public class BreakfastActivity extends ListActivity {
	private ListViewAdapter listViewAdapter;
	CharSequence[] list;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is caught, and the superclass is not called
		// for it, so the exit dialog replaces the normal back handling; every other key goes to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showDialog(Constant.DIALOG_CHECK_EXIT);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Reads lines in file order while the reader reports more input. A missing file, for example
	 * before anything has been saved, falls back to the default breakfast array. On any other
	 * IOException, list keeps whatever it held before.
	 */
	private CharSequence[] loadFile() {
		try {
			FileInputStream fileInputStream = this.openFileInput(Constant.FILE_BREAKFAST);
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
			// The array is sized to the number of lines read, so three lines give a three-element
			// array.
			list = new String[temp.size()];
			temp.toArray(list);
			// 关闭
			bis.close();
			reader.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			list = getResources().getStringArray(R.array.default_breakfast);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * loadFile must run before the adapter is built, because the adapter copies list into its own
	 * storage; the ListView shows the empty view while the adapter has no items.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		getListView().setEmptyView(findViewById(R.id.empty));
		list = this.loadFile();
		listViewAdapter = new ListViewAdapter(BreakfastActivity.this, list);
		setListAdapter(listViewAdapter);
	}

	/**
	 * The tapped row's checkbox is toggled and its state stored at the same position, so getView
	 * restores it when the row view is reused.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		CheckBox cbx;
		cbx = (CheckBox) v.findViewById(R.id.AdapterCheckBox);

		cbx.toggle();
		listViewAdapter.getCheckBoxeStatus().set(position, cbx.isChecked());

		Intent intent = new Intent(Constant.ACTION_SELEST);
		intent.putExtra(Constant.TYPE_CHECK, cbx.isChecked());
		intent.putExtra(Constant.TYPE_MSG, (String) listViewAdapter.getItem(position));
		this.sendBroadcast(intent);

		Button btnDelete;
		btnDelete = (Button) v.findViewById(R.id.AdapterButton);
		// Matches getView, so a checked row keeps its delete button hidden after redraws.
		if (cbx.isChecked()) {
			btnDelete.setVisibility(View.INVISIBLE);
		} else {
			btnDelete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unregistering here pairs with the two registrations in onResume, so the receiver runs only
	 * while the activity is resumed; saving afterwards makes adds and deletes persist.
	 */
	public void onPause() {
		super.onPause();
		unregisterReceiver(myBroadcastReceiver);
		saveFile();
	}

	public void onResume() {
		super.onResume();
		// The add action is "add" followed by the index, i.e. "add0" here, so only adds aimed at
		// breakfast arrive; the same receiver also gets clear.
		registerReceiver(myBroadcastReceiver, new IntentFilter(Constant.ACTION_ADD + Constant.INDEX_BREAKFAST));
		registerReceiver(myBroadcastReceiver, new IntentFilter(Constant.ACTION_CLEAR));
	}

	/**
	 * Both checks run for every intent. An add appends the message as an unchecked item and
	 * scrolls toward the end. A clear unchecks every item but removes none.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.ACTION_ADD + Constant.INDEX_BREAKFAST)) {
				String msg = intent.getStringExtra(Constant.TYPE_MSG);
				listViewAdapter.addItem(msg);
				BreakfastActivity.this.setSelection(listViewAdapter.getCount() + 1);
			}

			if (intent.getAction().equals(Constant.ACTION_CLEAR)) {
				listViewAdapter.clear();
			}
		}
	};
	
	/**
	 * Rewrites the file in private mode, UTF-8, each item followed by CRLF; readLine in loadFile
	 * strips those line ends again. Write errors are only logged.
	 */
	private void saveFile() {
		try {
			FileOutputStream fos = openFileOutput(Constant.FILE_BREAKFAST, MODE_PRIVATE);
			OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
			ArrayList<String> tempArrayList=listViewAdapter.getAll();
			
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
