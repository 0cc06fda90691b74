/*
 * Loads drawables for the UI from app assets under the acpp_resources folder, or from a jar
 * archive copied into the app's private files directory, and returns fixed text for a set of raw
 * resource ids. One shared instance is reached through instance(), and init must run before
 * getDrawable, which reads the Resources it stores. The jar-based methods open the archive at the
 * dir field, which the copy and listing helpers set. I/O failures are printed and give null
 * results, except in the copy helper, which throws ResourceException.
 */
package com.weldano.acpp;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

class ResourceManager {
	private File dir;
	private String filename = "acpp_resources.jar";
	/**
	 * Names of the jar's entries, added by dumpResourcesJar; as a set, a name seen twice is kept
	 * once.
	 */
	private final HashSet<String> entry = new HashSet<String>();

	/**
	 * Created eagerly when the class loads, so instance() never returns null.
	 */
	private static ResourceManager singleton = new ResourceManager();
	
	public static ResourceManager instance() {
		return singleton;
	}
	
	private Resources res;
	
	/**
	 * Lists the asset folder first, then keeps the app Resources for later asset reads by
	 * getDrawable.
	 */
	public void init(Context context) throws ResourceException {
		listupAsset(context);
		
		this.res = context.getResources(); 
	}
	
	/**
	 * Copies the jar from assets into the files directory only when no copy exists there yet, so
	 * an existing file is kept as is. A read or write error, or a file still missing after the
	 * copy, throws ResourceException; otherwise the result is true.
	 */
	private boolean checkResourceFile(Context context) throws ResourceException {
		dir = context.getFilesDir();
		File res_file = new File(dir, filename);
		if (!res_file.exists()) {
			try {
				AssetManager.AssetInputStream is = (AssetManager.AssetInputStream)context.getAssets().open(filename);
				FileOutputStream os = new FileOutputStream(res_file);
				byte buf[] = new byte[1024];
				for (;;) {
					int readBytes = is.read(buf);
					// read gives -1 at end of stream, so a result of 0 or less ends the loop; a
					// 2500-byte asset is written as 1024, 1024 and 452 bytes.
					if (readBytes<=0) break;
					os.write(buf, 0, readBytes);
				}
				is.close();
				os.close();
			} catch(IOException e) {
				e.printStackTrace();
				throw new ResourceException();
			}
			if (!res_file.exists()) {
				throw new ResourceException();
			}
			
		}
		return true;
	}
	
    /**
     * Adds the name of every jar entry to the entry set; with no jar file the set is left
     * unchanged, and an I/O error is printed and leaves the names already added.
     */
    private void dumpResourcesJar(Context context) {
		dir = context.getFilesDir();
		File res_file = new File(dir, filename);
		if (res_file.exists()) {
			try {
				JarFile jar = new JarFile(res_file);
				Enumeration<JarEntry> e = jar.entries();
				while (e.hasMoreElements()) {
					JarEntry je = e.nextElement();
					entry.add(je.getName());
				}
				jar.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }

    
    private void listupAsset(Context context) {
    	AssetManager assets = context.getAssets();
    	try {
	    	String names[] = assets.list("acpp_resources");
	    	for (String s: names) {
	    	}
    	}
    	catch(IOException e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Opens the asset at acpp_resources/ plus the name, so "checkbox_s.png" reads
     * "acpp_resources/checkbox_s.png". A missing asset or read error gives null.
     */
    public Drawable getDrawable(String name) {
    	Drawable d = null;
    	try {
    		AssetManager am = res.getAssets();
			String filename = "acpp_resources/"+name;
			InputStream is = am.open(filename);
			d = Drawable.createFromStream(is, name);
			is.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	return d;
    }

    /**
     * Decodes the named jar entry into a drawable; returns null when the jar file does not exist
     * or reading fails.
     */
    public Drawable getDrawableFromJar(String name) {
    	Drawable d = null;
    	boolean is9 = name.contains(".9.");
		File res_file = new File(dir, filename);
		if (res_file.exists()) {
			try {
				JarFile jar = new JarFile(res_file);
				JarEntry e = jar.getJarEntry(name);
				InputStream is = jar.getInputStream(e);
				d = Drawable.createFromStream(is, name);
				is.close();
				jar.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
    }

    public NinePatchDrawable getNinePatchDrawable(Resources resources, String name) {
    	NinePatchDrawable d = null;
		File res_file = new File(dir, filename);
		if (res_file.exists()) {
			try {
				JarFile jar = new JarFile(res_file);
				JarEntry e = jar.getJarEntry(name);
				InputStream is = jar.getInputStream(e);
				Bitmap b = BitmapFactory.decodeStream(is);
				is.close();
				jar.close();
				// Uses the bitmap's own nine-patch chunk, with padding of 0 on the left and top
				// and 10 on the right and bottom.
				d = new NinePatchDrawable(resources, b, b.getNinePatchChunk(), new Rect(0,0,10,10), null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
    }
    
    /**
     * Adds the selected, then pressed, then enabled images in that order; the first matching state
     * set wins, so a selected enabled view shows the selected image. Null or empty names, and
     * images that fail to load, are skipped, which can leave the drawable with no states.
     */
    public StateListDrawable getStateListDrawable(String normal, String pressed, String selected) {
    	StateListDrawable d = new StateListDrawable();
    	if (selected!=null && !selected.equals("")) {
    		Drawable dd = getDrawable(selected);
	    	if (dd!=null) {
	    		int s[] = { android.R.attr.state_selected };
				d.addState(s, dd);
	    	}
    	}
    	if (pressed!=null && !pressed.equals("")) {
    		Drawable dd = getDrawable(pressed);
	    	if (dd!=null) {
	    		int s[] = { android.R.attr.state_pressed };
				d.addState(s, dd);
	    	}
    	}
    	if (normal!=null && !normal.equals("")) {
    		Drawable dd = getDrawable(normal);
	    	if (dd!=null) {
	    		int s[] = { android.R.attr.state_enabled };
				d.addState(s, dd);
	    	}
    	}
    	return d;
    }
    
    /**
     * Maps fixed raw ids to text, and any other id to an empty string. Some of the texts hold %s
     * for a market name or <BR> line breaks.
     */
    public String getString(int id) {
    	if (id==R.raw.apk_doll_select) return "http://devcenter.example";
    	if (id==R.raw.apk_main_1) return "Email : support@devcenter.example";
    	if (id==R.raw.apk_main_2) return "Family Treasure 개발자 센터 v1.0";
    	if (id==R.raw.apk_mydoll) return "Family Treasure는 member application들이 서로 서로 추천하는 플랫폼으로 다음 기능을 제공합니다.";
    	if (id==R.raw.apk_share) return "1. Application 추천 노출 통계 제공<BR>2. Application 실행 통계 제공";
    	if (id==R.raw.apk_stage_capture) return "(Family Treasure가 발생시키는 데이터는 비과금 처리됨)<BR><BR>Family Treasure member로 참여하면 개발자 센터에서 SDK와 개발 가이드를 제공받을 수 있습니다.<BR>";
    	if (id==R.raw.apk_stage_record) return "%s의 사용후기 페이지로\n이동합니다.";
    	if (id==R.raw.apk_stage_save_icon) return "%s의 다운로드 페이지로\n이동합니다.";
    	return "";
    }
}
