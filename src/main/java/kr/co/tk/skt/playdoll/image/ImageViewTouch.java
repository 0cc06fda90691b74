/*
 * Turns an image into something the user can drag, pinch-zoom, twist and double-tap to mirror; it
 * places itself once on its first layout and passes itself to a handler when it is dropped off
 * screen. Three matrices hold the state. matrix is what gets drawn, and it takes every move,
 * scale, rotation and flip. matrixActionMove takes only moves and scales, so it holds the
 * unrotated bounds used for hit tests, zoom limits and centre points. matrixSelector places a
 * companion selector view over the image. onTouchEvent sends each event to the down, pointer-down,
 * move and up handlers, which branch on touchMode; the owner supplies the shared image list, the
 * handler and, optionally, sound names and a selector.
 */
package kr.co.tk.skt.playdoll.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.co.belvetro.audio.AudioClipManager;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

/**
 * 터치해서 다루는 imageView 클래스
 * */
public class ImageViewTouch extends ImageView {
	/**
	 * Touch states: MODE_OUT makes onTouchEvent refuse every event until setMode or setTouchMode
	 * sets another value.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private static final int MODE_OUT = 3;
	
	
	private Drawable d;
	private AudioClipManager audio;
	
	/**
	 * Shared stacking list; each image moves itself to the end when touched, so setImgList must be
	 * called before the first touch.
	 */
	private ArrayList<ImageViewTouch> imgList;
	/**
	 * Sound names; a random one plays on touch-down unless the array is null or its first entry is
	 * "0".
	 */
	private String[] em;
	private ImageViewTouchSelector imgSelector;
	private Context context;
	private Handler handler;
	private String res1, res2;
	
	private int touchMode = MODE_NONE;
	private PointF startTouch = new PointF();
	private PointF midPos = new PointF();
	private PointF initPos = new PointF();
	private float oldDist = 1f;
	private float newDist = 1f;
	/**
	 * deg is the last rotation step applied; saveDeg is the running sum of all steps.
	 */
	private float deg;
	private float prevDeg;
	private float saveDeg;
	private int moveCount = 0;
	private boolean isInit = false;
	
	private float scale = 1f;
	
	/**
	 * Double-tap timing; touchCount counts drag releases, and sumTime is the gap between the first
	 * two.
	 */
	private long startTime, endTime, sumTime;
	private int touchCount;
	/**
	 * Index of the pointer used as the rotation handle; rotateBase is that finger's last position.
	 */
	private int eventIndex;
	private PointF rotateBase = new PointF();
	
	private Matrix matrix;
	private Matrix matrixSelector; // image data에 쓰면 안된다.
	private Matrix matrixActionMove;  // image data에 쓰면 안된다.
	
	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// MATRIX scale type is what makes setImageMatrix place the drawable.
		setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		matrixSelector = new Matrix();
		matrixActionMove = new Matrix();
		audio = AudioClipManager.getInstance(context);
		this.context = context;
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewTouch(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs init only on the first layout, when the view size is known; later layouts keep the
		// user's transforms.
		if(!isInit) {
			init();
		}
	}
	
	protected void init() {
		isInit = false;
        // A drawable must already be set; it is read once here and reused for every later size and
        // hit computation.
        d = getDrawable();
        initImgPos();
        // Both helper matrices start as copies of the placed drawing matrix, so all three agree
        // before any touch.
        matrixActionMove.set(matrix);
        matrixSelector.set(matrix);
        isInit = true;
	}
	
