/*
 * Reads and writes whole text files under a base directory. The base defaults to
 * BaseActivity.PATH_BASE, and names are appended to it directly. Writers create the directory,
 * replace the file's contents and drop any error. Readers return the file as a String, or null
 * when it cannot be read.
 */
package kr.co.tk.skt.playdoll.file;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.co.tk.skt.playdoll.activity.BaseActivity;

public class fileControll {

	/**
	 * Names are concatenated onto path with no separator added, so path must end with one.
	 */
	private String path = BaseActivity.PATH_BASE;
	private String file;
	
	public fileControll() {
	}
	
	public fileControll(String path) {
		this.path = path;
	}
	
	public fileControll(String path,String file) {
		this.path = path;
		this.file = file;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Uses the file field. If the object was built without a file name, the name is the string
	 * "null".
	 */
	public void mkFile(String text) {
				
		File filename = new File(path);
		if(!filename.exists()) {
			filename.mkdirs();
		}
		
		File data = new File(path+file);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(data);
			// getBytes encodes with the platform default charset, the same charset new String uses
			// when reading back.
			fos.write(text.getBytes());
			fos.close();
		} catch (Exception e) {
			
		}
	}
	
	public void mkFile(String name,String text) {
				
		File filename = new File(path);
		if(!filename.exists()) {
			filename.mkdirs();
		}
		
		File data = new File(path+name);
		Log.i("d1", "@@ mkFile >> "+data.getPath());
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(data);
			fos.write(text.getBytes());
			fos.close();
		} catch (Exception e) {
			
		}
	}
	
	public String loadFile() {
		byte[] read = null;
		
		File data = new File(path+file);
		FileInputStream fis;
		try {
			fis = new FileInputStream(data);
			// For a local file, available() gives the remaining length, so the array is sized to
			// the whole file. For an empty file read returns 0, not -1, so the loop stops at 0.
			read = new byte[fis.available()];
			while(fis.read(read)>0) {
				
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A file that cannot be opened gives null, as a missing one does in loadFile(String).
		return read == null ? null : new String(read);
	}
	
	/**
	 * Copies the stream one byte at a time into memory and always closes it. If reading fails, the
	 * bytes read so far are still decoded and returned.
	 */
	public String convertStreamToString(InputStream is){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try {
            int i = is.read();
            while (i != -1) {
                baos.write(i);
                i = is.read();
            }
        } catch (Exception e) {
            Log.e("d1",e.getMessage() );
        } finally {
        	try {
 				is.close();
 			} catch (IOException e) {
 				Log.e("d1", e.getMessage());
 			}
        	
        }
        return baos.toString();
    }
	
	
	
	public String loadFile(String name) {
		byte[] read = null;
		
		File data = new File(path+name);
		
		// A missing file returns null at once, without logging an error.
		if(!data.exists()) return null;
		
		FileInputStream fis;
		try {
			fis = new FileInputStream(data);
			read = new byte[fis.available()];
			while(fis.read(read)>0) {
				
			}
			fis.close();
		} catch (Exception e) {
			Log.e("d1", "@ fileControll >> loadFile >> "+e.toString());
		}
		
		return read == null ? null : new String(read);
	}
	
	public boolean fileCheck() {
		File data = new File(path+file);
		return data.exists();
	}
	
	public boolean fileCheck(String file) {
		File data = new File(path+file);
		return data.exists();
	}
	
	public void fileReName(String file,String rename) {
		File from = new File(path+file);
		File to = new File(path+rename);
		
		// The boolean from renameTo is not checked, so the caller cannot tell whether the rename
		// happened.
		from.renameTo(to);
	}
}
