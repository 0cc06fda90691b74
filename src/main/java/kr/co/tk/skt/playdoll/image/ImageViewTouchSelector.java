/*
 * Shows a companion overlay image placed by a matrix and positions it once on its first layout.
 * With no start position it is centred at its own size; otherwise it is placed at initPos at 1.5
 * scale. ImageViewTouch also moves it by calling setImageMatrix and setInitPos.
 */
package kr.co.tk.skt.playdoll.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchSelector extends ImageView {
	private Drawable d;
	private Matrix matrix;
	private boolean isInit = false;
	private PointF initPos = new PointF();
	
	public ImageViewTouchSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
	}

	public ImageViewTouchSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewTouchSelector(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs once, after the view has its size.
		if(!isInit) {
			init();
		}
	}
	
	public void setInitPos(PointF initPos) {
		this.initPos = initPos;
	}

	protected void init() {
		isInit = false;
        d = getDrawable();
        initImgPos();
        isInit = true;
	}
	
	public void initImgPos() {
		float[] x = new float[9];
		matrix.getValues(x);
		int w = getWidth();
		int h = getHeight();
		int iw = d.getIntrinsicWidth();
		int ih = d.getIntrinsicHeight();
		
		// An initPos x of 0 means no start position was set.
		if (initPos.x == 0) {
			setCenterImage(x, w, h, iw, ih);
		}else {
			x[Matrix.MTRANS_X] = initPos.x;
			x[Matrix.MTRANS_Y] = initPos.y;
			x[Matrix.MSCALE_X] = 1.5f;
			x[Matrix.MSCALE_Y] = 1.5f;
		}
		matrix.setValues(x);
		setImageMatrix(matrix);
	}
	
	private void setCenterImage(float[] x, int w, int h, int iw, int ih) {
		// Uses integer halves; e.g. w 480 and iw 101 give 240 - 50 = 190.
		x[Matrix.MTRANS_X] = (w/2 - iw/2);
		x[Matrix.MTRANS_Y] = (h/2 - ih/2);
	}

}
