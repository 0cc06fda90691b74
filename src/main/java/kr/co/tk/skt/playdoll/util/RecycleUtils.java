package kr.co.tk.skt.playdoll.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/*
 * 뷰 트리를 돌며 애니메이션, 배경, 이미지, 자식 뷰를 해제한다
 */

public class RecycleUtils {

    public static void recursiveRecycle(View root) {
		if (root == null)
		    return;
		
		if (root.getAnimation() != null)
			root.clearAnimation();
	
		root.setBackgroundDrawable(null);	
		if (root instanceof ViewGroup) {
		    ViewGroup group = (ViewGroup)root;
		
		    // Children are recycled before being detached from this group.
		    for (int i = 0; i < group.getChildCount(); i++)
		    	recursiveRecycle(group.getChildAt(i));
		
		    // AdapterView throws on removeAllViews, so its children are cleared but stay attached.
		    if (!(root instanceof AdapterView))
		    	((ViewGroup) root).removeAllViews();
		}
		
		if( root instanceof ImageView ) {
			((ImageView) root).setImageDrawable(null);
		}
	}
	
}
