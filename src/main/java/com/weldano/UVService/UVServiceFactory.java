package com.weldano.UVService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * UV수집 Factory
 */
public class UVServiceFactory {

	private static final String logTag = "UVService";
	
	/** UV 로그 수집 서버 */
	private static final String UVPageUrl = System.getProperty("uv.server", "http://uvlog.example:8080/app/log/uvlog");

	/** 네트워크 타임아웃 설정 */
	private static final int HTTP_TIMEOUT = 6 * 1000;
	
	private static Context target = null;
	
	/**
	 * 인터넷 사용 가능 여부
	 * @return 모바일 또는 WiFi 네트워크 사용 가능 여부
	 */
	private static boolean availableNetwork() {
		ConnectivityManager conManager = (ConnectivityManager) target.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if ((mobile != null && mobile.isAvailable()) || (wifi != null && wifi.isAvailable())) { 
			return true;
		}
		return false;
	}	
	/**
	 * 어플리케이션 실행에 대한  통계데이터 수집
	 * @param context
	 * @param apath
	 * @param imsi,   가입자 식별자
	 * @param pdfuvid
	 */
	public static void serviceForApp(Context context, String apath, String imsi, String pdfuvid) {

		target = context;
		
		/** 인터넷 연결시에만 지원 */
		if (availableNetwork()) {
			StringBuffer param = new StringBuffer();
			param.append("APATH=").append(encode(apath)).append("&");
			param.append("IMSI=").append(encode(imsi)).append("&");
			param.append("PDFUVID=").append(encode(pdfuvid));				
			
			/** HTTP를 이용한 UV 로깅 시작 */
			requestHTTP(param.toString());	
		}	
	}

	/**
	 * 어플리케이션 실행후 특정 페이지에 대한 통계 데이터 수집
	 * @param apath
	 * @param imsi,   가입자 식별자
	 * @param pdfuvid
	 * @param pageCd, 통계를 수집하고자 하는 페이지 코드
	 */	
	public static void serviceForPage(String apath, String imsi, String pdfuvid, String pageCd ) {	
		/** 인터넷 연결시에만 지원 */
		if (availableNetwork()) {
			StringBuffer param = new StringBuffer();
			param.append("APATH=").append(encode(apath)).append("&");
			param.append("IMSI=").append(encode(imsi)).append("&");
			param.append("PDFUVID=").append(encode(pdfuvid)).append("&");
			param.append("PAGECODE=").append(encode(pageCd));	
			
			/** HTTP를 이용한 UV 로깅 시작 */
			requestHTTP(param.toString());	
		}
	}

	/**
	 * 폼 값 인코딩 (UTF-8), null은 "null"로 보낸다
	 * @param value
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * HTTP protocol을 이용하여 데이터 전송
	 * @param param
	 */
	private static void requestHTTP(String param) {
		HttpURLConnection http = null;

		try {
			URL url = null;
			try {
				url = new URL(UVPageUrl);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			try {
				http = (HttpURLConnection) url.openConnection();
				
				http.setConnectTimeout(HTTP_TIMEOUT);
				http.setReadTimeout(HTTP_TIMEOUT);
				http.setRequestMethod("POST"); // POST 
				http.setDoOutput(true);
				http.setDoInput(true);
				http.setUseCaches(false);
				http.setDefaultUseCaches(false);	        			        
				
				/** HTTP STREAM */
				Log.i(logTag, "Response URL : " + http.getURL());
				Log.v(logTag, "send data length:" + param.length());
				OutputStreamWriter writer = new OutputStreamWriter(http.getOutputStream());
				writer.write(param);
				writer.flush();
				
				/** HTTP 응답 로깅 */
				int resultCode = http.getResponseCode();
				Log.i(logTag, "Response Code : " + resultCode);
				Log.i(logTag, "Response Message : " + http.getResponseMessage());

				writer.close();

			} catch (Exception e) {
				e.printStackTrace();			
			}
		} finally {
			http.disconnect();
		}
	}
	

	/** 
	 * 날짜 스트링 구하기 
	 * @return 오늘 날짜 
	 */
	@SuppressWarnings("unused")
	private static String getDateStr() {

		GregorianCalendar cal = new GregorianCalendar();
		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyyMMdd");
		return sdf.format(date);
	}

}
