/*
 * Sends a POST body to a URL and returns the response as one string. It also builds URL-encoded
 * key=value pairs for that body. Callers check isConnect afterwards to see whether any download
 * has succeeded.
 */
package kr.co.tk.skt.playdoll.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class DownHtml {
	/**
	 * Becomes true after the first complete download and is never set back to false.
	 */
	private boolean connect = false;
	private Timer timer;
	public DownHtml() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 20, 100);
	}
	
	/**
	 * UTF-8 encodes both parts and joins them with "=", so ("a b", "1") gives "a+b=1". Callers
	 * join several pairs themselves, and the result is null if encoding fails.
	 */
	public String AddParam(String key, String value) {
		String add = null;
		try {
			add = URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return add;
	}
	
	public boolean isConnect() {
		return connect;
	}
	
	/**
	 * Posts body and returns the whole response with line breaks dropped.
	 * Returns null on a non-200 status or any exception.
	 */
	public String DownloadHtml(String addr, String body) {
		Log.i("d1", "@ DownloadHtml >> " + "start");
		StringBuilder html = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(addr);
			conn = (HttpURLConnection)url.openConnection();
			
			if( conn != null ) {
		    	// Enabling output makes HttpURLConnection send this request as a POST.
		    	conn.setDoOutput(true);
		    	// Connecting and each read are bounded at 5 s.
		    	conn.setConnectTimeout(5000);
		    	conn.setReadTimeout(5000);
		        conn.setUseCaches(false);	            
		        OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());	            
		    	long loadingTime = System.currentTimeMillis();
		        osw.write(body);
		        osw.flush();
		        
		        // Reading the response code sends the request. Any status other than 200 returns
		        // null without reading the body.
		        if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) { 
		            conn.disconnect();
		            return null;
		        }else {
		        loadingTime = System.currentTimeMillis();
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		        loadingTime = System.currentTimeMillis();
		        // Lines are appended with no separator, so a body of "a\nb" comes back as "ab".
		        do {
		            String line = in.readLine();
		            if(line == null)
		                break;
		            html.append(line);
		        } while(true);
		        osw.close();
		        in.close();
		        conn.disconnect();
		        Log.i("d1", "@ DownloadHtml >> " + "end");
		        }
			}else {
				return null;
			}
			
			
		} catch (Exception e) {
			Log.e("d1", "@@ downloadHtml >> Exception >> " + e.toString());
			if (conn != null) conn.disconnect();
			return null;
		}
		connect = true;
		
		return html.toString();
	}	
}
