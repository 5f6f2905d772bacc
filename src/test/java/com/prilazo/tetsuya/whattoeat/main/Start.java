/*
 * Takes the first screen from the package manager's launch intent, so it is whichever activity the
 * manifest marks for the launcher, then casts it to WhatToEat to reach its tab host. Each screen
 * is drawn from its decor view into a bitmap and written as a PNG named after the screen.
 */
package com.prilazo.tetsuya.whattoeat.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as the launcher does, then the shown tab's activity from its tab's
 * intent (Robolectric's TabHost starts none), and saves a picture of each screen under target/.
 * Run by the README's start command only: its name is not a test's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start and resume, so the views are laid out and have a size before
		// save draws them.
		Activity main = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		save(main, "main");

		TabHost tabHost = ((WhatToEat) main).getTabHost();
		// The current tab spec's content is the intent that names the list activity for the
		// selected tab.
		Intent tab = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		// The tab's tag becomes the file name, so the picture is named after the tab shown first.
		save(Robolectric.buildActivity(activityClass(tab), tab).setup().get(), tabHost.getCurrentTabTag());
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	private static void save(Activity activity, String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Width and height come from the laid-out decor view, so this needs the activity set up
		// first.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target must already exist.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + activity.getClass().getSimpleName() + " to " + file.getAbsolutePath());
	}
}
