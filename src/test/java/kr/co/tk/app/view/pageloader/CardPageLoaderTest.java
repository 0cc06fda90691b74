/*
 * Checks that CardPageLoader counts and reads the PNG pages in its folder, both by index and by
 * name, and that CardImageLoader lists saved files newest first. Native graphics mode is needed so
 * that decoded bitmaps hold real pixels.
 */
package kr.co.tk.app.view.pageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import kr.co.tk.skt.playdoll.GameHost;
import kr.co.tk.skt.playdoll.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The card pages: the files in the unzip folder, read by index and by name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardPageLoaderTest {

	@Test
	public void readsThePagesOfTheFolderByIndexAndByName() throws Exception {
		// A first loader only supplies the folder path. The loader that is checked is built after
		// both pages are written.
		File dir = new File(new CardPageLoader().getFile());
		dir.mkdirs();
		page(new File(dir, "a.png"), 0xFFFF0000);
		page(new File(dir, "b.png"), 0xFF0000FF);
		CardPageLoader loader = new CardPageLoader();
		assertEquals(2, loader.length());
		// Only the set of colours is compared, because the folder listing gives no fixed order for
		// index 0 and index 1.
		HashSet<Integer> read = new HashSet<Integer>(Arrays.asList(
				loader.read(0).getPixel(1, 1), loader.read(1).getPixel(1, 1)));
		assertEquals(new HashSet<Integer>(Arrays.asList(0xFFFF0000, 0xFF0000FF)), read);
		// Reading by file name must return the blue page no matter what its index is.
		assertEquals(0xFF0000FF, loader.read("b.png").getPixel(1, 1));
	}

	@Test
	public void noUnzipFolderMeansNoPages() {
		assertEquals(0, new CardPageLoader().length());
	}

	@Test
	public void lastSaveWithNoFileToSkipGivesTheNewestAndTheNext() throws Exception {
		GameHost.setUp(); // before CardImageLoader loads BaseActivity
		File dir = new File(BaseActivity.PATH_BASE + "last");
		dir.mkdirs();
		File a = new File(dir, "a.png"), b = new File(dir, "b.png");
		a.createNewFile();
		b.createNewFile();
		// b is given the later time, so newest first means b and then a.
		a.setLastModified(1000000000000L);
		b.setLastModified(2000000000000L);
		CardImageLoader loader = new CardImageLoader();
		loader.setDir("last");
		// Passing null means no file is skipped, so both files come back, newest first.
		assertArrayEquals(new String[] {b.getPath(), a.getPath()}, loader.getLastSave(null));
	}

	private static void page(File f, int colour) throws Exception {
		// A 4×4 bitmap filled with one colour, so pixel (1,1) reads back that colour after the
		// lossless PNG round trip.
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
