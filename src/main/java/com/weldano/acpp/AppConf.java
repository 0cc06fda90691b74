/*
 * Holds process-wide settings in static fields: the server base URL, which can be overridden by
 * the "acpp.server" system property, the list-type codes, screen-size flags and in-memory
 * timestamps. Only notShowTStoreWarning is persisted, as an XML properties file named acpp.conf in
 * the app's private files area.
 */
package com.weldano.acpp;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

class AppConf {
	public static final String tag = "ACPP";
	public static final String filename = "acpp.conf";
	public static final String comment = "AcppConfig";
	public static final String version = " v1.0";
	
	public static final String baseUrl = System.getProperty("acpp.server", "http://service.example/acpp/api/v1");
	
	public static final int APPLIST_TODAY		= 1;
	public static final int APPLIST_FAMILY		= 2;
	public static final int APPLIST_POPULAR_DAY	= 3;
	public static final int APPLIST_POPULAR_WEEK	= 4;
	public static final int APPLIST_POPULAR_MONTH	= 5;
	public static final int APPLIST_DEVELOPER	= 6;
	
	public static boolean notShowTStoreWarning = false;
	public static boolean isInit = false;
	/**
	 * These timestamps live in memory only, so after a process restart they are 0 again and the
	 * daily checks in AcppClient run immediately.
	 */
	public static long lastUploadTime = 0;
	public static long lastGetAppListTime = 0;
	public static long lastPvListFileModified = 0;
	public static boolean lowHeight = false;
	public static boolean lowWidth = false;
	public static DisplayMetrics displayMetrics = null;
	
	public static void save(Context context) {
		String local_path = context.getFileStreamPath(filename).getAbsolutePath();
		Properties p = new Properties();
		p.setProperty("notShowTStoreWarning", String.valueOf(notShowTStoreWarning));

		try {
			FileOutputStream os = new FileOutputStream(local_path);
			p.storeToXML(os, comment);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If the file is missing or unreadable, the exception is printed and the flag keeps its
	 * current value; a missing key reads as false.
	 */
	public static void load(Context context) {
		String local_path = context.getFileStreamPath(filename).getAbsolutePath();
		Properties p = new Properties();

		try {
			p.loadFromXML(new FileInputStream(local_path));
			String v = p.getProperty("notShowTStoreWarning", "false");
			notShowTStoreWarning = Boolean.valueOf(v);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
