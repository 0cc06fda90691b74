/*
 * Runs the game from EntryActivity and follows each screen it starts. Every screen is opened,
 * given three seconds of main-looper time and logged by class name; screens still open are drawn
 * into target/screen-NAME.png.
 */
package kr.co.tk.skt.playdoll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import kr.co.tk.skt.playdoll.activity.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as Android does: `mvn -q test -Dtest=GameStart`. It launches EntryActivity,
 * follows each screen the game opens, prints it and saves target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	@Test
	public void start() throws Exception {
		GameHost.setUp();
		Intent i = new Intent(GameHost.app, EntryActivity.class);
		// Ends when nothing was started, when an intent names no component (such as a market
		// link), or after ten screens, which bounds a game that keeps opening screens.
		for (int n = 0; i != null && i.getComponent() != null && n < 10; n++, i = GameHost.next()) {
			Activity a = GameHost.open(i);
			GameHost.idle(3000);
			String name = a.getClass().getSimpleName();
			System.out.println("screen: " + name + (a.isFinishing() ? " (finished)" : ""));
			// A screen that finished while idling is logged but not drawn.
			if (a.isFinishing()) continue;
			View v = a.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  saved target/screen-" + name + ".png");
		}
	}
}
