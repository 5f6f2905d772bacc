/*
 * Drives the app through Robolectric as a user would: a launcher intent starts WhatToEat, showTab
 * starts the list activity of the chosen tab, and helpers tap rows, press the main buttons, type
 * into the name field and read the latest dialog. Each helper that acts ends by running the main
 * looper, so posted work has finished before assertions. The field tab holds the controller of the
 * list in front, and showTab pauses it before starting the next, which is the pause the save tests
 * rely on.
 */
package com.prilazo.tetsuya.whattoeat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilazo.tetsuya.whattoeat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhatToEatTest {
	/**
	 * Both arrays are indexed by tab position, breakfast 0, lunch 1, dinner 2, so DEFAULTS[i] and
	 * FILES[i] belong to tab i.
	 */
	private static final int[] DEFAULTS = {R.array.default_breakfast, R.array.default_lunch, R.array.default_dinner};
	private static final String[] FILES = {Constant.FILE_BREAKFAST, Constant.FILE_LUNCH, Constant.FILE_DINNER};

	private WhatToEat main;
	private TabHost tabHost;
	/**
	 * Null means no list activity is running, so the next showTab pauses nothing.
	 */
	private ActivityController<? extends Activity> tab;

	@Before
	public void startAsTheLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.prilazo.tetsuya.whattoeat");
		main = Robolectric.buildActivity(WhatToEat.class, launch).setup().get();
		tabHost = main.getTabHost();
		showTab(0);
	}

	/** Does what the real TabHost does on a tab change: pauses the shown tab and starts the new one from its intent. */
	private void showTab(int index) {
		if (tab != null) {
			tab.pause();
		}
		tabHost.setCurrentTab(index);
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		try {
			// Each call builds a new activity instance, so a list only carries over what it saved
			// and loaded back.
			tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private ListActivity list() {
		// Idles first so rows added or removed by posted work are in place before the caller reads
		// the list.
		idle();
		return (ListActivity) tab.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> items() {
		// getAll gives the names in row order without the numbering the rows display.
		return ((ListViewAdapter) list().getListAdapter()).getAll();
	}

	private View row(int position) {
		// getChildAt counts visible children, so position matches the row only while the list is
		// not scrolled.
		return list().getListView().getChildAt(position);
	}

	private void tap(int position) {
		// The row's own view and its position, used as both position and id, stand in for a user's
		// tap.
		list().getListView().performItemClick(row(position), position, position);
		idle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	private void add(String name) {
		click(R.id.btnAddMain);
		EditText field = main.findViewById(R.id.foodName);
		assertEquals(View.VISIBLE, field.getVisibility());
		field.setText(name);
		// IME_ACTION_DONE stands in for the keyboard's Done key; the field must be hidden
		// afterwards.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(View.GONE, field.getVisibility());
	}

	private AlertDialog start() {
		click(R.id.btnStartMain);
		// getLatestAlertDialog returns the last dialog shown, so callers that need a new one
		// compare identities.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void assertDialog(AlertDialog dialog, int title, String message) {
		// The title is compared with a string resource, the message as exact text.
		assertEquals(main.getString(title), shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
	}

	private String savedFile(Activity activity, String name) throws Exception {
		try (FileInputStream in = activity.openFileInput(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void startShowsThreeTabsAndTheButtons() {
		String[] tags = {"breakfast", "lunch", "dinner"};
		int[] labels = {R.string.breakfast, R.string.lunch, R.string.dinner};
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tags[i]);
			assertEquals(main.getString(labels[i]), shadowOf(spec).getIndicatorLabel());
			assertNotNull(shadowOf(spec).getIndicatorIcon());
		}
		assertEquals(0, tabHost.getCurrentTab());
		assertEquals("Add", ((TextView) main.findViewById(R.id.btnAddMain)).getText().toString());
		assertEquals("Clear", ((TextView) main.findViewById(R.id.btnClearMain)).getText().toString());
		assertEquals("Start", ((TextView) main.findViewById(R.id.btnStartMain)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.foodName).getVisibility());
		assertTrue(list() instanceof BreakfastActivity);
	}

	@Test
	public void eachTabFirstShowsItsDefaultsAsNumberedRows() {
		for (int i = 0; i < 3; i++) {
			String[] defaults = main.getResources().getStringArray(DEFAULTS[i]);
			showTab(i);
			assertEquals(Arrays.asList(defaults), items());
			// Rows show a 1-based number and a dot before the name, e.g. the first default reads
			// "1. " plus its name.
			assertEquals("1. " + defaults[0], ((TextView) row(0).findViewById(R.id.AdapterText)).getText().toString());
			assertEquals("2. " + defaults[1], ((TextView) row(1).findViewById(R.id.AdapterText)).getText().toString());
		}
	}

	@Test
	public void addPutsTheTypedNameOnTheShownTabOnly() {
		showTab(1);
		// The count before adding is also the index of the new food; if lunch held 4 defaults,
		// Curry lands at index 4 and reads "5. Curry".
		int lunch = items().size();
		add("Curry");
		assertEquals(lunch + 1, items().size());
		assertEquals("Curry", items().get(lunch));
		assertEquals(lunch + 1 + ". Curry", ((TextView) row(lunch).findViewById(R.id.AdapterText)).getText().toString());
		showTab(0);
		assertFalse(items().contains("Curry"));
	}

	@Test
	public void doneOnAnEmptyNameOnlyHidesTheField() {
		List<String> before = List.copyOf(items());
		add("");
		assertEquals(before, items());
	}

	@Test
	public void tapTogglesTheBoxAndTheDeleteButton() {
		tap(0);
		assertTrue(((CheckBox) row(0).findViewById(R.id.AdapterCheckBox)).isChecked());
		// A checked row hides its delete button with INVISIBLE, which keeps its space, not GONE.
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.AdapterButton).getVisibility());
		// A null convertView forces a new row, so this shows the checked state is kept by the
		// adapter and not only in the old view.
		View redrawn = list().getListAdapter().getView(0, null, list().getListView());
		assertTrue(((CheckBox) redrawn.findViewById(R.id.AdapterCheckBox)).isChecked());
		assertEquals(View.INVISIBLE, redrawn.findViewById(R.id.AdapterButton).getVisibility());
		tap(0);
		assertFalse(((CheckBox) row(0).findViewById(R.id.AdapterCheckBox)).isChecked());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.AdapterButton).getVisibility());
	}

	@Test
	public void uncheckedFoodsLeaveTheDraw() {
		// Row 0 stays checked and row 1 is checked then unchecked, leaving one food, fewer than
		// the two a draw needs.
		tap(0);
		tap(1);
		tap(1);
		assertDialog(start(), R.string.notice, main.getString(R.string.no_select));
	}

	@Test
	public void deleteButtonRemovesItsRow() {
		List<String> expected = new ArrayList<>(items());
		expected.remove(1);
		row(1).findViewById(R.id.AdapterButton).performClick();
		idle();
		assertEquals(expected, items());
		// Removing row 1 renumbers the rows after it, so the former third food now reads "2. ".
		assertEquals("2. " + expected.get(1), ((TextView) row(1).findViewById(R.id.AdapterText)).getText().toString());
	}

	@Test
	public void clearUnchecksTheShownListAndForgetsOnlyItsFoods() {
		// Breakfast row 0 and lunch rows 0 and 1 are checked; clearing lunch must leave only the
		// breakfast food, one, so Start still gives the notice.
		tap(0);
		showTab(1);
		tap(0);
		tap(1);
		click(R.id.btnClearMain);
		assertFalse(((CheckBox) row(0).findViewById(R.id.AdapterCheckBox)).isChecked());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.AdapterButton).getVisibility());
		assertDialog(start(), R.string.notice, main.getString(R.string.no_select));

		// Lunch row 0 is checked again, then clearing breakfast must forget breakfast's food
		// alone, leaving one and the same notice.
		tap(0);
		showTab(0);
		click(R.id.btnClearMain);
		assertDialog(start(), R.string.notice, main.getString(R.string.no_select));
	}

	@Test
	public void startNeedsTwoCheckedFoodsThenDrawsOneAndOkOrBackAllowsAFreshDraw() {
		// One checked food gives the notice; checking dinner row 1 on another tab makes two, so
		// checks from every tab join one draw.
		tap(0);
		AlertDialog notice = start();
		assertDialog(notice, R.string.notice, main.getString(R.string.no_select));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		showTab(2);
		tap(1);
		List<String> checked = List.of(
				main.getResources().getStringArray(R.array.default_breakfast)[0],
				main.getResources().getStringArray(R.array.default_dinner)[1]);
		AlertDialog result = start();
		String message = shadowOf(result).getMessage().toString();
		assertEquals(main.getString(R.string.result), shadowOf(result).getTitle().toString());
		// The message is result_context, a space, then one of the two checked foods.
		assertTrue(message, checked.stream().anyMatch(food -> message.equals(main.getString(R.string.result_context) + " " + food)));
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// OK keeps the app open and the next Start shows a new dialog; cancel, as Back does, also
		// allows a fresh draw, while the negative button finishes the activity.
		assertFalse(main.isFinishing());
		AlertDialog next = start();
		assertNotSame(result, next);
		next.cancel();
		idle();
		AlertDialog afterBack = start();
		assertNotSame(next, afterBack);
		afterBack.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAsksToExit() {
		// Back is sent as a down and up pair, as a key press is.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertDialog(dialog, R.string.notice, main.getString(R.string.exit_context));
		// The negative button keeps the app running; the positive one later finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachListIsSavedOnPauseAndLoadsBackUnchanged() throws Exception {
		for (int i = 0; i < 3; i++) {
			showTab(i);
			add("Food " + i);
			List<String> saved = List.copyOf(items());
			Activity shown = list();
			tab.pause();
			// Every name ends with CRLF, the last included, so names a and b are saved as
			// "a\r\nb\r\n".
			assertEquals(String.join("\r\n", saved) + "\r\n", savedFile(shown, FILES[i]));
			// Clearing tab keeps showTab from pausing the already paused controller; the new
			// activity must read the file back.
			tab = null;
			showTab(i);
			assertEquals(saved, items());
		}
	}

	@Test
	public void anEmptiedListLoadsBackEmptyAndShowsTheEmptyText() {
		// Deletes through row 0's button until the adapter is empty, so the empty list is what
		// gets saved.
		while (!items().isEmpty()) {
			row(0).findViewById(R.id.AdapterButton).performClick();
			idle();
		}
		tab.pause();
		tab = null;
		showTab(0);
		assertTrue(items().isEmpty());
		// With no rows, the view with id empty shows the empty string resource.
		View empty = list().findViewById(R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(main.getString(R.string.empty), ((TextView) empty).getText().toString());
	}
}
