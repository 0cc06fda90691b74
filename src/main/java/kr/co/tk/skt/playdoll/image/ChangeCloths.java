package kr.co.tk.skt.playdoll.image;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.tk.skt.playdoll.activity.BaseActivity;

/**
 * 옷을 관리하는 클래스
 *
 */
public class ChangeCloths {
	/**
	 * Keeps the list of clothing resources ordered so that index 0 is the centre image, the last
	 * index is the left one, and index 1 is the right one.
	 */
	private Context context;						// 최초 Activity Context
	
	private ImageView img;
	
	private ImageViewFlicking left;	
	private ImageView center;
	private ImageViewFlicking right;
	
	private RelativeLayout layout;
	
	private float leftPos;							// 왼쪽 flicking 이미지 시작 좌표
	private float rightPos;							// 오른쪽 flicking 이미지 시작 좌표
	
	private boolean initImg;							// 이미지 init 여부 판단
	
	private Integer[] res;							// 옷 목록이 저장된 array. 반드시 Integer 타입
	
	private ImageHandler imgHandler;
	
	/**
	 * 생성자
	 * @param c							Application Context
	 */
	public ChangeCloths(Context c) {
		context = c;
		imgHandler = ImageHandler.getInstance(context);
	}
	
	/**
	 * 최초 1회만 이미지 설정하는 함수
	 */
	public void checkImg() {
		// This runs only once, but setImg() also sets the flag, so calling setImg() directly also
		// stops checkImg() from running it again.
		if(!initImg) {
			setImg();
			initImg = true;
		}
	}
	
	/**
	 * 좌우 넘어갈 이미지 설정
	 */
	public void setImg() {
		// Before this call, setImg(ImageView), setCenter(), setLayout() and setInitPos() must
		// already have been called. The side views copy img's layout params and take their y from
		// the centre view's current top.
		BaseActivity.LogNativeHeepSize();

		left = new ImageViewFlicking(context);
		left.setLayoutParams(img.getLayoutParams());
		left.setInitPos(new PointF(leftPos, center.getTop()));
		
		right = new ImageViewFlicking(context);
		right.setLayoutParams(img.getLayoutParams());
		right.setInitPos(new PointF(rightPos, center.getTop()));
		
		layout.addView(left);
		layout.addView(right);
		
		initImg = true;
	}
	
	/**
	 * 오른쪽으로 이동시 이미지 변경하는 함수
	 */
	public void imgSwapRight() {
		// Rotates res one step to the right, so the last entry wraps to index 0, e.g. [A, B, C]
		// becomes [C, A, B]. res must not be empty.
		for(int i = res.length - 1, temp = res[res.length - 1]; i >= 0; i--) {
			if(i == 0) {
				res[i] = temp;
				break;
			} else {
				res[i] = res[i - 1];
			}
		}
		setClothsCenter();
	}
	
	/**
	 * 왼쪽으로 이동시 이미지를 변경하는 함수
	 */
	public void imgSwapLeft() {
		// Rotates res one step to the left, so index 0 wraps to the end, e.g. [A, B, C] becomes
		// [B, C, A].
		for(int i = 0, temp = res[0]; i < res.length; i++) {
			if(i == (res.length - 1)) {
				res[i] = temp;
				break;
			} else {
				res[i] = res[i + 1];
			}
		}
		setClothsCenter();
	}
	
	/**
	 * 좌우 옷이 변경시 이미지 설정
	 */
	public void setCloths() {		
		// Needs at least two entries because index 1 is read. The side images are drawn at alpha
		// 160 of 255, so they look dimmer than the centre.
		left.setImageResource(res[res.length - 1]);
		center.setImageResource(res[0]);
		right.setImageResource(res[1]);
		
		left.setAlpha(160);
		center.setAlpha(255);
		right.setAlpha(160);		
	}
	
	/**
	 * 가운데 옷 이미지가 변경시 설정을 해주는 함수
	 */
	public void setClothsCenter() {
		// Only the centre is refreshed here. The side images change only when setCloths() is
		// called.
		center.setImageResource(res[0]);		
	}
	
	/**
	 * Flicking ImageView의 시작 좌표를 설정하는 함수
	 * @param left					왼쪽 이미지 시작 좌표
	 * @param right					오른쪽 이미지 시작 좌표
	 */
	public void setInitPos(float left, float right) {
		leftPos = left;
		rightPos = right;
	}
	
	/**
	 * Activity에서 가운데 ImageView를 설정하는 함수
	 * @param img					옷을 담고 있는 ImageView
	 */
	public void setImg(ImageView img) {
		this.img = img;
	}
	
	/**
	 * 가운데 ImageView를 반환하는 함수
	 * @return						가운데 ImageView
	 */
	public ImageView getCenter() {
		return center;
	}
	
	/**
	 * 왼쪽 FlickingImageView를 반환하는 함수
	 * @return						왼쪽 FlickingImageView
	 */
	public ImageViewFlicking getLeft() {
		return left;
	}
	
	/**
	 * 왼쪽 ImageView를 설정하는 함수
	 * @param left
	 */
	public void setLeft(ImageViewFlicking left) {
		this.left = left;
	}
	
	/**
	 * 이미지를 설정하는 함수
	 * @param center				가운데에 위치할 ImageView
	 */
	public void setCenter(ImageView center) {
		this.center = center;
	}
	
	/**
	 * 오른쪽 FlickingImageView를 반환하는 함수
	 * @return							오른쪽 FlickingImageView
	 */
	public ImageViewFlicking getRight() {
		return right;
	}
	
	/**
	 * 오른쪽 FlickingImageView를 설정하는 함수
	 * @param right						오른쪽 ImageView
	 */
	public void setRight(ImageViewFlicking right) {
		this.right = right;
	}
	
	/**
	 * FlickingImageView가 적용될 Layout 설정 함수
	 * @param layout
	 */
	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}
	
	/**
	 * 이미지가 저장된 배열 설정 함수
	 * @param res
	 */
	public void setRes(Integer[] res) {
		this.res = res;
	}
	
	/**
	 * 최초 1회 init 유무 확인 함수
	 * @return							init 여부
	 */
	public boolean isInit() {
		return initImg;
	}
}
