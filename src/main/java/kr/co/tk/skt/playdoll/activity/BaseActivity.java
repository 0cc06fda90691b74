/*
 * Base activity for the app's screens. Its onCreate fills static singletons (image handler, theme
 * data) and per-activity audio and telephony helpers, then applies the saved controll and guide
 * switches to the audio manager, so subclasses must call super.onCreate before using them. It also
 * holds storage paths and store identifiers, opens the full app's store page, handles the volume
 * keys, and resolves media URIs to file paths. Typed values are read and written in one private
 * SharedPreferences file named "playdoll".
 */
package kr.co.tk.skt.playdoll.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Locale;

import kr.co.belvetro.audio.AudioClipManager;
import kr.co.tk.skt.playdoll.data.ThemeData;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.image.ImageHandler;
import kr.co.tk.skt.playdoll.server.Ip;
import kr.co.tk.skt.playdoll.util.NetworkState;
import kr.co.tk.skt.playdoll.util.RecycleUtils;
import kr.co.tk.skt.playdoll.util.TelephonyManagerInfo;

public class BaseActivity extends Activity{
	protected static final String LANGUAGE = "ENG";
	protected static final String MARKET = "google";
	
	public static final String MARKET_URL = "market://details?id=";
	public static final String PATH_BASE_DIR = "꼼지쪼물mini(playdoll)";
	public static final float RATIO_X = 1.25f;
	public static final float RATIO_Y = 1.28f;
	
	public static final int TOTAL_THEME = 5;
	
	protected static int[] popIcon = {
		R.drawable.playdoll_popup_character_01,
		R.drawable.playdoll_popup_character_02,
		R.drawable.playdoll_popup_character_03
	};
	
	/**
	 * Ends in "/" so names can be appended directly; CardImageLoader builds its folders and file
	 * paths from this.
	 */
	public static final String PATH_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PATH_BASE_DIR + "/";
	public static final String PATH_THEME = PATH_BASE + "theme/";
	public static final String PATH_SHARE = PATH_BASE + "공유/";
	public static final String PATH_DOLL_TEMP = PATH_BASE + "doll/temp/";
	
	protected static ImageHandler imgHandler;
	protected static ThemeData themeData;
	protected static Ip ip = new Ip(); 	
	protected final static String CONTROLL = "controll";
	protected final static String GUIDE = "guide";
	
	protected static final String WORLD_PACKAGE = "kr.co.tk.skt.playdoll.kor.mini.world";
	protected static final String WORLD_PACKAGE_ENG = "kr.co.tk.skt.playdoll.eng.mini.world";	
	protected static final String WORLD_PID = "0000184762";
	protected static final String WORLD_PID_ENG = "0000195059";
	
	protected static final String WAKEUP_PACKAGE = "kr.co.tk.skt.playdoll.kor.mini.wakeup";
	protected static final String WAKEUP_PACKAGE_ENG = "kr.co.tk.skt.playdoll.eng.mini.wakeup";
	protected static final String WAKEUP_PID = "0000184764";
	protected static final String WAKEUP_PID_ENG = "0000195062";
	
	protected static final String WANT_TO_PACKAGE = "kr.co.tk.skt.playdoll.kor.mini.want";
	protected static final String WANT_TO_PACKAGE_ENG = "kr.co.tk.skt.playdoll.eng.mini.want";
	protected static final String WANT_TO_PID = "0000184763";
	protected static final String WANT_TO_PID_ENG = "0000195061";

	protected static final String PRINCESS_PACKAGE = "kr.co.tk.skt.playdoll.kor.mini.princess";
	protected static final String PRINCESS_PACKAGE_ENG = "kr.co.tk.skt.playdoll.eng.mini.princess";		
	protected static final String PRINCESS_PID = "0000184761";
	protected static final String PRINCESS_PID_ENG = "0000195055";	
	
