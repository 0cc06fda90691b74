/*
 * Keeps one process-wide table of drawables, keyed by resource name or by file path, and returns
 * the cached drawable on a hit. Both getters are synchronized. A failed load is not stored, so it
 * is tried again on the next call, and release empties the table.
 */
package com.weldano.acpp;

import android.graphics.drawable.Drawable;

import java.util.Hashtable;

class DrawableCacheManager {
	private static DrawableCacheManager singleton = new DrawableCacheManager();
	public static DrawableCacheManager instance() {
		return singleton;
	}
	
	private final Hashtable<String, Drawable> cache = new Hashtable<String, Drawable>();
	
	public synchronized Drawable getFromResource(String key) {
		Drawable drawable = cache.get(key);
		
		if(drawable == null) {
			drawable = ResourceManager.instance().getDrawable(key);
			
			if(drawable == null) {
				drawable = null;
			}
			else {
				cache.put(key, drawable);
			}
		}
		
		return drawable;
	}
	
	public synchronized Drawable getFromFile(String fileName) {
		Drawable drawable = cache.get(fileName);
		
		if(drawable == null) {
			try {
				drawable = Drawable.createFromPath(fileName);

				if(drawable == null) {
					drawable = null;
				}
				else {
					cache.put(fileName, drawable);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				drawable = null;
			}
		}
		
		return drawable;
	}
	
	public void release() {
		cache.clear();
	}
}
