package kr.co.tk.app.view.pageloader;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * length() counts entries in the unzip folder at construction; read(int) reads them in that order.
 */
public class CardPageLoader extends PageLoader{
	List<String> pageList = new ArrayList<String>();
	String[] files = null;
	public CardPageLoader() {
		File dir = new File(getFile());
		this.files = dir.list();
	}
	public String getFile() {
		String path = "/qook/down/unzip/";
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}
	@Override
	public int length() {
		// list() gives null when the unzip folder is missing or unreadable: no pages.
		return files==null? 0:files.length;
	}

	@Override
	public Bitmap read(int page) {
		return read(getPage(page));
	}
	public String getPage(int page) {
		return files[page];
	}
	@Override
	public Bitmap read(String key) {
		Bitmap rBitmap = null;
		try{
			InputStream is = new FileInputStream(getFile() + key);
			// Returns null if the file cannot be opened.
			rBitmap = makeBitmap(is);
			is.close();
		}catch (IOException e) {
			Log.d("d0", e.toString());
		}
		return rBitmap;
	}
	
}
