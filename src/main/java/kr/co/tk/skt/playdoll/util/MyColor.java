/*
 * An ImageView that decodes the color bar drawable once and turns a touch into a color. It reads
 * the bar's pixel at the touch's y and a fixed x of 22.
 */
package kr.co.tk.skt.playdoll.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

public class MyColor extends ImageView
{
	private Context context;
	private Bitmap bitmap;
	
	public MyColor(Context context) {
		super(context);
		init(context);
	}
	
	public MyColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.playdoll_color_bar);
	}
	
	public int getColor(MotionEvent event) {
		// Only the vertical position matters. The touch y is used directly as a pixel row of the
		// decoded bitmap.
		int y = (int) event.getY();		
		int x = 22;
		int color = 0;		
		
		try {
			// getPixel throws when y is negative or not below the bitmap height. In that case the
			// fallback value 0xFFFFFF is returned.
			color = bitmap.getPixel(x, y);
		}catch(Exception e) {
			color = 0xFFFFFF;
		}
		
		return color;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