	protected static final String JUNGLE_PACKAGE = "kr.co.tk.skt.playdoll.kor.mini.jungle";
	protected static final String JUNGLE_PACKAGE_ENG = "kr.co.tk.skt.playdoll.eng.mini.jungle";	
	protected static final String JUNGLE_PID = "0000184765";
	protected static final String JUNGLE_PID_ENG = "0000195063";
	
	protected static final String FULL_KOR_PACKAGE = "kr.co.tk.skt.playdoll";
	protected static final String FULL_ENG_PACKAGE = "kr.co.tk.skt.playdoll.eng";		
	protected static final String FULL_KOR_PID = "0000137100";
	protected static final String FULL_ENG_PID = "0000162441";  
	
	/**
	 * Parallel arrays: the same index picks a package and its product id.
	 */
	protected static final String[] PACKAGE_KOR = {PRINCESS_PACKAGE, WORLD_PACKAGE, WANT_TO_PACKAGE, WAKEUP_PACKAGE, JUNGLE_PACKAGE, FULL_ENG_PACKAGE};
	protected static final String[] PID_KOR = {PRINCESS_PID, WORLD_PID, WANT_TO_PID, WAKEUP_PID, JUNGLE_PID, FULL_ENG_PID};
	
	protected static final String[] PACKAGE_ENG = {PRINCESS_PACKAGE_ENG, WORLD_PACKAGE_ENG, WANT_TO_PACKAGE_ENG, WAKEUP_PACKAGE_ENG, JUNGLE_PACKAGE_ENG, FULL_KOR_PACKAGE};
	protected static final String[] PID_ENG = {PRINCESS_PID_ENG, WORLD_PID_ENG, WANT_TO_PID_ENG, WAKEUP_PID_ENG, JUNGLE_PID_ENG, FULL_KOR_PID};
	
	protected TelephonyManagerInfo telMgr;
	private String name = "playdoll";
	public AudioClipManager audio;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgHandler = ImageHandler.getInstance(getApplicationContext());
		themeData = ThemeData.getInstance(getApplicationContext());
		audio = AudioClipManager.getInstance(getApplicationContext());
		telMgr = TelephonyManagerInfo.getInstance(getApplicationContext());
		
