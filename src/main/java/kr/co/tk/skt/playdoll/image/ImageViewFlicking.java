package kr.co.tk.skt.playdoll.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 좌우 drag 가능한 사용자 정의 ImageView
 *
 */
public class ImageViewFlicking extends ImageView { 	
	private Matrix matrix;														// 최초 matrix
	private Matrix matrixMove;													// 변경되는 matrix
	
	// 최초 좌표 저장 객체
	private PointF initPos = new PointF();
	
	// 최초 1회 check flag
	private boolean isInit = false;

	/**
	 * 생성자
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ImageViewFlicking(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Matrix 기준 설정
		setScaleType(ScaleType.MATRIX);
		
		matrix = new Matrix();
		matrixMove = new Matrix();
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param attrs
	 */
	public ImageViewFlicking(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 생성자
	 * @param context
	 */
	public ImageViewFlicking(Context context) {
		this(context, null);
	}
	
    @Override  
    /** 
     *<p> 레이아웃이 결정될 때 호출되며, 최초 1회 이미지의 초기 좌표를 설정한다.
     *</p> 
     */  	
    protected void onLayout(boolean changed, int left, int top, int right,  
            int bottom) {  
        super.onLayout(changed, left, top, right, bottom);  
        // Runs only on the first layout. A later setInitPos() takes effect only when initImgPos()
        // or init() is called.
        if (!isInit) {  
        	init();  
        }  
    }  
    
    /**
     * 초기 좌표를 설정하는 함수
     * @param pos
     */
    public void setInitPos(PointF pos) {
    	initPos.set(pos);
    }
	
    /** 
     * <p> 이미지 정보와 초기 좌표를 설정하는 부분 </p> 
     */  	
    protected void init() {  
        isInit = false;  
        initImgPos();
        matrixMove.set(matrix);
        isInit = true;  
    }  
	
	/**
	 * 이미지의 초기 좌표 및 크기를 설정하는 함수
	 */
	public void initImgPos() {    	    	    	 
    	float p[] = new float[9];
    	matrix.getValues(p);
        // Only the translation and scale are replaced. Other matrix values are kept as they are.
        p[Matrix.MTRANS_X] = initPos.x;
        p[Matrix.MTRANS_Y] = initPos.y;
        p[Matrix.MSCALE_X] = 1;
        p[Matrix.MSCALE_Y] = 1;
        matrix.setValues(p);
        
        this.setImageMatrix(matrix);
  	
	}
	
	/**
	 * 터치 이벤트 처리 함수
	 * @param oldX
	 * @param newX
	 */
	public void touchEventActionMove(float oldX, float newX) {
		// Only horizontal drag is applied. The deltas accumulate in matrixMove until the touch is
		// released.
		matrixMove.postTranslate(newX - oldX, 0);
        setImageMatrix(matrixMove);
	}	

	/**
	 * 터치 이벤트 처리 함수
	 */
	public void touchEventActionUp() {
        // On release the view snaps back to its initial matrix, and the drag offset is discarded.
        matrixMove.set(matrix);
        setImageMatrix(matrix);
	}	
}
