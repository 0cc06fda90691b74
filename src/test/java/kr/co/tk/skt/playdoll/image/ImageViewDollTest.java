package kr.co.tk.skt.playdoll.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A doll given its parts draws each part over its own image, where the part lies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewDollTest {

	@Test
	public void drawsItsPartsWhereTheyLie() {
		ImageViewDoll doll = new ImageViewDoll(RuntimeEnvironment.getApplication());
		doll.layout(0, 0, 40, 40);
		ImageView part = new ImageView(RuntimeEnvironment.getApplication());
		part.setBackgroundColor(Color.RED);
		part.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		part.layout(20, 20, 30, 30);
		ArrayList<ImageView> parts = new ArrayList<ImageView>();
		parts.add(part);
		doll.setImgList(parts);
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		doll.draw(new Canvas(b));
		assertEquals(Color.RED, b.getPixel(25, 25));
		assertEquals(0, b.getPixel(5, 5));
	}

	/** A recording paused and resumed: the first frame after it does not count the pause. */
	@Test
	public void recordingLeavesThePauseOut() throws Exception {
		ImageViewBg bg = new ImageViewBg(RuntimeEnvironment.getApplication());
		bg.setTimer(new Chronometer(RuntimeEnvironment.getApplication()));
		bg.setBgPath(Environment.getExternalStorageDirectory() + "/b.png");
		bg.modeRec(true);
		bg.modePause(true);
		Thread.sleep(500);
		bg.modePause(false);
		bg.rec();
		// Read from the recording itself: saving it would load BaseActivity before GameHost sets the server.
		Field body = ImageViewBg.class.getDeclaredField("xmlBody");
		body.setAccessible(true);
		String xml = body.get(bg).toString();
		assertTrue(xml, Long.parseLong(xml.replaceAll(".*<t>(\\d+)</t>.*", "$1")) < 500);
	}
}