		// Both keys read false when never saved, so both switches start off.
		audio.controll(GetBoolean(CONTROLL));
		audio.guide(GetBoolean(GUIDE));
	}
	
	protected void onDestroy() {
		// Passes the window's whole view tree to RecycleUtils before super.onDestroy tears the
		// activity down.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
	
	protected void runFullIntent() {
		String PID="";

		// With LANGUAGE "ENG" and MARKET "google", PID becomes FULL_ENG_PACKAGE and the market URL
		// ends with that package name; the numeric product ids are only chosen for the "skt"
		// market.
		if(LANGUAGE.equalsIgnoreCase("ENG")){
			if(MARKET.equalsIgnoreCase("skt"))
				PID=FULL_ENG_PID;
			else
				PID=FULL_ENG_PACKAGE;
		} else {
			if(MARKET.equalsIgnoreCase("skt"))
				PID=FULL_KOR_PID;
			else
				PID=FULL_KOR_PACKAGE;
		}
		
		if(MARKET.equals("skt")){
			runTstore(PID);
		} else {
			runGoogleMarket("market://details?id="+PID);
		}
	}
	
	protected void runTstore(String PID) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
		intent.setAction("COLLAB_ACTION");
		// The product path is sent as bytes in the form "PRODUCT_VIEW/" + PID + "/0".
		intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + PID + "/" + 0).getBytes());
		intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		startActivity(intent); 
	}
	
	protected void runGoogleMarket(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(url));
    	startActivity(i);
	}
	
	public static void LogNativeHeepSize() {
		
	}
	
	public String getLanguage() {
	    Locale locale = getResources().getConfiguration().locale;
	    // Returns the language name as displayed in the default locale, e.g. "English", not a code
	    // such as "en".
	    return locale.getDisplayLanguage();
	}
	
	protected Drawable getIcon() {
			// Math.random() lies in [0, 1), so with three icons the index is 0, 1 or 2.
			int randIdx = (int)(Math.random() * popIcon.length);
			return getResources().getDrawable(popIcon[randIdx]);
	}
	
	private void volumeControl(int Direction) {
		AudioManager audioManager = (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		// A positive direction raises the music stream by one step, and zero or negative lowers
		// it; the system volume UI is shown.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, Direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		
	    // Both key-down and key-up of the volume keys are consumed so the default handling never
	    // sees them; acting only on ACTION_UP makes one press change the volume by one step.
	    switch (event.getKeyCode()) {
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            if (event.getAction() == KeyEvent.ACTION_UP)
	               volumeControl(-1);
	            ret = true;
	            break;
	 
	        case KeyEvent.KEYCODE_VOLUME_UP:
	            if (event.getAction() == KeyEvent.ACTION_UP)
	                volumeControl(1);
	            ret = true;
	            break;
	        default:
	            ret = super.dispatchKeyEvent(event);
	    }
	    return ret;
	}
	
	public String nwState() { 
	    NetworkState nwstate =  new NetworkState((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE));
	    // The state string comes entirely from NetworkState, built on the connectivity service.
	    return nwstate.NWState();
	}

	/**
	 * Resolves a media URI to a file path through the DATA column. When the query returns null,
	 * the URI's own path is returned; when it finds no row, "" is returned.
	 */
	public String getRealImgPath(Uri uri){
		

    	String[] proj = { MediaStore.Images.Media.DATA };
    	Cursor c = managedQuery(uri,proj, null, null, null);
    	String uPath = "";
    	
    	if(c == null){
    		// Only the log strips "sdcard" from the URI path; uPath itself is the raw path.
    		Log.i("d1", "@@ getRealImgPath >> if >> " + Environment.getExternalStorageDirectory().getAbsolutePath() + uri.getPath().replace("sdcard", ""));
    		uPath = uri.getPath();
    	}else{
    		int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    		// With no first row, uPath stays "".
    		if (c.moveToFirst())
    			uPath = c.getString(column_index);
    		Log.i("d1", "@@ getRealImagePath1 >> " + uPath);
    	}
    	return uPath;
    }
	
	public void runHome() {
		Intent i = new Intent(getApplicationContext(), TitleActivity.class);
		// setFlags replaces any earlier flags and CLEAR_TOP is added after; together they reuse an
		// existing TitleActivity and finish the activities above it instead of stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	public void run(Class<?> cls) {
		startActivity(new Intent(getApplicationContext(), cls));
	}
	
	/**
	 * Every getter reads the same "playdoll" file, so values are shared by all subclasses; missing
	 * keys give 0, false, "", 0f and 0L respectively.
	 */
	public int GetInt(String name) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		return sp.getInt(name, 0);
	}
	
	public boolean GetBoolean(String name) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		return sp.getBoolean(name, false);
	}
	
	public String GetString(String name) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		return sp.getString(name, "");
	}
	
	public float GetFloat(String name) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		return sp.getFloat(name, 0);
	}
	
	public Long GetLong(String name) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		// The primitive result is boxed into a Long.
		return sp.getLong(name, 0);
	}
	
	public void SaveInt(String name,int data) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putInt(name, data);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked; every Save method works the same way.
		ed.commit();
	}
	
	public void SaveBoolean(String name,boolean data) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean(name, data);
		ed.commit();
	}
	
	public void SaveString(String name,String data) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString(name, data);
		ed.commit();
	}
	
	public void SaveFloat(String name,float data) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putFloat(name, data);
		ed.commit();
	}
	
	public void SaveLong(String name, Long data) {
		SharedPreferences sp = getSharedPreferences(this.name, MODE_PRIVATE);
		Editor ed = sp.edit();
		// data is unboxed here, so passing a null Long throws NullPointerException.
		ed.putLong(name, data);
		ed.commit();
	}
}
