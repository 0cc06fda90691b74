/*
 * Fetches bitmaps over HTTP with a five-second connect timeout and caches each one as a PNG file
 * under a base directory. The cache key is the URL's last path segment without its extension.
 * getRemoteImage gets the cache path from getFile and tries cacheHit. Only on a miss does it
 * download and decode the image, then store it through cacheWrite. Cached files are read back by
 * getFileBitmap through the context's content resolver. The client, request, params and context
 * fields are static, so each constructor call replaces them for every instance.
 */
package kr.co.tk.skt.playdoll.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

import kr.co.tk.skt.playdoll.activity.BaseActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebImgLoad {
	private static HttpClient client;
	private static HttpGet request ;
	private static HttpParams httpParams;
	/**
	 * Defaults to PATH_BASE plus "temp/". The flag constructor appends a subfolder, and the string
	 * constructor replaces it entirely.
	 */
	private String base = BaseActivity.PATH_BASE+"temp/";
	private static Context context;
	
	public WebImgLoad() {
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
	}
	
	public WebImgLoad(int flag, Context c) {
		WebImgLoad.context = c;
		httpParams = new BasicHttpParams();
		
		// A flag of 0, 1 or 2 selects doll/, stage/ or play/. Any other value keeps plain temp/.
		if (flag == 0) base += "doll/";
		else if (flag == 1) base += "stage/";
		else if (flag == 2) base += "play/";
		
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
	}
	
	public WebImgLoad(String temp_base, Context c) {
		WebImgLoad.context = c;
		// File names are appended directly, so temp_base must end with a path separator.
		base = temp_base;
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
	}
	
	public String getPath() {
		return base;
	}
	
	public Bitmap getRemoteImage(final String url) {
		Bitmap bm = null;
	    try {
	        URL aURL = new URL(url);
	        String file = getFile(url);
			bm = cacheHit(file);
			
			if (bm == null) {
				client = new DefaultHttpClient(httpParams);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				request = new HttpGet(aURL.toURI());
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				// Buffering reads the whole response body into memory before BitmapFactory decodes
				// it.
				BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
				InputStream is = bufferedHttpEntity.getContent();
				bm = BitmapFactory.decodeStream(is);
				is.close();
				// Only a successful decode is cached. Any exception on the way is logged and
				// yields null.
				if (bm != null) cacheWrite(bm, file);
			}
	    } catch (Exception e) {
	    	Log.e("d1", "@@ getRemoteImage >> exception >> "+e.toString());
	        bm = null;
	    }    
	    return bm;
	}
	
	public void recycleBitmap(Bitmap bm) {
		if (bm != null) bm.recycle();
	}
	
	/***
	 * 확장자를 뗀 경로에 이미지를 저장하는 메소드
	 * @param bitmap
	 * @param file
	 */
	private boolean cacheWrite(Bitmap bitmap, String file) {
		cacheCreateBase();
		// The file name must contain a dot, because the extension is cut off to form the cache
		// path.
		int index = file.lastIndexOf(".");
		String cachePath = file.substring(0, index);
		File f = new File(cachePath);
		boolean result = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			return result;
		}
		// Android ignores the quality hint for PNG, so the 90 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		try {
			out.flush();
			out.close();
			result = true;
		} catch (IOException e) {
		}
		
		return result;
	}
	
	/***
	 * 캐시베이스에서 확인해서 캐시데이터가 있으면 캐시데이터를 반환하는 메소드
	 */
	private Bitmap cacheHit(String file) {
		int index = file.lastIndexOf(".");
		String cachePath = file.substring(0, index);
		File f = new File(cachePath);
		Bitmap bitmap = null;
		// A missing file returns null without touching the content resolver. A decode failure also
		// ends as null, so the caller downloads again.
		if (!f.exists()) return bitmap;
		try {
			bitmap = getFileBitmap(cachePath);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/***
	 * URL의 마지막 경로로 캐시 파일 경로를 만드는 메소드
	 * @param url
	 */
	private String getFile(final String url) {
		StringTokenizer st = new StringTokenizer(url, "/");
		String token = null;
		while (st.hasMoreTokens()) {
			token = st.nextToken();
		}
		// A URL made only of slashes, or an empty one, yields null. getRemoteImage then fails
		// inside its try block and returns null.
		if (token == null) return null;
		else return base+token;
	}
	
	/***
	 * 캐시 저장 디렉토리 생성
	 */
	private void cacheCreateBase() {
		File dir = new File(base);
		if (!dir.exists()) dir.mkdirs();
	}
	
	/***
	 * 파일명으로 비트맵을 리턴하는 메소드
	 * @param path
	 */
	public Bitmap getFileBitmap(String path) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		
		Bitmap bitmap = null;
		try {
			// Relies on the static context set by a two-argument constructor.
			bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("d1", "@@ getFileBitmap >> Exception >> "+e.toString());
		}

		return bitmap;
	}
}
