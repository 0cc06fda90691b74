package kr.co.tk.skt.playdoll.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState
{
	private ConnectivityManager manager;
	
	public NetworkState(ConnectivityManager m) {
		manager = m;
	}

	/**
	 * Wi-Fi wins when both are up. Any mobile connection gives "3G", and null means neither is
	 * connected.
	 */
	public String NWState() {
		NetworkInfo mNetworkInfo_mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mNetworkInfo_wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// A device without one of the radios has no NetworkInfo for it.
		if (mNetworkInfo_wifi != null && mNetworkInfo_wifi.isConnected()) {
			return "WIFI";
		} else if (mNetworkInfo_mobile != null && mNetworkInfo_mobile.isConnected()) {
			return "3G";
		} else {
			return null;
		}
	}
}
