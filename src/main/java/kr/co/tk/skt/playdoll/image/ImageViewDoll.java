/*
 * Draws its own image, then, once setImgList supplies a list of ImageViews, paints each listed
 * view onto the same canvas at that view's left and top offset.
 */
package kr.co.tk.skt.playdoll.image;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageViewDoll extends ImageView {
	private ArrayList<ImageView> imgList;
	private boolean imgFlag = false;
	
	public ImageViewDoll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ImageViewDoll(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ImageViewDoll(Context context) {
		this(context, null);
	}
	
	public void setImgList(ArrayList<ImageView> imgList) {
		this.imgList = imgList;
		imgFlag = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (imgFlag)
			for (ImageView img : imgList) {
				// Saving and restoring around each view keeps one view's translate from shifting
				// the next.
				canvas.save();
				canvas.translate(img.getLeft(), img.getTop());
				img.draw(canvas);
				canvas.restore();
			}
	}
}
