/*
 * Runs a three-tab screen (breakfast, lunch and dinner, each hosted as its own activity) and keeps
 * one list of selected food names per tab. While resumed it listens for select broadcasts and
 * files each name under whichever tab is shown at that moment. The clear button and the name field
 * send broadcasts of their own. Start merges all three lists and shows a dialog with one name
 * drawn at random, or a notice when fewer than two are selected. The back key asks before the
 * activity finishes.
 */
package com.prilazo.tetsuya.whattoeat.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilazo.tetsuya.whattoeat.R;

import java.util.LinkedList;

public class WhatToEat extends TabActivity {
	private TabHost tabHost;
	private Button btnAdd, btnClear, btnStart;
	private EditText etFoodName;
	/**
	 * Selections per tab, kept in check order; a name checked twice is stored twice, and an
	 * uncheck removes only its first occurrence.
	 */
	private LinkedList<String> selectBreakfast;
	private LinkedList<String> selectLunch;
	private LinkedList<String> selectDinner;
	private InputMethodManager imm;

	/**
	 * Must run after setContentView, because findViewById looks only in the layout already set.
	 */
	private void getView() {
		btnAdd = (Button) findViewById(R.id.btnAddMain);
		btnClear = (Button) findViewById(R.id.btnClearMain);
		btnStart = (Button) findViewById(R.id.btnStartMain);
		etFoodName = (EditText) findViewById(R.id.foodName);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		selectBreakfast = new LinkedList<String>();
		selectLunch = new LinkedList<String>();
		selectDinner = new LinkedList<String>();
		// setTabHost must come first, since the listeners and the receiver read tabHost;
		// setListener needs the views that getView fills in.
		setTabHost();
		getView();
		setListener();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count of zero keeps a held key from reopening the prompt, and returning
		// without calling super stops the default back action from finishing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			showDialog(Constant.DIALOG_CHECK_EXIT);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * The platform builds each dialog id once and reuses it until removeDialog, so the random pick
	 * below is made only when the dialog is built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case Constant.DIALOG_SELECT_ENOUGHT:
				builder.setTitle(getResources().getString(R.string.notice));
				builder.setMessage(getResources().getString(R.string.no_select));
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) { }
				});
				break;
			case Constant.DIALOG_HAVE_SELECT:
				builder.setTitle(getResources().getString(R.string.result));
				LinkedList<String> All = new LinkedList<String>();
				All.addAll(selectDinner);
				All.addAll(selectLunch);
				All.addAll(selectBreakfast);
				// Math.random is in [0, 1), so with three names the index is 0, 1 or 2 and never
				// equals the size; start opens this dialog only when at least two names are
				// selected.
				int radIndex = (int)(Math.random() * All.size());
				String foodName = All.get(radIndex);
				builder.setMessage(getResources().getString(R.string.result_context) + " " + foodName);
				// Exit closes the whole activity straight from the result.
				builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						removeDialog(Constant.DIALOG_HAVE_SELECT);
					}
				});
				break;
			case Constant.DIALOG_CHECK_EXIT:
				builder.setTitle(getResources().getString(R.string.notice));
				builder.setMessage(getResources().getString(R.string.exit_context));
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {}
				});
				break;
			default:
				break;
		}
		
		// An unknown id still yields an empty dialog with no title or buttons.
		return builder.create();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, so the receiver is registered only while the activity is in front;
		// checks broadcast while it is paused are not recorded.
		unregisterReceiver(myBroadcastReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(myBroadcastReceiver, new IntentFilter(Constant.ACTION_SELEST));
	}

	// Tracks the items checked or unchecked in the currently shown tab.
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing check extra reads as false and is handled as an uncheck.
			String msg = intent.getStringExtra(Constant.TYPE_MSG);
			boolean checked = intent.getBooleanExtra(Constant.TYPE_CHECK, false);
			if (checked) {				
				// The target list comes from the tab shown now, not from anything in the intent.
				switch (tabHost.getCurrentTab()) {
				case Constant.INDEX_BREAKFAST:
					selectBreakfast.addLast(msg);
					break;
				case Constant.INDEX_LUNCH:
					selectLunch.addLast(msg);
					break;
				case Constant.INDEX_DINNER:
					selectDinner.addLast(msg);
					break;
				default:
					break;
				}
			} else {
				switch (tabHost.getCurrentTab()) {
					case Constant.INDEX_BREAKFAST:
						// Removes the first equal string, and does nothing if the name was never
						// added.
						selectBreakfast.remove(msg);
						break;
					case Constant.INDEX_LUNCH:
						selectLunch.remove(msg);
						break;
					case Constant.INDEX_DINNER:
						selectDinner.remove(msg);
						break;
					default:
						break;
				}
			}
		}
	};
	
	
	private void setListener() {
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reveals the field empty and forces the soft keyboard open so a name can be typed
				// straight away.
				etFoodName.setVisibility(View.VISIBLE);
				etFoodName.getText().clear();
				etFoodName.requestFocus();
				imm.showSoftInput(etFoodName, InputMethodManager.SHOW_FORCED);				
			}
		});
		
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear broadcast goes out before the lists change, and only the list of the
				// current tab is emptied; the other tabs keep their selections.
				Intent intent = new Intent(Constant.ACTION_CLEAR);
				sendBroadcast(intent);
				switch (tabHost.getCurrentTab()) {
					case Constant.INDEX_BREAKFAST:
						selectBreakfast.clear();
						break;
					case Constant.INDEX_LUNCH:
						selectLunch.clear();
						break;
					case Constant.INDEX_DINNER:
						selectDinner.clear();
						break;
					default:
						break;
				}
			}
		});
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkedList<String> All = new LinkedList<String>();
				All.addAll(selectDinner);
				All.addAll(selectLunch);
				All.addAll(selectBreakfast);
				// A single selection counts as not enough: for example, one breakfast name and
				// nothing else shows the notice.
				if (All.size() <= 1) {
					showDialog(Constant.DIALOG_SELECT_ENOUGHT);
				} else {
					// Drops a result dialog that was cancelled rather than closed with OK, so
					// that each start draws afresh from the current selections.
					removeDialog(Constant.DIALOG_HAVE_SELECT);
					showDialog(Constant.DIALOG_HAVE_SELECT);
				}				
			}
		});
		
		etFoodName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is consumed; any other action returns false and is left to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) { 
					if (etFoodName.getText().length() > 0) {
						etFoodName.setVisibility(View.GONE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						etFoodName.clearFocus();
						// The action carries the current tab index, e.g. "add0" for breakfast.
						Intent intent = new Intent(Constant.ACTION_ADD + tabHost.getCurrentTab());
						intent.putExtra(Constant.TYPE_MSG, etFoodName.getText().toString());
						sendBroadcast(intent);
					} else {
						// Empty input just hides the field and the keyboard, and no add broadcast
						// is sent.
						etFoodName.setVisibility(View.GONE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						etFoodName.clearFocus();
					}
					return true;
				}
				return false;
			}
		});
	}

	private void setTabHost() {
		Resources res = getResources();
		tabHost = getTabHost();
		
		Intent intent = new Intent().setClass(this, BreakfastActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("breakfast")
				.setIndicator(getResources().getString(R.string.breakfast), res.getDrawable(R.drawable.breakfast)).setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, LunchActivity.class);
		spec = tabHost.newTabSpec("lunch")
				.setIndicator(getResources().getString(R.string.lunch), res.getDrawable(R.drawable.lunch)).setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, DinnerActivity.class);
		spec = tabHost.newTabSpec("dinner")
				.setIndicator(getResources().getString(R.string.dinner), res.getDrawable(R.drawable.dinner)).setContent(intent);
		tabHost.addTab(spec);

		// Tab indexes follow the addTab order: breakfast 0, lunch 1, dinner 2.
		tabHost.setCurrentTab(0);
	}
	
}
