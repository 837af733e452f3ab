package com.bralazo.birthday.videomusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its Android host: launches the launcher and writes a PNG of
 * its screen to target/launcher.png. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// createBitmap throws unless both sides are above 0, so this relies on setupActivity
		// having laid out the window.
		View screen = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/launcher.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
