/*
 * Packs the files named in a list into one zip written to path. Duplicate paths are removed first,
 * and each entry is stored under its bare file name. pZip reports success as true, and false if
 * any exception occurs.
 */
package kr.co.tk.skt.playdoll.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileMakeZip {
	private ArrayList<String> list;
	private String path = null; // 쓰기할 파일이름 
	public FileMakeZip(ArrayList<String> list, String path) {
		this.list = list;
		this.path = path;
	}
	
	public boolean pZip() {
		int nlen = 0;
		// The 80 KB buffer is reused to copy every file.
		byte[] cbuf = new byte[80 * 1024];
		HashMap<String, String> hm = new HashMap<String, String>();
		
		// 중복된 파일 경로를 제거
		for (int i = 0; i < list.size(); i++) {
			// Using the HashMap keys removes duplicate paths. The entries then follow HashMap
			// order, not list order.
			hm.put(list.get(i), null);
		}
		
		Set<String> set = hm.keySet();
		Object[] paths = set.toArray();
		
		try {
			String strFileName = null;
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path));
			FileInputStream in = null;
			
			for (int j = 0; j < paths.length; j++) {
				strFileName = (String) paths[j];
				File file = new File(strFileName);
				in = new FileInputStream(file);
				// Only the file name is kept. Two different paths that end in the same name give a
				// duplicate entry, and ZipOutputStream throws on that, so pZip returns false.
				zip.putNextEntry(new ZipEntry(file.getName()));
				
				while ((nlen = in.read(cbuf)) > 0) {
					zip.write(cbuf, 0, nlen);
				}
				zip.closeEntry(); // 현재 작업하는 entry를 닫는다.
				in.close(); // 파일 스트림 close
			}
			zip.close();
			return true;
		} catch (Exception e) {
			Log.e("d1", "@ pZip >> " + e.toString());
			return false;
		}
	}
}
