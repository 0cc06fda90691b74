/*
 * Base for page sources: subclasses map a page index or key to a Bitmap and report the page count,
 * and makeBitmap decodes a stream through BitmapDrawable.
 */
package kr.co.tk.app.view.pageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public abstract class PageLoader {
	public Bitmap makeBitmap(InputStream is) {
		BitmapDrawable bitmap = (BitmapDrawable) BitmapDrawable.createFromStream(is, "src");
		return bitmap.getBitmap();
	}
	
	public abstract Bitmap read(int page);
	public abstract Bitmap read(String key);
	public abstract int length();
}
