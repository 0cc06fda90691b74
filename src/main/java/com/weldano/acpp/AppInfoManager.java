package com.weldano.acpp;

/**
 * Holds the host app's own record, as getMyAppInfo.jsp answers it.
 */
public class AppInfoManager {
	private static AppInfoManager singleton = new AppInfoManager();
	public static AppInfoManager instance() { return singleton; }

	private AppInfo myInfo = null;

	private AppInfoManager() {
	}

	public void putMyInfo(AppInfo ai) {
		myInfo = ai;
	}

	public AppInfo getMyInfo() {
		return myInfo;
	}
}
