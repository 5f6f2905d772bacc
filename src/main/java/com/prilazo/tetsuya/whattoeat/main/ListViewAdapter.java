/*
 * Backs a meal list with two parallel lists, food names and checked flags, which the constructor,
 * addItem and removeItem keep the same length. getView fills a new or recycled row with "n. name",
 * sets its checkbox from the flags and hides the delete button of checked rows; that button
 * removes its row. Activities update the flags directly through getCheckBoxeStatus and persist the
 * names read from getAll.
 */
package com.prilazo.tetsuya.whattoeat.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilazo.tetsuya.whattoeat.R;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {
	private LayoutInflater adapterLayoutInflater;
	private ArrayList<String> options;
	private ArrayList<Boolean> checkBoxeStatus;

	public void addItem(String foodName) {
		this.checkBoxeStatus.add(false);
		this.options.add(foodName);
		notifyDataSetChanged();
	}

	/**
	 * Unchecks each item but keeps every name; with no items it only notifies.
	 */
	public void clear() {
		for (int k = 0; k < checkBoxeStatus.size(); k++) {
			checkBoxeStatus.set(k, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the field itself, so callers see later adds and removes.
	 */
	public ArrayList<String> getAll() {
		return options;
	}

	public ArrayList<Boolean> getCheckBoxeStatus() {
		return checkBoxeStatus;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int i) {
		return options.get(i);
	}

	/**
	 * The position is used as the id, so ids shift after a removal.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View slot, ViewGroup viewGroup) {
		TagView tagView;
		// A row is inflated only when no recycled view is offered; its child views are cached in a
		// TagView tag so reused rows skip the lookups.
		if (slot == null) {// 如果视图为空白
			slot = adapterLayoutInflater.inflate(R.layout.adapter, null);
			tagView = new TagView(
					(CheckBox) slot.findViewById(R.id.AdapterCheckBox),
					(Button) slot.findViewById(R.id.AdapterButton),
					(TextView) slot.findViewById(R.id.AdapterText)
					);
			slot.setTag(tagView);
		} else {
			tagView = (TagView) slot.getTag();
		}
		// Numbering is 1-based, e.g. position 0 holding "Rice" shows "1. Rice".
		tagView.text.setText(new StringBuilder().append(position + 1)
				.append(". ").append(options.get(position)).toString());
		tagView.checkBox.setChecked(checkBoxeStatus.get(position));
		if (checkBoxeStatus.get(position).booleanValue()) {
			tagView.button.setVisibility(View.INVISIBLE);
		} else {
			tagView.button.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind, so a recycled button removes the row it currently
		// shows.
		tagView.button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeItem(position);
			}
		});
		return slot;
	}

	/**
	 * Every entry starts unchecked, and each CharSequence is stored as a String.
	 */
	public ListViewAdapter(Context context, CharSequence[] list) {
		super();
		adapterLayoutInflater = LayoutInflater.from(context);
		options = new ArrayList<String>();
		checkBoxeStatus = new ArrayList<Boolean>();

		for (int i = 0; i < list.length; i++) {
			checkBoxeStatus.add(false);
			options.add(list[i].toString());
		}
	}

	/**
	 * Removing the flag and the name at the same index keeps both lists aligned; the notify
	 * redraws and renumbers the rows.
	 */
	public void removeItem(int postion) {
		checkBoxeStatus.remove(postion);
		options.remove(postion);
		notifyDataSetChanged();
	}

	public class TagView {

		CheckBox checkBox;
		Button button;
		TextView text;

		public TagView(CheckBox checkBox, Button button, TextView text) {
			super();
			this.button = button;
			this.text = text;
			this.checkBox = checkBox;
		}
	}
	
}