	public void initImgPos() {
		float[] x = new float[9];
		matrix.getValues(x);
		int w = getWidth();
		int h = getHeight();
		int iw = d.getIntrinsicWidth();
		int ih = d.getIntrinsicHeight();
		
		// An initPos x of 0 means no start position was given, so the image is centred at 0.9
		// scale and pushed in.
		if (initPos.x == 0) {
			setCenterImage(x, w, h, iw, ih);
			startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_in));
		}else {
			// Otherwise the image sits at 0.9 scale at initPos.x, centred vertically (initPos.y is
			// not read); e.g. h 800 and ih 300 give a scaled ih of 270 and a top of 400 - 135 =
			// 265.
			x[Matrix.MSCALE_X] = 0.9f;
			x[Matrix.MSCALE_Y] = x[Matrix.MSCALE_X];
			ih = (int)(ih*x[Matrix.MSCALE_X]);
			float centerY = (float)h/(float)2 - (float)ih/(float)2;
			x[Matrix.MTRANS_X] = initPos.x;
			x[Matrix.MTRANS_Y] = centerY;
			
			// Starts that far (265 in the example) below its final spot and bounces up into place
			// over 800 ms.
			Animation a = new TranslateAnimation(
					0, 0,  
					(float)h/(float)2 - (float)ih/(float)2, 0
					);
			a.setDuration(800);
			a.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.bounce_interpolator));
			startAnimation(a);
		}
		matrix.setValues(x);
		setImageMatrix(matrix);
	}
	
	private void setCenterImage(float[] x, int w, int h, int iw, int ih) {
		// 이미지를 가운데로 위치시킨다.
		x[Matrix.MSCALE_X] = 0.9f;
		x[Matrix.MSCALE_Y] = x[Matrix.MSCALE_X];
		// Example: w 480 and iw 200 give 240 - 180/2 = 150; h 800 and ih 300 give 400 - 270/2 =
		// 265.
		x[Matrix.MTRANS_X] = (float)w/(float)2 - (int)(iw*0.9f)/(float)2;
		x[Matrix.MTRANS_Y] = (float)h/(float)2 - (int)(ih*0.9f)/(float)2;
	}

	private void setScreenInImage(float[] x, int w, int h, int w0, int h0) {
		// 이미지가 화면을 넘어갔을경우 화면안에 들어오도록 scale을 최대한 낮춘다.
		if (w > w0 || h > h0) {
			float x0 = (float)w0/w;
			float y0 = (float)h0/h;
			x[Matrix.MSCALE_X] = x[Matrix.MSCALE_Y] = Math.max(x0, y0);
		}
	}
	
	private void startEm() {
		// Picks a uniform random index from 0 to em.length-1.
		int t = (int)(Math.random()*em.length);
		audio.startSound(em[t], "controll");
	}
	
	/**
	 * 터치 이벤트 메소드
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean returnVal = true;
		if (touchMode == MODE_OUT) {
			// 이미 handler 를 통해 처리중일 때
			return false;
		}
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A touch outside the image's unrotated bounds falls back to ImageView's own handling
			// and starts no drag.
			if (!touchPointContainsCheck(e)) {
				return super.onTouchEvent(e);
			}
			touchEventActionDown(e);
			if (imgSelector != null) {
				imgSelector.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, so after a pinch the remaining finger does nothing
		// until a new down.
		case MotionEvent.ACTION_POINTER_UP:
			touchEventActionUp(e);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touchEventActionPointerDown(e);
			break;
		case MotionEvent.ACTION_MOVE:
			touchEventActionMove(e);
			break;
		}
		// Recentres the selector after each handled event so that it follows the image.
		if (imgSelector != null) {
			setImageSelectorMatrix();
		}
		return returnVal;
	}
	
	/**
	 * Image Selector Matrix setting
	 * 현재 image_position_base 기준으로 Selector Matrix setting 
	 * */
	public void setImageSelectorMatrix() {
		// selector Matrix setting
		float[] fSelector = new float[9];
		matrixSelector.getValues(fSelector);
		float[] f = new float[9];
		matrixActionMove.getValues(f);
		// Selector size scaled by the image's current scale; only the selector's translation is
		// rewritten and its own matrix scale is kept.
		float w = imgSelector.getDrawable().getIntrinsicWidth() * (f[Matrix.MSCALE_X]);
		float h = imgSelector.getDrawable().getIntrinsicHeight() * (f[Matrix.MSCALE_Y]);
		float w1 = d.getIntrinsicWidth() * f[Matrix.MSCALE_X];
		float h1 = d.getIntrinsicHeight() * f[Matrix.MSCALE_X];; 
		// The selector's top-left is the image centre minus half the selector's scaled size; e.g.
		// centre (300,400), w 120, h 80 give (240,360).
		PointF cp = centerPoint(new PointF(f[Matrix.MTRANS_X], f[Matrix.MTRANS_Y]), w1, h1);
		fSelector[Matrix.MTRANS_X] = cp.x - w/2;
		fSelector[Matrix.MTRANS_Y] = cp.y - h/2;
		if (initPos.x != 0) {
			// 초기 위치가 지정된 경우 selector의 초기 위치도 맞춘다.
			imgSelector.setInitPos(new PointF(fSelector[Matrix.MTRANS_X], fSelector[Matrix.MTRANS_Y]));
		}
		
		matrixSelector.setValues(fSelector);
		imgSelector.setImageMatrix(matrixSelector);
	}
	
	private float getImagePointMinusSpace(float p, float i){
		// point와 Image의 p 사이의 여백을 구한다.
		return (p/2) - (i/2);
	}
	
	/**
	 * 터치가 항상 이미지에 닿을 경우만 동작하게 하기위해
	 * 터치 포인트가 이미지 안에 있는지 검사한다.
	 * */
	public boolean touchPointContainsCheck(MotionEvent e) {
		float[] fi = new float[9];
		// matrixActionMove has no rotation or flip, so the hit box is the axis-aligned, unrotated
		// image rectangle.
		matrixActionMove.getValues(fi);
		
		float dw = d.getIntrinsicWidth()*fi[Matrix.MSCALE_X];
		float dh = d.getIntrinsicHeight()*fi[Matrix.MSCALE_Y];
		
		RectF rf = new RectF(fi[Matrix.MTRANS_X], fi[Matrix.MTRANS_Y], fi[Matrix.MTRANS_X]+dw, fi[Matrix.MTRANS_Y]+dh);
		
		// 현재 이미지 선택 안되면 false
		return rf.contains(e.getX(), e.getY());
	}
	
	public void imgSelectorVisiChange(ImageViewTouch is) {
		// Switches between GONE and VISIBLE; any other state, such as INVISIBLE, becomes GONE.
		is.setVisibility(is.getVisibility() == View.GONE? View.VISIBLE : View.GONE);
	}
	
	public void touchEventActionMove(MotionEvent e) {
		if (imgSelector != null) {
			imgSelector.setVisibility(View.VISIBLE);	
		}
		if (touchMode == MODE_DRAG) {
			touchEventDrag(e);
		}else if (touchMode == MODE_ZOOM) {
			// obtain current distance between two points 
			newDist = distSpacing(e);
			// A spacing of 10 pixels or less skips both zoom and rotation. oldDist advances only
			// when a step runs, so each ratio is taken against the last applied spacing.
			if (newDist > 10f) {				
				touchEventZoom();
				touchEventRotate(e);
				oldDist = newDist;
			}
		}
		setImageMatrix(matrix);
	}
	
	private void touchEventDrag(MotionEvent e) {
		// Both matrices move by the delta since the last event, and startTouch is reset so deltas
		// don't add up twice.
		matrix.postTranslate(e.getX() - startTouch.x, e.getY() - startTouch.y);
		matrixActionMove.postTranslate(e.getX() - startTouch.x, e.getY() - startTouch.y);
		startTouch.set(e.getX(), e.getY());
	}
	
	synchronized public void move(int i) {
		// 이미지를 가로로 i만큼 이동시키되 좌우 경계를 넘으면 취소한다.
		Matrix ma = new Matrix();
		ma.set(matrixActionMove);
		// Tries the shift on the bounds matrix first and restores the snapshot if an edge would be
		// crossed; matrix moves only when the shift is kept.
		matrixActionMove.postTranslate(i, 0);
		float[] x = new float[9];
		matrixActionMove.getValues(x);
		if (getDrawable() != null) {
			float w = getDrawable().getIntrinsicWidth()*x[Matrix.MSCALE_X];
			// Blocks a leftward move once the left edge is more than 15 px left of getLeft, and a
			// rightward move once the right edge is past getRight minus 15; moves away from an
			// edge still pass.
			if (x[Matrix.MTRANS_X] <getLeft()-15 && i<0) {
				matrixActionMove.set(ma);
			}else if (x[Matrix.MTRANS_X] + w > getRight()-15 && i>0) {
				matrixActionMove.set(ma);
			}else {
				matrix.postTranslate(i, 0);
				if (imgSelector != null) {
					setImageSelectorMatrix();
				}
				setImageMatrix(matrix);
			}
		}
	}
	
	private void touchEventZoom() {
		// Ratio against the last applied spacing; e.g. 100 to 110 gives 1.1.
		scale = newDist / oldDist;
		Matrix ma = new Matrix();
		ma.set(matrixActionMove);
		matrixActionMove.postScale(scale, scale, midPos.x, midPos.y);
		float[] x = new float[9];
		matrixActionMove.getValues(x);
		float s1 = 0.7f;
		float s2 = 2.2f;
		// The resulting scale must stay within 0.7..2.2, or the step is dropped for every matrix;
		// e.g. 2.1 × 1.1 = 2.31 is rejected.
		if (x[Matrix.MSCALE_X] < s1 || x[Matrix.MSCALE_X] > s2) {
			matrixActionMove.set(ma);
		}else {
			// The selector scales about the same midpoint; setImageSelectorMatrix then rewrites
			// its translation.
			matrixSelector.postScale(scale, scale, midPos.x, midPos.y);
			matrix.postScale(scale, scale, midPos.x, midPos.y);
		}
	}
	
	private void touchEventRotate(MotionEvent e) {
		float[] x = new float[9];
		matrixActionMove.getValues(x);
		float w = d.getIntrinsicWidth()*x[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight()*x[Matrix.MSCALE_Y];
		// Rotation pivots on the centre of the unrotated bounds.
		PointF cp = centerPoint(new PointF(x[Matrix.MTRANS_X], x[Matrix.MTRANS_Y]), w, h);
		// Angle of the handle finger around that centre, at the previous event and now, in
		// -180..180 degrees.
		float oldDeg = getDegree(rotateBase.y-cp.y, rotateBase.x-cp.x);
		float newDeg = getDegree(e.getY(eventIndex)-cp.y, e.getX(eventIndex)-cp.x);
		rotateBase.set(e.getX(eventIndex), e.getY(eventIndex));
		float currDeg = newDeg-oldDeg;
		float d0 = Math.abs(currDeg);
		// Example: old 170 and new -175 give -345, which is corrected to 15.
		if (d0 > 250) {
			// ±180도 경계를 넘어간 경우 360도를 보정한다.
			currDeg = currDeg>0? currDeg-360 : currDeg+360;
			d0 = Math.abs(currDeg);
		}
		// Steps over 10 degrees are capped at ±8 (15 becomes 8), and steps under 0.4 are dropped.
		if (d0 > 10) { // ~ 10 over
			deg = currDeg>0? 8 : -8;    
		}else if (d0 < 0.4f) {
			deg = 0;
		}else {
			deg = currDeg;
		}
		// Only matrix is rotated, so matrixActionMove and the hit tests ignore rotation.
		saveDeg += deg;
		matrix.postRotate(deg, cp.x, cp.y);
	}
	
	public float getDegree(float d1, float d2) {
		// Takes atan2 order: the y difference first, then the x difference.
		return (float)Math.toDegrees(Math.atan2(d1, d2));
	}
	
	public void touchEventActionUp(MotionEvent e) {
		// Only drag releases count toward a double tap; pinch releases do not.
		if (touchMode == MODE_DRAG) {
			checkDoubleTouch();
		}
		touchMode = MODE_NONE;
		if (imgSelector != null) {
			imgSelector.setVisibility(View.GONE);
		}
		setImageMatrix(matrix);
		// Runs after every release, including pinch and pointer-up releases.
		checkScreenOut();
	}
	
	public void checkDoubleTouch() {
		// double touch check
		if (touchCount == 0) {
			startTime = System.currentTimeMillis();
		}else if (touchCount == 1) {
			endTime = System.currentTimeMillis();
		}
		// Release 1 stores startTime, and release 2 stores the gap; a third release without a flip
		// resets the count. E.g. releases at 1000 and 1180 ms give 180 ≤ 250, so the image flips.
		if (touchCount == 0) {
			touchCount++;
		}else if (touchCount == 1) {
			sumTime = endTime - startTime;
			touchCount++;
		}else {
			touchCount = 0;
			sumTime = 0;
		}
		if (touchCount == 2 && sumTime <= 250) {
			sideInversion();
			touchCount = 0;
			sumTime = 0;
		}
	}
	
	private void sideInversion() {
		// 좌우 반전
		float[] x = new float[9];
		matrixActionMove.getValues(x);
		float w = d.getIntrinsicWidth()*x[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight()*x[Matrix.MSCALE_Y];
		PointF cp = centerPoint(new PointF(x[Matrix.MTRANS_X], x[Matrix.MTRANS_Y]), w, h);
		// Mirrors horizontally about the unrotated centre; matrixActionMove is untouched, so the
		// bounds stay the same.
		matrix.postScale(-1f, 1f, cp.x, cp.y);
	}
	
	private void checkScreenOut() {
		// check remove
		float[] x = new float[9];
		matrixActionMove.getValues(x);
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		// dw and dh are scaled, but the inset frame below uses the unscaled intrinsic halves.
		float dw = w * x[Matrix.MSCALE_X];
		float dh = h * x[Matrix.MSCALE_Y];
		RectF imgRect = new RectF(x[Matrix.MTRANS_X], x[Matrix.MTRANS_Y], x[Matrix.MTRANS_X]+dw, x[Matrix.MTRANS_Y]+dh);
		RectF r= new RectF();
	    // A frame inset by half the intrinsic size on each side; e.g. a 200×300 image in a view at
	    // 0,0,480,800 gives 100,150,380,650.
	    r.set( new RectF( this.getLeft()+w/2, this.getTop()+h/2, this.getRight()-w/2, this.getBottom()-h/2 ));    
	    // The image counts as off screen only when it shares no area with the inset frame.
	    if ( r.intersect(imgRect)|| r.contains(imgRect)) {
	    }
	    else {
	    	Log.i("d1", "@@ remove img >> w, h >> " + w +", "+h);
	    	// MODE_OUT blocks further touches; the handler gets what 1 with this view as obj, so
	    	// setHandler must have been called.
	    	touchMode = MODE_OUT;
	    	Message msg = Message.obtain(handler, 1, 0, 0, this);
	    	handler.sendMessage(msg);
	    }		
	}
	
	@SuppressWarnings("unused")
	private void recycleImg(ImageView iv) {
		if (iv.getDrawable() != null) {
			Log.i("d1", "*** imgTouchRecycle ***");
			((BitmapDrawable)iv.getDrawable()).getBitmap().recycle();
		}
	}
	
	public void touchEventActionPointerDown(MotionEvent e) {
		// 손가락 2개 이상 확인 -> 손가락 두개와 두개의 위치 설정 해주기
		// zoom, rotation을 하기 위함
		eventIndex = e.getY(0) < e.getY(1)? 0 : 1;
		rotateBase.set(e.getX(eventIndex), e.getY(eventIndex));
		oldDist = distSpacing(e);
		// A pinch starts only if the fingers are more than 10 px apart; otherwise drag mode stays.
		if (oldDist > 10f) {
			distMidPoint(midPos, e);
			touchMode = MODE_ZOOM;
		}
		setImageMatrix(matrix);
	}
	
	synchronized public void touchEventActionDown(MotionEvent e) {
		// 터치된 이미지를 가장 위에 두기위해
		bringToFront();
		invalidate();
		// Moves this view to the end of the shared list, matching the bringToFront stacking above.
		imgList.remove(this);
		imgList.add(this);
		if (em !=null && !em[0].equals("0")) {
			startEm();
		}
		startTouch.set(e.getX(), e.getY());
		touchMode = MODE_DRAG;
		setImageMatrix(matrix);
		
		long m = System.currentTimeMillis();
		// A first tap older than 250 ms is discarded when the next touch lands.
		if (touchCount == 1 && m - startTime > 250) {
			touchCount = 0;
		}
	}
	
	private float distSpacing(MotionEvent e) {
		// Uses only the first two pointers.
		float x = e.getX(0)-e.getX(1);
		float y = e.getY(0)-e.getY(1);		
		return FloatMath.sqrt(x*x+y*y);
	}
	
	private void distMidPoint(PointF pt, MotionEvent e) {
		float x = e.getX(0)+e.getX(1);
		float y = e.getY(0)+e.getY(1);
		pt.set(x/2, y/2);
	}
	
	public PointF centerPoint(PointF p, float w, float h) {
		// Centre of a box whose top-left is p and whose size is w×h.
		return new PointF(p.x+w/2, p.y+h/2);
	}
	
	public void setHandler(Handler h) {
		handler = h;
	}
	
	public void setResource1(String s1) {
		res1 = s1;
	}
	
	public void setResource2(String s2) {
		res2 = s2;
	}
	
	public void setSelector(ImageViewTouchSelector is) {
		imgSelector = is;
	}
	
	public void setTouchMode(int m) {
		touchMode = m;
	}
	
	public void setMatrix(Matrix m) {
		// Replaces the drawing matrix reference; matrixActionMove and matrixSelector are not
		// updated.
		matrix = m;
	}
	
	public void setInitPos(PointF initPos) {
		this.initPos = initPos;
	}

	/**
	 * Overrides View.getMatrix to return the live drawing matrix itself rather than the view
	 * transform.
	 */
	@Override
	public Matrix getMatrix() {
		return matrix;
	}
	
	public void setMatrixActionMove(Matrix m) {
		// Copies the values, whereas setMatrix adopts the reference.
		matrixActionMove.set(m);
	}
	
	public Matrix getMatrixActionMove() {
		// Returns the live bounds matrix; changing it changes hit tests and edge checks.
		return matrixActionMove;
	}
	
	public String getRes1() {
		return res1;
	}
	
	public String getRes2() {
		return res2;
	}
	
	public float getDeg() {
		return deg;
	}
	
	public float getSaveDeg() {
		return saveDeg;
	}
	
	public void setSaveDeg(float d) {
		saveDeg = d;
	}
	
	public void setDeg(float d) {
		deg = d;
	}
	
	public void setImgList(ArrayList<ImageViewTouch> l) {
		imgList = l;
	}
	
	public void setEmSound(String[] e) {
		em = e;
	}
	
	public void setMode(int m) {
		touchMode = m;
	}
	
	/**
	 * Logging helpers for matrix values, sizes and pointer positions.
	 */
	public void debugMatrixval(String s, float[] f) {
		Log.d("d1", s+"\n" +
				"f[MSCALE_X,MSCALE_Y = " + f[Matrix.MSCALE_X] + "," + f[Matrix.MSCALE_Y] + "]\n" +
				"f[MTRANS_X,MTRANS_Y = " + f[Matrix.MTRANS_X] + "," + f[Matrix.MTRANS_Y] + "]\n" +
				"f[MSKEW_X,MSKEW_Y = " + f[Matrix.MSKEW_X] + "," + f[Matrix.MSKEW_Y] + "]\n" +
				"f[MPERSP_0,1,2 = " + f[Matrix.MPERSP_0] + "," + f[Matrix.MPERSP_1] + "," + f[Matrix.MPERSP_2] + "]");
	}
	
	public void debugSize(String s, int w, int h, int iw, int ih, float sw, float sh) {
		Log.d("d1", s + "\n" +
				"width : " + w +", height : " + h + ", " +
				"imageWidth : " + iw + ", imageHeight : " + ih +", " +
				"scaleWidth : " + sw + ", scaleHeight : " + sh);
	}
	
	public void debugCenterPoint(String s, int w, int h) {
		Log.d("d0", s + " cp(x,y) = (" + w + "," + h + ")");
	}
	
	public void debugPoint(String s, PointF p1, PointF p2) {
		Log.i("d0", s + " e.get(0) >> (x,y) = (" + (int)p1.x +","+(int)p1.y + ") " +
				"e.get(1) >> (x,y) = (" + (int)p2.x + "," +(int)p2.y + ") " +
				"count : " + moveCount);
	}
}
