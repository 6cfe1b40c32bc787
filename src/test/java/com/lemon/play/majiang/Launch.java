/*
 * Starts MainUI in Robolectric with native graphics on a 960×540 landscape screen, waits for
 * loading to finish, prints the progress, and saves the drawn window as target/screen.png.
 */
package com.lemon.play.majiang;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The start: MainUI in its host, Robolectric; runs the main looper a while and saves the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Launch {
	@Test
	public void run() throws Exception {
		StubServer.start();
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
		// Waits at most 300 × 100 ms (30 s), running the main looper each time, until the progress
		// dialog exists and has closed.
		for (int i = 0; i < 300 && (ui.progressDialog == null || ui.progressDialog.isShowing()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("loading progress: " + ui.calcProgress() + "%, dialog open: " + ui.progressDialog.isShowing());
		View root = ui.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so drawing the view into it captures
		// the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
