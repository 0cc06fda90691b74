/*
 * Supplies gallery items for the client's received app list, repeating the list ten times so the
 * gallery can scroll either way as if it looped. Each position is reduced modulo the list size to
 * pick an entry. Each row then shows that entry's icon, name, category, price, grade, capacity and
 * description.
 */
package com.weldano.acpp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.Vector;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

class CoverFlowAdapter extends BaseAdapter {
    /**
     * Number of copies of the list reported by getCount.
     */
    private static final int numOfSpare = 10;
    private Context mContext;
    Vector<AppInfo> appList = new Vector<AppInfo>();
    int mGalleryItemBackground;
    private FileInputStream fis;
    
    public CoverFlowAdapter(Context context) {
        mContext = context;
        // Replaces the empty vector created above with the list obtained from the client; add
        // appends to this held list.
        appList = AcppClient.instance().getReceivedAppList();
    }
    
    public boolean add(AppInfo info) {
    	return appList.add(info);
    }
    
    /**
     * Starts in the middle copy so scrolling back has room. With 4 apps, pos 1 gives 4*10/2+1 =
     * 21, and 21 % 4 is 1, the same entry.
     */
    public int getInitPosition(int pos) {
    	return appList.size() * numOfSpare / 2 + pos;
    }

    public int getRealPosition(int pos) {
    	int total = appList.size();
    	int ret = 0;
    	if(total == 0) {
    		ret = total;
    	}
    	else {
    		ret = pos % total;
    	}
    	return ret;
    }
    
    @Override
    public int getCount() {
        return appList.size() * numOfSpare;
    }

    @Override
    public AppInfo getItem(int position) {
        return appList.get(position % appList.size());
    }

    @Override
    public long getItemId(int position) {
    	int total = appList.size();
    	long ret = 0;
    	if(total == 0) {
    		ret = total;
    	}
    	else {
    		ret = position % total;
    	}
    	return ret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	int total = appList.size();
    	int index = 0;
    	if(total == 0) {
    		index = total;
    	}
    	else {
    		index = position % total;
    	}
    	
    	// Reuses a recycled row when one is given. Every field below is set again, so nothing from
    	// the previous entry remains.
    	if(convertView == null) {
            convertView = ViewBuilder.build(mContext, R.layout.dialog_share);
    	}

        AppInfo ai = getItem(index);

        ImageView ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
        // Shows the default icon first; it is replaced only when the file path loads through the
        // cache.
        ivIcon.setImageDrawable(DrawableCacheManager.instance().getFromResource("icon.png"));
        if(ai.iconFilename != null) {
        	Drawable d = DrawableCacheManager.instance().getFromFile(ai.iconFilename);
        	if(d != null) {
        		ivIcon.setImageDrawable(d);
        	}
        }
        
        TextView tvName = (TextView)convertView.findViewById(R.id.tvName);
        tvName.setText(ai.name);

        TextView tvCategory = (TextView)convertView.findViewById(R.id.tvCategory);
        tvCategory.setText(ai.category);
        
        TextView tvPrice = (TextView)convertView.findViewById(R.id.tvIsFree);
        tvPrice.setText(String.valueOf(ai.price));
        
        TextView tvGrade = (TextView)convertView.findViewById(R.id.tvGrade);
        tvGrade.setText(String.valueOf(ai.userGrade));
        
        TextView tvCapacity = (TextView)convertView.findViewById(R.id.tvCapacity);
        tvCapacity.setText(String.valueOf(ai.getCapacityStr()));
        
        TextView tvDescription = (TextView)convertView.findViewById(R.id.tvDescription);
        tvDescription.setText(ai.description);
        
        return convertView;
    }
    
    /**
     * Halves for each step away from the centre: offset 0 gives 1, ±1 gives 0.5 and ±2 gives 0.25.
     * The focused argument is not used.
     */
    public float getScale(boolean focused, int offset) {
        return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
    }
}
