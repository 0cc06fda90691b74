package kr.co.tk.skt.playdoll.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap, or what a view draws, as a PNG named name + ext into one folder, made if
 * absent. Sibling of kr.co.belvetro.crop.CanvasSaveFace.
 */
public class CanvasSave {

	private String path;
	private String filename;

	public CanvasSave(Context context, String path) {
		this.path = path;
	}

	/**
	 * The view must have been laid out: its current size is the size of the image.
	 */
	public void saveView(View v, String name, String ext) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		saveView(b, name, ext);
		b.recycle();
	}

	/**
	 * The bitmap is left to the caller to recycle. filename is set before writing, so getFile
	 * gives this path even when writing fails.
	 */
	public void saveView(Bitmap b, String name, String ext) {
		File dir = new File(path);
		if (!dir.exists()) dir.mkdirs();
		filename = new File(dir, name + ext).getPath();
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			Log.e("d1", "Exception: " + e.toString());
		}
	}

	public String getFile() {
		return filename;
	}
}
