/*
 * Builds lists of image file paths from folders under BaseActivity.PATH_BASE and decodes them as
 * page bitmaps. setDir, setPath and the getHouse* methods each replace the shared files array,
 * path and dir fields. Every index-based call (read(int), getPath(int), getLastSave) then works on
 * whichever list was set last. totalLength and setFileList walk a folder tree and share the size
 * and idx counters, so setDir counts first and then fills an array of exactly that size.
 */
package kr.co.tk.app.view.pageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kr.co.tk.skt.playdoll.activity.BaseActivity;

public class CardImageLoader extends PageLoader{

	private static final String BASE = BaseActivity.PATH_BASE;
	
	private String path;
	/**
	 * Static and shared by every instance; read(int) sets inSampleSize on it before each decode.
	 */
	private static BitmapFactory.Options options = new BitmapFactory.Options();
	private String[] files = null;
	private File dir = null;
	private int size = 0;
	private int idx = 0;
	
	@Override
	public Bitmap makeBitmap(InputStream is) {
		return super.makeBitmap(is);
	}
	
	@Override
	public Bitmap read(int page) { 
		if(getPath(page) == null)
			return null;
		else{
			// A sample size of 2 decodes at half width and half height, e.g. an 800x600 file
			// becomes 400x300.
			options.inSampleSize = 2;
			return BitmapFactory.decodeFile(getPath(page), options);
		}
	}
	
	@Override
	public int length() {
		return files==null? 0:files.length;
	}
	
	// counts the files below the current directory, recursively
	public int totalLength() {
		size=0;
		if(dir == null)
			return 0;
		getSize(new File(dir.getPath()+File.separator));
		return size;
	}

	@Override
	public Bitmap read(String file) {
		try{
			InputStream is = new FileInputStream(path+file);
			return makeBitmap(is);
		}catch (IOException e) {
			Log.d("d1", e.toString());
			return null;
		}
	}

	public String getPath(int position) {
		// Out-of-range positions, negative or past the end, give null rather than throwing.
		return (position < files.length && position >= 0) ? files[position]:null;
	}
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
		dir = new File(this.path);
		// list() stores bare entry names here, whereas setDir and getHouseList store full paths.
		files=dir.list();
	}
	
	public static String getDate(String file) {
		long modified = new File(file).lastModified();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// A missing file reports lastModified 0, which formats as the epoch date in the local time
		// zone.
		return df.format(modified);
	}
	
	public void setDir(String folder) {
		path=BASE+folder+"/";
		dir = new File(path);
		// idx must be zero before setFileList writes at files[idx++]; the array is sized by
		// totalLength, so every file found gets a slot.
		idx=0;
		files=new String[totalLength()];
		setFileList(dir);
	}
	
	public ArrayList<String> getHouseDoll() {
		return getHouseList("d");
	}
	
	public ArrayList<String> getHouseStage() {
		return getHouseList("s");
	}
	
	public ArrayList<String> getHousePlay() {
		return getHouseList("p");
	}
	
	/**
	 * Keeps only plain files directly under BASE whose name starts with prefix. files is replaced by
	 * the matches, so indexes refer to the filtered list.
	 */
	private ArrayList<String> getHouseList(String prefix) {
		path=BASE;
		dir = new File(path);
		idx=0;
		if(dir.list() == null || dir.list().length == 0)
			return new ArrayList<String>();
		
		files=new String[dir.list().length];
		for(int i=0;i<files.length;i++)
			files[i]=BASE+dir.list()[i];
		
		ArrayList<String> list = new ArrayList<String>();
		
		for(int i=0;i<files.length;i++) {
			String name = files[i].substring(files[i].lastIndexOf("/")+1);
			// BASE ends in "/", so dropping its last character gives the form getParent() returns
			// for a direct child.
			String house = BASE.substring(0, BASE.length()-1);
			File f = new File(files[i]);
			if(f.getParent().equals(house) && !f.isDirectory() && name.substring(0, 1).equals(prefix)) {
				list.add(files[i]);
			}
		}
		files=new String[list.size()];
		list.toArray(files);
		System.gc();
		return list;
	}
	

	public String[] getFiles() {
		return files;
	}
	
	public static boolean delete(String path) {
		File file = new File(path);
		
		if(!file.exists()) return false;
		return file.delete();
	}
	
	public String[] getLastSave(String p) {
		
		Log.i("d1", "getLastSave >> " + totalLength());
		
		// Counts the files under the current dir; an empty tree gives null.
		if(totalLength()==0) return null;
		String nextPath = null;
		long newest = 0;
		long next = 0;
		long modified = 0;
		int newestIndex = -1;
		// Skips p, then keeps the latest lastModified; on ties the later index wins, because
		// equality is checked after the max.
		for(int i=0;i<files.length;i++) {
			if(p!=null && p.equals(getPath(i)))
				continue;
			modified = new File(getPath(i)).lastModified();
			newest = Math.max(newest, modified);
			
			if(newest == modified) {
				newestIndex=i;
			}
		}
		// The second pass takes the latest time that differs from the newest, e.g. times 5, 9, 7
		// give newest 9 and next 7. nextPath stays null when every other file shares the newest
		// time.
		for(int i=0;i<files.length;i++) {
			if(p!=null && p.equals(getPath(i)))
				continue;
			modified = new File(getPath(i)).lastModified();
			if(newest != modified) {
				next = Math.max(next, modified);
				if(next == modified)
					nextPath=getPath(i);
			}
		}
		
		// If every entry equals p, newestIndex stays -1 and getPath(-1) gives null.
		return new String[]{getPath(newestIndex),nextPath};
	}

	public void setFileList(File f) {
		if(f.exists()) {
			if(f.isDirectory()) {
				if(f.listFiles().length != 0)
					for(File file : f.listFiles())
						setFileList(file);
			} else {
				// Only plain files are stored, as full paths, in the order listFiles returns them.
				files[idx++]=f.getPath();
			}
		}
	}
	
	public void getSize(File f) {
		if(f.exists()) {
			if(!f.isDirectory())
				size++;
			else if(f.listFiles().length != 0)
				for(File file : f.listFiles())
					getSize(file);
		}
	}
	
	public static void deleteAll(File f) {
		if(f.exists()) {
			if(!f.isFile()) {
				Log.d("d1", "@FolderDelete::folder::" + f.toString());
				
				// Children are removed first because File.delete fails on a non-empty directory;
				// the folder itself is deleted last.
				for(File file : f.listFiles()) {
					if(file.isFile())
						file.delete();
					else
						deleteAll(file);
				}
				if(f.exists())
					f.delete();
			} else {
				Log.d("d1", "@FolderDelete::folder::" + f.toString());
			     f.delete();
			}
			    
		}
	}
}
