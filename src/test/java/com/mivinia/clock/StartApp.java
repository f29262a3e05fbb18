package com.mivinia.clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivinia.libs.LPopap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: builds Home through its lifecycle, prints the
 * texts its main screen shows and saves a screenshot, then does the same for the licence screen
 * Home opens over it. Left out of the plain test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.online(true);
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		// 4 seconds passes the 3-second banner delay, so the screenshot includes the banner.
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		show("main screen", home.get(), "target/home.png");

		// Home's licence check starts LPopap as its next activity. Robolectric does not build it,
		// so it is built from that intent.
		Intent licence = shadowOf(home.get()).getNextStartedActivity();
		ActivityController<LPopap> popap = Robolectric.buildActivity(LPopap.class, licence).setup();
		ShadowLooper.idleMainLooper();
		show("licence screen", popap.get(), "target/licence.png");
	}

	private static void show(String name, Activity act, String png) throws Exception {
		View root = act.getWindow().getDecorView();
		System.out.println("== " + name + " (" + act.getClass().getSimpleName() + ")");
		print(root);
		// setup has laid out the decor view, so its size is not zero, which createBitmap would
		// reject.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(new File(png))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}

	private static void print(View v) {
		// A view that is not shown hides its whole subtree, so nothing below it is printed.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
