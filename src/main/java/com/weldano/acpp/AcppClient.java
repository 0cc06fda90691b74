/*
 * Runs a process-wide client that, once initialised, records the display size class, derives a
 * hashed line-number identifier and starts a log writer. It then uploads finished log files and
 * fetches a short app list from the server, each at most once per 24-hour window tracked in
 * AppConf. The app list is cached in a JSON file in the app's files directory and parsed into the
 * shared appList, and missing icon files are queued for download. All HTTP replies come back
 * through onHttpResponseReceived, keyed by the request tag. A delayed Runnable keeps retrying
 * until both the caller's own app info and a list of at least five entries are available.
 */
package com.weldano.acpp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcppClient implements HttpResponseListener {
	
	public static final String ACTION_ACPPMAIN_OPEN ="com.weldano.acpp.action.AcppMainOpen";
	public static final String ACTION_INVISIBLEVIEW_CLICK ="com.weldano.acpp.action.InvisibleViewClick";
	public static final String ACTION_CIRCLEVIEW_CLICK ="com.weldano.acpp.action.CircleViewClick";
	public static final String ACTION_BARVIEW_CLICK ="com.weldano.acpp.action.BarViewClick";
	public static final String ACTION_ICONVIEW_CLICK ="com.weldano.acpp.action.IconViewClick";
	public static final String ACTION_TSTORE_CLICK ="com.weldano.acpp.action.TStoreClick";
		
	/**
	 * Eagerly created, so the Handler fields below are built on the thread that first loads this
	 * class and bind to that thread's Looper.
	 */
	private static AcppClient singleton = new AcppClient();
	public static AcppClient instance() { return singleton; }
	
	private Context context = null;	
	private String pid;
	private String key;
	private String mdn;
	private int myPid = 0;
	private File tempBaseDir;
	private long lastExecTime = 0;
	private Handler handler = new Handler();
	private HttpCommunicator httpClient = new HttpCommunicator();

	
	private final String pvlist_filename = "applist.json";
	private final String myappinfo_filename = "myappinfo.json";	
	/**
	 * Shared list rebuilt by analyseAppListResponse and read through the getReceived* accessors;
	 * replies run through the Handler, so updates happen on its Looper thread.
	 */
	private Vector<AppInfo> appList = new Vector<AppInfo>();
	
	private boolean circleViewVisible = true;
	
	private AcppClient() {
	}
	
	/**
	 * Returns true only on the first successful call; later calls return false after re-running
	 * the daily upload and app-list checks with the state saved by the first call. Order matters:
	 * context, pid, key and tempBaseDir must be set before generateMdn and LogWriter.init, and
	 * LogWriter must be initialised before sendLastLogFiles, which asks it for the current file
	 * name.
	 */
	public boolean init(Context context, String pid, String key) throws ResourceException {
		Log.d(AppConf.tag, String.format("ACPP init %d %d %s %d", android.os.Process.myPid(), myPid, pid, appList.size()));
		boolean result = false;
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);	
		// Any dimension of 480 pixels or less counts as low; setMenuTrigger picks the small icon
		// only when both are low.
		if(wm.getDefaultDisplay().getWidth() > 480) {
			AppConf.lowWidth = false;
		} else {
			AppConf.lowWidth = true;
		}
		if(wm.getDefaultDisplay().getHeight() > 480) {
			AppConf.lowHeight = false;
		} else {
			AppConf.lowHeight = true;
		}		
	
		AppConf.displayMetrics = context.getResources().getDisplayMetrics();
		
		Log.d(AppConf.tag, "lowWidth=" + AppConf.lowWidth);
		Log.d(AppConf.tag, "lowHeight=" + AppConf.lowHeight);
		Log.d(AppConf.tag, "displayMetrics=" + context.getResources().getDisplayMetrics());
		
		// The flag is static, so a second init in the same process reuses the first call's
		// tempBaseDir, pid and key.
		if(AppConf.isInit) {
			if(checkUploadTiming()) {
				Log.d(AppConf.tag, String.format("already init uploadLog"));
				sendLastLogFiles(tempBaseDir);
			}
			if(checkGetAppListTiming()) {
				Log.d(AppConf.tag, String.format("already init getLastAppList"));
				getLastAppList();
			}
			return false;
		}
		
		ResourceManager.instance().init(context);
		circleViewVisible = true;
					
		myPid = android.os.Process.myPid();

		this.context = context;
		this.pid = pid;
		this.setKey(key);	
		this.tempBaseDir = context.getFilesDir(); 
		
		generateMdn(context);
		LogWriter.instance().init(tempBaseDir, this.pid, this.mdn);			
		LogWriter.instance().write(1, null, 0);
		
		result = true;
		
		if(checkUploadTiming()) {
			Log.d(AppConf.tag, String.format("init uploadLog"));
			sendLastLogFiles(tempBaseDir);
		}
		if(checkGetAppListTiming()) {
			Log.d(AppConf.tag, String.format("init getLastAppList"));
			getLastAppList();
		}
	
		// Starts the retry loop that keeps requesting own-app info and the app list every
		// appInfoCheckerDelay ms until both are present.
		appInfoCheckerHandler.postDelayed(appInfoChecker, appInfoCheckerDelay);
		
		AppConf.isInit = true;
		return result;
	}
	
	/**
	 * A zero timestamp means not yet done in this process, so it runs at once; otherwise it runs
	 * only after more than 86400000 ms (24 h). Example: last upload at 1,000,000 returns true only
	 * once the clock passes 87,400,000.
	 */
	private boolean checkUploadTiming() {
		if(AppConf.lastUploadTime == 0) { return true;	}
		
		Date now = new Date();
		Date lastExec = new Date(AppConf.lastUploadTime + 86400000);
		
		return now.after(lastExec);
	}
	
	private boolean checkGetAppListTiming() {
		if(AppConf.lastGetAppListTime == 0) { return true;	}
		
		Date now = new Date();
		Date lastExec = new Date(AppConf.lastGetAppListTime + 86400000);
		
		return now.after(lastExec);
	}
	
	private boolean checkFirstExecution(Context context, String pid, String key) {
		boolean result = false;
		
		do {
			if(pid == null) {  result = true; break; }
			if(!pid.equals(this.pid)) {  result = true; break; }
			
			if(key == null) {	result = true; break; }
			if(!key.equals(this.key)) {	result = true; break; }		
			
			if(isLastExecTimeExpired()) {
				setLastExecTime();
				result = true; break;
			}
			
			result = !checkPvlistFile();
		} while(false);
		
		return result;
	}
	
	private boolean isLastExecTimeExpired() {
		if(lastExecTime == 0) { return true;	}
		
		Date today = new Date();
		Date lastExec = new Date(lastExecTime + 86400000);
		
		return today.after(lastExec);
	}
	
	private void setLastExecTime() {
		Date today = new Date();
		lastExecTime = today.getTime();
	}
	
	/**
	 * True only when the cached list file exists, was modified less than 24 hours ago and parses
	 * to at least five items. Parsing also refills appList and queues icon downloads, so calling
	 * this has side effects. Example: file modified at time T and checked at T+25h gives
	 * one_day_after = T+24h, which is not after now, so it returns false.
	 */
	private boolean checkPvlistFile() {
		File f = new File(tempBaseDir, pvlist_filename);

		if(!f.exists()) return false;
						
		long lastmodified = f.lastModified();
		// Recorded before the freshness test, so even a stale file updates this timestamp.
		AppConf.lastPvListFileModified = lastmodified;

		lastmodified += 1000 * 60 * 60 * 24;
		Date one_day_after = new Date(lastmodified);
		Date today = new Date();

		if(!one_day_after.after(today)) { return false; }

		try {
			FileInputStream fis = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			byte[] buf = new byte[1024];  
			int bytesRead;

			while((bytesRead = fis.read(buf)) > 0) {
				baos.write(buf, 0, bytesRead);
			}

			fis.close();
			baos.close();

			return analyseAppListResponse(baos.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;	
	}
	
	/**
	 * Uploads every ACPP_*.log file except the one LogWriter is writing to. A file is deleted only
	 * when its upload gets HTTP 200, so failed uploads remain for the next window.
	 */
	private void sendLastLogFiles(File dir) {
		Log.d(AppConf.tag, String.format("sendLastLogFiles"));
		final String currentFilename = LogWriter.instance().getFile().getName();
		File files[] = dir.listFiles(new FilenameFilter() {				
			@Override
			public boolean accept(File dir, String filename) {
				if(filename.equals(currentFilename))  { return false; }
				
				if(filename.startsWith("ACPP_") && filename.endsWith(".log")) {
					Log.d(AppConf.tag, String.format("SELECTED=%s", filename));
					return true;
				}

				return false;
			}
		});

		for(File f : files) {
			uploadLog(f.getAbsolutePath());
		}

		// Stamped as soon as the requests are queued, not when they finish, so the next upload
		// waits 24 hours regardless of their outcome.
		Date now = new Date();
		AppConf.lastUploadTime = now.getTime();
	}
	
	/**
	 * Uses the cache when it is fresh and holds at least five items; otherwise it asks the server.
	 */
	private void getLastAppList() {
		if(!checkPvlistFile()) {
			sendRequest_getAppList();
		}
	}
	
	private void deleteAppInfo() {
		for(File f : tempBaseDir.listFiles()) {
			f.delete();
		}
		
		appList.clear();
	}

	/**
	 * A null line number leaves mdn empty and returns false. Otherwise the number's bytes are
	 * MD5-hashed and the digest is Base64-encoded, so the raw number itself is not stored in mdn.
	 */
	private boolean generateMdn(Context context) {
		TelephonyManager tm = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));		
		String strMDN = tm.getLine1Number();	

		if(strMDN == null) { mdn = ""; return false; }
		
		byte digest[] = null;
		
	    try {
	    	MessageDigest md = MessageDigest.getInstance("MD5");
	    	md.reset();
	    	md.update(strMDN.getBytes());
	    	digest = md.digest();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    if(digest == null) { mdn = ""; return false; }
	    
	    mdn = Base64.encodeBytes(digest);
	    
	    return true;
	}
	
	private void uploadLog(String filename) {
		Log.d(AppConf.tag, String.format("uploadLog"));		
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		params.put("key", getKey());
		params.put("mdn", mdn);
		
		// The tag "uploadLog" makes the response handler delete this file after a 200 reply.
		httpClient.sendMultipartRequest(AppConf.baseUrl + "/uploadLog.jsp", handler, params, "user_log", filename, this, "uploadLog");
	}
	
	private void sendRequest_getAppList() {
		Log.d(AppConf.tag, String.format("send getAppList"));
			
		// Requests page 1 with a page size of 5, which matches the five-item threshold used by
		// analyseAppListResponse.
		String url = String.format("%s/getAppList.jsp?key=%s&type=%d&page_num=%d&page_size=%d", 
				AppConf.baseUrl, getKey(), AppConf.APPLIST_TODAY, 1, 5);

		httpClient.sendRequest(url, handler, this, "getAppList", null);
	}
	
	protected Vector<AppInfo> getReceivedAppList() {
		return appList;
	}
	
	protected AppInfo getReceivedAppInfo(int index) {
		return appList.elementAt(index);
	}

	protected int getReceivedAppListSize() {
		return appList.size();
	}
	
	protected File getDownloadDir() {
		return tempBaseDir;
	}
	
	@Override
	public void onHttpException(HC_HttpRequest req, HC_HttpResponse res) {
		if(res.exception != null) {
			res.exception.printStackTrace();
		}
	}

	/**
	 * Dismisses any progress dialog first, so it closes even on error replies. Non-200 replies are
	 * only logged, so cache files and log files are left untouched. Successful replies are routed
	 * by the request tag.
	 */
	@Override
	public void onHttpResponseReceived(HC_HttpRequest req, HC_HttpResponse res) {
		if(req.progress_dialog != null) {
			req.progress_dialog.dismiss();
		}
		
		if(res.code != HttpURLConnection.HTTP_OK) {
			Log.d(AppConf.tag, "responseCode=" + res.code + " responseContents=" + res.contents);
			return;
		}
		
		if(req.tag.equals("uploadLog")) {
			File f = new File(req.uploadFile);
			if(f.exists()) {
				f.delete();
			}
		}
		
		if(req.tag.equals("getAppList")) {
			process_getAppList(res.contents);
		}
		
		if(req.tag.equals("downloadIcon")) {
		}
		
		if(req.tag.equals("getMyAppInfo")) {
			process_getMyAppInfo(res.contents);
		}
	}
	
	/**
	 * The raw body is written to the cache before parsing, so a reply with a non-OK status is
	 * cached too; checkPvlistFile then rejects it and a new request follows. The fetch time is
	 * stamped whether or not parsing succeeds.
	 */
	private void process_getAppList(String responseContents) {
		File f = new File(tempBaseDir, pvlist_filename);
		
		try {
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(responseContents.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		analyseAppListResponse(responseContents);
		Date now = new Date();
		AppConf.lastGetAppListTime = now.getTime();
	}
	
	/**
	 * appList is cleared only after the status is OK, so a failed reply keeps the previous list.
	 * Returns true when the items array has at least five entries.
	 */
	private boolean analyseAppListResponse(String responseContents) {
		try {
			//parse JSON data
			JSONObject obj = new JSONObject(responseContents);
			String status = obj.getString("status");
			if(status == null || !status.equals("OK")) {
				Log.d(AppConf.tag, "response status=" + status);
				return false;
			}
			
			appList.clear();
			
			int page_size = obj.getInt("page_size");
			int total_page = obj.getInt("total_page");
			int page_num = obj.getInt("page_num");
			JSONArray res_items = obj.getJSONArray("items");
			
			for(int i=0; i<res_items.length(); i++) {
				JSONObject res_item = res_items.getJSONObject(i);

				AppInfo ai = new AppInfo();
				ai.restore(res_item);
				// Gives each item its absolute position across pages. Example: page_num 2,
				// page_size 5, i 0 gives index 5.
				ai.index = ((page_num-1)*page_size) + i;
				appList.add(ai);

				ai.generateIconFilename(tempBaseDir);
				checkFileExistAndDownload(ai.iconFilename, ai.iconUrl);
				checkFileExistAndDownload(ai.largeIconFilename, ai.largeIconUrl);
			}	
			
			return (res_items.length() >= 5) ? true : false;
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
		return false;
	}

	private void process_getMyAppInfo(String contents) {
		try {
			//parse JSON data
			JSONObject obj = new JSONObject(contents);
			String status = obj.getString("status");
			if(status == null || !status.equals("OK")) {
				return;
			}
			
			JSONObject res_item = obj.getJSONObject("item");				
			AppInfo ai = new AppInfo();
			ai.restore(res_item);

			ai.generateIconFilename(AcppClient.instance().getDownloadDir());
			checkFileExistAndDownload(ai.iconFilename, ai.iconUrl);
			checkFileExistAndDownload(ai.largeIconFilename, ai.largeIconUrl);		

			// Stored in AppInfoManager, where appInfoChecker looks for it to decide whether to
			// retry.
			AppInfoManager.instance().putMyInfo(ai);
		} catch(JSONException je) {
			je.printStackTrace();
		}
	}
	
	/**
	 * Queues a download only when a file name is known and the file is not yet on disk; the
	 * "downloadIcon" reply needs no further handling.
	 */
	private void checkFileExistAndDownload(String filename, String url) {
		if(filename == null) {	return;	}
		
		File f = new File(filename);
		if(!f.exists()) {
			httpClient.sendDownloadRequest(url, filename, handler, this, "downloadIcon");
		}
	}
	
	protected void setKey(String key) {
		this.key = key;
	}
	
	protected String getKey() {
		return this.key;
	}
	
	protected String getMdn() {
		return mdn;
	}
	
	protected void setMdn(String mdn) {
		this.mdn = mdn;
	}
	
	protected String getPid() {
		return this.pid;
	}
	
	protected void setPid(String pid) {
		this.pid = pid;
	}
	
	protected void deleteLog() {
		File f = LogWriter.instance().getFile();
		f.delete();

	}
	
	protected void setCircleViewVisible(boolean circleViewVisible) {
		this.circleViewVisible = circleViewVisible;
	}
	
	protected boolean isCircleViewVisible() {
		return circleViewVisible;
	}
	
	/**
	 * Reads the context saved by init, so init must have run first. The density check runs after
	 * the low-resolution check and overrides it: a 480x320 device with 160 dpi on both axes still
	 * gets the 240dpi icon.
	 */
	public void setMenuTrigger(Menu menu) {
		String icon_filename = "ic_family_treasure_240dpi.png";
		
		// low resolution device
		if(AppConf.lowWidth && AppConf.lowHeight) {
			icon_filename = "ic_family_treasure.png";
			Log.d(AppConf.tag, "low resolution device");
		}
		if(AppConf.displayMetrics.xdpi >= 160 && AppConf.displayMetrics.ydpi >= 160) {
			icon_filename = "ic_family_treasure_240dpi.png";
			Log.d(AppConf.tag, "over-medium density device");
		}
		
		MenuItem mi = menu.add("Family Treasure");
				
		Drawable d = DrawableCacheManager.instance().getFromResource(icon_filename);
		mi.setIcon(d);
		
		Intent i = new Intent(context, AcppMainActivity.class);
		i.putExtra("pre_log_type", 15);
		mi.setIntent(i);
	}
	
	protected void initMyAppInfo() {		
		Log.d(AppConf.tag, String.format("getMyAppInfo"));
		
		String url = String.format("%s/getMyAppInfo.jsp?key=%s", AppConf.baseUrl, AcppClient.instance().getKey());
		httpClient.sendRequest(url, handler, this, "getMyAppInfo", null);		
	}

	long appInfoCheckerDelay = 5000L;
	private Handler appInfoCheckerHandler = new Handler(); 
	/**
	 * Each run re-reads and re-parses the cache file through checkPvlistFile, so icon downloads
	 * may be queued again on every tick. It stops rescheduling itself once own-app info exists and
	 * the fresh cache holds at least five items.
	 */
	private Runnable appInfoChecker = new Runnable() {
		@Override
		public void run() {
			boolean retryMyInfo = true, retryAppList = true;
			
			if(AppInfoManager.instance().getMyInfo() == null) {
				initMyAppInfo();
			} else {
				retryMyInfo = false; 
			}
			
			if(!AcppClient.instance().checkPvlistFile() || AcppClient.instance().getReceivedAppListSize() < 5) {
				AcppClient.instance().getLastAppList();
			} else {
				retryAppList = false;
			}
			
			if(retryMyInfo || retryAppList)
				appInfoCheckerHandler.postDelayed(this, appInfoCheckerDelay);
		}
	};
}
