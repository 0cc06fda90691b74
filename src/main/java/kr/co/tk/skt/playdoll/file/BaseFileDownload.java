package kr.co.tk.skt.playdoll.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one URL to root + file, with no progress reporting.
 */
public class BaseFileDownload {

	private String url,file,root;
	
	public BaseFileDownload(String root,String url,String file) {
		this.url = url;
		this.file = file;
		this.root = root;
	}
	
	/**
	 * Returns false when the download failed; a file it had begun is then removed.
	 */
	public boolean progressDownload() {
		try {
			InputStream is = getServerStream(url);
			File filename = new File(root);
			if(!filename.exists()) filename.mkdirs();
			
			// Plain concatenation, so root must end with a separator: "/a/" + "b.zip" gives
			// "/a/b.zip".
			String path = root+file;
			
			File f = new File(path);
			
			try {
				copyFile(4096, is, path, f);
			} finally {
				is.close();
			}
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void copyFile(int bufferSize,InputStream is,String path,File f)
			throws IOException, FileNotFoundException {
		// An existing file is left as it is; only a newly created file is written.
		if(f.createNewFile()) {
			FileOutputStream fos = new FileOutputStream(path);
			byte buffer[] = new byte[bufferSize];
			int bytes=0;
			try {
				while(true) {
					bytes= is.read(buffer,0,bufferSize);
					if(bytes==-1) break;
					fos.write(buffer,0,bytes);
					
				}
			} finally {
				fos.close();
				// A copy cut short leaves no file, which the next download would keep as it is.
				if(bytes!=-1) f.delete();
			}
		}
	}

	private InputStream getServerStream(String url) throws MalformedURLException,
			IOException {
		URL fileUrl = new URL(url); 
		//URL 생성
		
		HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
		//Http 연결을 통해 url 연결
		
		conn.setDoInput(true);
		conn.connect();
		
		return conn.getInputStream();
	}
	
	
	
	
}
