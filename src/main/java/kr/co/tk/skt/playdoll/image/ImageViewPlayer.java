package kr.co.tk.skt.playdoll.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * scene 저장 xml 파일을 play 해주는 기능을 제공하는 ImageView Class
 *
 */
public class ImageViewPlayer extends ImageView {	
	private static final int NONE = 0;					// player 종료 시 지정
	private static final int PLAY = 1;					// player 동작 시 지정
	private static final int STOP = 2; 					// seek bar 이동 시 지정
	
	private Context context;							// 최초 activity context
	private ArrayList<ImageViewTouch> imgList = new ArrayList<ImageViewTouch>();			// ImageViewTouch 객체 리스트
	/**
	 * Values must be ArrayLists of ImageViewTouch, otherwise the element reads in play() fail with
	 * ClassCastException.
	 */
	private Map<Integer, ArrayList> imgMap = new HashMap<Integer, ArrayList>();				// frame 별 객체가 담겨있는 Map
	private Map<String, Bitmap> pathMap;
	private Chronometer timer;						// player time checker
	private SeekBar seekBar;						// seek bar
	private ArrayList list;							// xml file 전체 정보 객체
	
	private long drawTime;
	
	private float ratioX;
	private float ratioY;
	
	private int count = 0;							// frame check count
	private int mode;								// player mode
	
	private ImageViewTouch img;
	
	/**
	 * 생성자
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ImageViewPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param attrs
	 */
	public ImageViewPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}
	
	/**
	 * 생성자
	 * @param context
	 */
	public ImageViewPlayer(Context context) {
		this(context, null);
	}
	
	/**
	 * ImageView에 박혀있는 Bitmap을 반환하는 함수
	 * @param res		Bitmap을 추출할 ImageView
	 * @return			추출된 Bitmap
	 */
	protected Bitmap getBitmap(ImageView res) {
		return ((BitmapDrawable)res.getDrawable()).getBitmap();
	}
	
	/**
	 * player의 main play 함수로 각 frame에 따른 점검을 통해 실질적으로 동작하는 함수
	 * @param canvas
	 */
	private void play(Canvas canvas) {
		// Draws only frame count. This method never advances count, so it must be moved on through
		// setCount(). A missing key draws nothing over the base image.
		if(imgMap.containsKey(count)) {
			drawTime = System.currentTimeMillis();
			imgList = imgMap.get(count);
			for(int i = 0; i < imgList.size(); i++) {
				img = imgList.get(i);
				// Each item is drawn with its own action matrix, and its drawable must be a
				// BitmapDrawable.
				canvas.drawBitmap(getBitmap(img), img.getMatrixActionMove(), null);
			}
			// drawTime holds the ms spent drawing the last frame that was found.
			drawTime = System.currentTimeMillis() - drawTime;
		}
	}
	
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		switch(mode) {
		case PLAY:
			play(canvas);
			// Progress is in ms, e.g. "01:05" gives 65000, so the seek bar's max must use the same
			// unit.
			seekBar.setProgress(getTime());
			break;
		case STOP:
			break;
		// NONE still draws frames but leaves the seek bar untouched. STOP draws only the base
		// image.
		default:
			play(canvas);
			break;
		}
	}

    
	/**
	 * ImageViewTouch가 담겨있는 ArrayList 설정 함수
	 * @param imgList
	 */
	public void setImgList(ArrayList<ImageViewTouch> imgList) {
		this.imgList = imgList;
	}
	
	/**
	 * player play mode 설정 함수
	 * @param flag		player play mode 설정을 위한 play flag
	 */
	public void modePlay(boolean flag) {
		if(flag == false) {
			mode = NONE;
		} else {
			mode = PLAY;
		}
	}
	
	public void modeStop(boolean flag) {
		// Leaving stop goes to NONE, not PLAY, so the seek bar stops updating until modePlay(true)
		// is called.
		mode = flag ? STOP : NONE; 
	}
	
	/**
	 * player play frame count 설정 함수
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count; 
	}
	
	/**
	 * player play frame count 반환 함수
	 * @return
	 */
	public int getCount() {
		return this.count;
	}
	
	/**
	 * xml파일 전체 정보를 담고 있는 Map 설정 함수
	 * @param map	전체 정보가 저장된 map
	 */
	public void setMap(Map map) {
		this.imgMap = map;
	}
	
	/**
	 * xml파일 전체 정보가 담긴 map 반환 함수
	 * @return
	 */
	public Map getMap() {
		return this.imgMap;
	}
	
	/**
	 * player time checker 설정 함수
	 * @param timer
	 */
	public void setTimer(Chronometer timer) {
		this.timer = timer;
	}
	
	/**
	 * seek bar 설정 함수
	 * @param seekBar
	 */
	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}
	
	/**
	 * player time값을 반환하는 함수 min * 60 * 1000 + sec * 1000 형태
	 * @return				player time
	 */
	private int getTime() {
		String str = timer.getText().toString();
		String[] temp = str.split(":");
		// Expects "MM:SS" text. Any other format makes parseInt or the index access throw.
		int min = Integer.parseInt(temp[0]) * 60 * 1000;
		int sec = Integer.parseInt(temp[1]) * 1000;
		return min + sec;
	}

	public void setPathMap(Map<String, Bitmap> map) {
		this.pathMap = map;
	}
	
	public void setRatioX(float ratioX) {
		this.ratioX = ratioX;
	}
	
	public void setRatioY(float ratioY) {
		this.ratioY = ratioY;
	}
	
	public void setList(ArrayList list) {
		this.list = list;
	}
	
	public long getDrawTime() {
		return drawTime;
	}
}
