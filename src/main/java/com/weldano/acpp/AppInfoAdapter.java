/*
 * Adapts a list of AppInfo entries to list rows, each showing an icon, a numbered name, a
 * description and a download button. An optional footer view with two buttons is added as one
 * extra final row, but only while the list has items. Button tags carry the app's pid, so a click
 * listener can find its entry again with getAppInfoByPid.
 */
package com.weldano.acpp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

class AppInfoAdapter extends BaseAdapter {
	private Vector<AppInfo> mItems = new Vector<AppInfo>();
	private View mBottomCtrl = null;
	private Context context;
	
	public int listType = 0;
	public int currentPage = 0;
	public int pageSize = 5;
	public int totalPage = 0;
	
	View.OnClickListener deligater = null;

	public AppInfoAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {		
		final int s = mItems.size();
		// An empty list shows no rows at all, not even the footer; otherwise the footer, if
		// present, adds one row. Example: 5 items plus a footer give 6 rows.
		return s == 0 ? 0 : s + (mBottomCtrl == null ? 0 : 1); 
	}

	@Override
	public Object getItem(int nPosition) {
		return (mItems.size() == nPosition) ? mBottomCtrl : mItems.get(nPosition); 
	}

	@Override
	public long getItemId(int nPosition) {
		return nPosition;
	}

	@Override
	public View getView(int nPosition, View view, ViewGroup parent) {
		View result = null;
		
		do { 
			if(nPosition == mItems.size()) {
				result = getBottomCtrl();
				break;
			}

			AppInfo ai = mItems.get(nPosition);

			// A recycled view without ivIcon, such as the footer, cannot be reused as an item row,
			// so a new one is inflated.
			if(view != null) {
				ImageView iv = (ImageView)view.findViewById(R.id.ivIcon);
				if(iv == null) {
					view = null;
				}
			}
		
			if(view == null) {
				view = ViewBuilder.build(context, R.layout.dialog_themedown_msg);
			}
			
			ImageView iv = (ImageView)view.findViewById(R.id.ivIcon);
			// The bundled default icon is shown first and replaced only when the cached icon file
			// loads.
			iv.setImageDrawable(DrawableCacheManager.instance().getFromResource("icon.png"));
			if(ai.iconFilename != null) {
				Drawable d = DrawableCacheManager.instance().getFromFile(ai.iconFilename);
				if(d != null) {					
					iv.setImageDrawable(d);
				}
			}

			TextView tv = null;
			
			tv = (TextView)view.findViewById(R.id.tvName);
			// Numbers rows from 1 by list position, not by AppInfo.index.
			tv.setText(String.format("%d. %s", nPosition+1, ai.name));
			
	    		tv = (TextView)view.findViewById(R.id.tvDescription);
	    		tv.setText(ai.description);

	    		Button b = (Button)view.findViewById(R.id.btnDown);
	    		b.setTag(ai.pid);
		    	b.setOnClickListener(deligater);

		    	result = view;
		} while(false);
		
		return result;
	}
	
	public void setDownloadOnClickListener(View.OnClickListener l) {
		deligater = l;
	}
	
	private View getBottomCtrl() {
		if(mBottomCtrl == null) {
			mBottomCtrl = ViewBuilder.build(context, R.layout.dialog_themedown);
		}
		
		return mBottomCtrl;
	}
	
	public AppInfo getAppInfoByPid(String pid) {
		for(AppInfo ai : mItems) {
			if(ai.pid != null && ai.pid.equals(pid)) {
				return ai;
			}
		}
		
		return null;
	}
	
	/* Wrapping methods */
	public void clear() {
		mItems.clear();
	}
	
	public boolean add(AppInfo i) {
		return mItems.add(i);
	}
	
	public void remove(int position) {
		AppInfo item = mItems.get(position);
		mItems.remove(item);
	}
	
	/**
	 * Always builds a new footer and replaces the old one, dropping listeners set on it, so call
	 * this before the two button-listener setters.
	 */
	public boolean addBottomCtl() {
		mBottomCtrl = ViewBuilder.build(context, R.layout.dialog_themedown);
		return true;
	}
	
	public void setMoreBtnOnClickListener(View.OnClickListener l) {
		// getBottomCtrl creates the footer when it is missing, so setting a listener also makes
		// getCount include the footer row.
		Button b = (Button)getBottomCtrl().findViewById(R.id.btnLeft);
		if(b != null) {
			b.setOnClickListener(l);
		}
	}
	
	public void setTopBtnOnClickListener(View.OnClickListener l) {
		Button b = (Button)getBottomCtrl().findViewById(R.id.btnRight);
		if(b != null) {
			b.setOnClickListener(l);
		}
	}
}
