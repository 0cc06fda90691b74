package kr.co.tk.skt.playdoll.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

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
}
