/*
 * Hands out one shared object that reads identifiers from the TelephonyManager and the Settings
 * provider. Missing telephony values are replaced with empty strings. When the line number is
 * missing, the phone number falls back to the Android ID joined with the serial number.
 */
package kr.co.tk.skt.playdoll.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class TelephonyManagerInfo {
	private static TelephonyManager telMgr;
	private Context context;
	private static TelephonyManagerInfo telMgrInfo = null;
	
	/**
	 * Created lazily on first call. Later calls return the same instance and ignore their context
	 * argument, so it keeps the first context it was given.
	 */
	public static TelephonyManagerInfo getInstance( Context context ) {
		if( telMgrInfo == null ) {
			telMgrInfo = new TelephonyManagerInfo( context );
			return telMgrInfo;
		}else {
			return telMgrInfo;
		}
	}

	private TelephonyManagerInfo( Context context ) {
		this.context = context;
		this.telMgr = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * When the device reports no line number, the result is the Android ID followed directly by
	 * the serial number, with no separator.
	 */
	public String getPhoneNumber() {
		TelephoneNumber tel = new TelephoneNumber( telMgr );
		if( tel.getTelephoneNumber() != null ) {
			return tel.getTelephoneNumber();
		}else {
			return getAndroidId() + getSerialNo();
		}
		
	}

	public String getImsi() {
		if( telMgr.getSubscriberId() != null ) {
			return telMgr.getSubscriberId();
		}else {
			return "";
		}
	}

	public String getSimCountryIso() {
		if( telMgr.getSimCountryIso() != null ) {
			return telMgr.getSimCountryIso();
		}else {
			return "";
		}
		
	}

	public String getDeviceId() {
		if( telMgr.getDeviceId() != null ) {
			return telMgr.getDeviceId();
		}else {
			return "";
		}
		
	}
	
	public String getAndroidId() {
		return Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Reads the ro.serialno property through the SystemProperties class by reflection. Any failure
	 * leaves the empty string.
	 */
	private String getSerialNo() {
		String serialnum = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			
			Method get = c.getMethod("get", String.class);
			
			// The first argument is the Class object, which Method.invoke ignores for a static
			// method.
			serialnum = (String) get.invoke(c, "ro.serialno");	
		}catch( Exception e ) {
			
		}
		
		return serialnum;
	}
}
