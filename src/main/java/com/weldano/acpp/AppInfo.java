package com.weldano.acpp;

import java.io.File;

import org.json.JSONObject;

/**
 * One app of the server's list. Item keys: pid, package_name, name, category, description,
 * price, user_grade, capacity (bytes), icon_url, large_icon_url.
 */
public class AppInfo {
	public String pid;
	public String package_name;
	public String name;
	public String category;
	public String description;
	public int price = 0;
	public String userGrade;
	public long capacity = 0;
	public String iconUrl;
	public String iconFilename;
	public String largeIconUrl;
	public String largeIconFilename;
	public int index;

	// opt* only, so a missing or bad key leaves the default and the rest still loads.
	public void restore(JSONObject obj) {
		pid = getString(obj, "pid");
		package_name = getString(obj, "package_name");
		name = getString(obj, "name");
		category = getString(obj, "category");
		description = getString(obj, "description");
		price = obj.optInt("price", 0);
		userGrade = getString(obj, "user_grade");
		capacity = obj.optLong("capacity", 0);
		iconUrl = getString(obj, "icon_url");
		largeIconUrl = getString(obj, "large_icon_url");
	}

	public void generateIconFilename(File dir) {
		iconFilename = filenameOf(dir, iconUrl);
		largeIconFilename = filenameOf(dir, largeIconUrl);
	}

	public String getCapacityStr() {
		if(capacity < 1024 * 1024) {
			return String.format("%d KB", capacity / 1024);
		}
		return String.format("%.1f MB", capacity / (1024f * 1024f));
	}

	private static String getString(JSONObject obj, String key) {
		if(obj.isNull(key)) { return null; }
		String s = obj.optString(key);
		return s.length() > 0 ? s : null;
	}

	// One file a URL, so a changed icon URL fetches the new icon.
	private static String filenameOf(File dir, String url) {
		if(url == null) { return null; }
		return new File(dir, String.format("icon_%08x.png", url.hashCode())).getAbsolutePath();
	}
}
