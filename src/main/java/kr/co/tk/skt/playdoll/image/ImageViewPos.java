package kr.co.tk.skt.playdoll.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * 이미지 view에 최초 좌표를 설정해주는 ImageView Class
 *
 */
public class ImageViewPos extends ImageView {
	private PointF initPos;											// ImageView 최초 좌표
	private PointF initScale;										// ImageView 최초 scale
	
	private String path;											// 이미지 경로
	
	private Matrix matrix;											// matrix 객체
	
	/**
	 * Reference size for setInitScale(), e.g. 800x1524 gives scale 2.0 x 2.0.
	 */
	private int stdW = 400;											// scale 계산 기준 width
	private int stdH = 762;											// scale 계산 기준 height
	
	/**
	 * 생성자
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ImageViewPos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// matrix 모드 설정
		setScaleType(ScaleType.MATRIX);
		matrix = new Matrix();		
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param attrs
	 */
	public ImageViewPos(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 생성자
	 * @param context
	 */
	public ImageViewPos(Context context) {
		this(context, null);
	}
	
	/**
	 * 이미지 최초 좌표를 설정하는 함수
	 * @param pf
	 */
	public void setInitPos(PointF pf) {
		this.initPos = pf;
	}
	
	public void setInitScale(int x, int y) {
		// The float cast avoids integer division, which would turn 200/400 into 0.
		this.initScale = new PointF(x / (float)stdW, y / (float)stdH);
	}
	
	/**
	 * 이미지 시작 좌표를 설정해주는 함수
	 */
	public void initImgPos() {    	    	    	 
    	float p[] = new float[9];
    	matrix.getValues(p);
        // initPos must be set before this call. Without initScale the scale stays at the matrix's
        // current value, which is 1 for a fresh matrix.
        p[Matrix.MTRANS_X] = initPos.x;
        p[Matrix.MTRANS_Y] = initPos.y;
        if(initScale != null) {
        	p[Matrix.MSCALE_X] = initScale.x;
        	p[Matrix.MSCALE_Y] = initScale.y;
        }
        
        matrix.setValues(p);
        setImageMatrix(matrix);	
	}	
	
	/**
	 * ImageView의 경로를 지정하는 함수
	 * @param path
	 */
	public void setPath(String path) {
		Log.i("d1", "@ setPath >> " + path);
		this.path = path;
	}
	
	/**
	 * ImageView의 경로를 반환해주는 함수
	 * @return
	 */
	public String getPath() {
		Log.i("d1", "@ getPath >> " + path);
		return path;
	}
}
