/*
 * Zip archives are extracted entry by entry through ZipInputStream, from a file path or from a raw
 * resource. Before anything is written, each entry is checked with isWithin, and names that
 * resolve outside the destination are logged and skipped. unzip writes into a folder named after
 * the archive and overwrites files already there. unpackAsset and unpackCard keep existing
 * non-empty files, and unpackCard deletes the archive afterwards.
 */
package kr.co.tk.skt.playdoll.file;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipFile {
	
	public void unzip(String zipFile, String root) {
		Log.i("d1", "target >> "+zipFile);
		// The target folder is the archive path without its extension: "/sd/t/theme3.zip" gives
		// "/sd/t/theme3". A path without ".zip" makes lastIndexOf return -1, and substring then
		// throws before the try is reached.
		String target = zipFile.substring(0, zipFile.lastIndexOf(".zip"));
		Log.i("d1", "zipFile >> "+target);
		
		int size;
		byte[] buffer = new byte[8192];
		
		File file = new File(zipFile);
		
		try {
			FileInputStream fis = new FileInputStream(file);
			ZipInputStream zis = new ZipInputStream(fis);
			ZipEntry ze = null;
			File targetDir = new File(target);
			if(!targetDir.exists())
				targetDir.mkdirs();
			while((ze=zis.getNextEntry()) != null) {
				
				// An entry must resolve inside the target folder and also inside root plus its
				// name. root is joined without a separator, so it needs a trailing one.
				if(!isWithin(target, new File(target+File.separator+ze.getName()))
						|| !isWithin(root, new File(root + ze.getName()))) {
					Log.w("d1", "zipFile skip >> "+ze.getName());
					continue;
				}
				// Parent folders of nested names are made first so the FileOutputStream below can
				// open the file.
				if(ze.getName().contains("/")) {
					String dirs=new File(target+File.separator+ze.getName()).getParent();
					new File(dirs).mkdirs();
				}
				// A directory entry, such as "stage/", is a folder to make, not a file to write.
				if(ze.isDirectory()) {
					new File(target+File.separator+ze.getName()).mkdirs();
					continue;
				}
				// Files that already exist here are overwritten, unlike in the other two methods.
				FileOutputStream out = new FileOutputStream(new File(target+File.separator+ze.getName()));
				while((size=zis.read(buffer)) != -1) out.write(buffer, 0, size);
						
				out.flush();
				if(out != null) out.close();
			}
		
			zis.close();
		} catch (Exception ex) {
			// Any exception ends the whole extraction. Entries already written stay on disk, and
			// the caller is not told.
			ex.printStackTrace();
		}
	}
	
	/**
	 * destinationFolder is joined to entry names without a separator, so it must end with one.
	 * Returns false when the archive could not be read or a file not written.
	 */
	public boolean unpackAsset(Resources resources,String destinationFolder,int zipResId) {
		int size;
	    int buffersize=8192;
	    InputStream source;
	    byte buffer[] = new byte[buffersize];
	    ZipEntry zipentry;
	    
	    try {
	    	source = resources.openRawResource(zipResId);
			if( source != null ) {
				ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(source, buffersize));
				while( (zipentry = zipinputstream.getNextEntry()) != null ) {
					// isWithin can throw IOException while resolving canonical paths, which makes
					// this method return false.
					if(!isWithin(destinationFolder, new File(destinationFolder + zipentry.getName()))) {
						Log.d("d0", "@> "+zipentry.getName()+"  skip");
						continue;
					}
					if(zipentry.getName().contains("/")) {
						File file = new File(destinationFolder + zipentry.getName());
						String dirs=file.getParent();
						File parentDir = new File(dirs);
						parentDir.mkdirs();
					}
					File file = new File(destinationFolder+zipentry.getName());
					// Existing non-empty files are kept, so unpacking again only fills in missing
					// or empty files. A directory entry, such as "stage/", is made as a folder.
					if( zipentry.isDirectory() ) {
						file.mkdirs();
					} else if( !file.exists() || file.length() == 0 ) {
						Log.d("d0", "@> "+file       );
						FileOutputStream fileoutputstream = new FileOutputStream(file);
						BufferedOutputStream bufferoutputstream = new BufferedOutputStream(fileoutputstream, buffersize);
						while( (size = zipinputstream.read(buffer, 0, buffersize)) != -1 ) {
							bufferoutputstream.write(buffer, 0, size);
						}
						bufferoutputstream.flush();
						bufferoutputstream.close();
					} else {
						Log.d("d0", "@> "+file+"  skip");
					}
				}
				zipinputstream.close();								
			}
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Works like unpackAsset but reads the archive from a file. It logs failures instead of
	 * returning them, and then always deletes the archive.
	 */
	public void unpackCard(String zipFilePath,String destinationFolder) {
		Log.i("d1", "@ unPackCard1");
		int size;
	    int buffersize=8192;
	    InputStream source;
	    byte buffer[] = new byte[buffersize];
	    ZipEntry zipentry;
	    
	    try {
	    	// A missing archive throws FileNotFoundException here, which the catch logs.
	    	source = new FileInputStream(zipFilePath);
			if( source==null ) return;

			ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(source, buffersize));
			while( (zipentry = zipinputstream.getNextEntry()) != null ) {
				if(!isWithin(destinationFolder, new File(destinationFolder + zipentry.getName()))) {
					Log.d("d0", "@> "+zipentry.getName()+"  skip");
					continue;
				}
				if(zipentry.getName().contains("/")) {
					String dirs=new File(destinationFolder + zipentry.getName()).getParent();
					new File(dirs).mkdirs();
				}
				File file = new File(destinationFolder+zipentry.getName());
				if( zipentry.isDirectory() ) {
					file.mkdirs();
				} else if( !file.exists() || file.length() == 0 ) {
					Log.d("d0", "@> "+file       );
					FileOutputStream fileoutputstream = new FileOutputStream(file);
					BufferedOutputStream bufferoutputstream = new BufferedOutputStream(fileoutputstream, buffersize);
					while( (size = zipinputstream.read(buffer, 0, buffersize)) != -1 ) {
						bufferoutputstream.write(buffer, 0, size);
					}
					bufferoutputstream.flush();
					bufferoutputstream.close();
				} else {
					Log.d("d0", "@> "+file+"  skip");
				}
			}
			zipinputstream.close();
		} catch (Exception e) {
			Log.e("d1", "@ unpackCard >> "+e.toString());
		}
	    
	    Log.i("d1", "@ unPackCard2");
	    // This runs after the catch, so the archive is deleted whether extraction succeeded or
	    // failed.
	    new File(zipFilePath).delete();
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. With base "/data/t/",
	 * the entry "../x" resolves to "/data/x", which lacks the prefix "/data/t/", so the result is
	 * false.
	 */
	private static boolean isWithin(String base, File target) throws IOException {
		// An empty base stands for the current directory.
		String basePath = new File(base.length() == 0 ? "." : base).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops "/a/bc" from counting as inside "/a/b".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

}
