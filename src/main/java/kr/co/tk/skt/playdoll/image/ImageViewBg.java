package kr.co.tk.skt.playdoll.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Chronometer;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.file.fileControll;

/**
 * scene에서 녹화 기능을 가진 사용자가 만들어진 ImageView Class
 *
 */
public class ImageViewBg extends ImageView{
	
	/**
	 * Records the scene as XML, one <list> frame for each onDraw() while in REC mode.
	 */
	private Context context;											// 최초 activity context
	private Chronometer timer;											// scene task time checker
	
	private ArrayList<ImageViewTouch> imgList = new ArrayList<ImageViewTouch>();		// ImageView list
	
	private int count = 0;												// frame count checker
	
	private int mode;													// scene mode checker
	private final int NONE = 0;											// 아무것도 하지 않을때
	private final int REC = 1;											// 녹화 녹화중일때
	private final int PAUSE = 3;										// 녹화 잠시 중지시
	
	private long time;													// 녹화 시간
	
	private String bgPath;												// 최초 배경 이미지 path
	private String rawPath;												// ImageViewTouch의 Bitmap ref path
	private String savePath;											// xml 저장 경로
	private String lastTime;											// 작성 정보가 저장된 마지막 시간 checker
	
	private StringBuilder xmlHeader = new StringBuilder();				// 작성 정보 중 헤더 부분
	private StringBuilder xmlBody = new StringBuilder();				// 작성 정보 중 바디 부분
	
	private Handler handler;											// ImageViewBg의 message를 main thread로 전달해줄 handler
	
	/**
	 * 생성자
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ImageViewBg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param attrs
	 */
	public ImageViewBg(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 생성자
	 * @param context
	 */
	public ImageViewBg(Context context) {
		this(context, null);
	}
	
	/**
	 * 작성한 정보를 sdcard에 저장해주는 함수
	 * @param nick
	 * @param sceneTitle
	 */
	public void save(String nick, String sceneTitle) {
		// The header must already hold the opening that modeRec(true) writes. Because save()
		// appends to it, calling save() twice repeats these tags.
		xmlHeader.append("<lastTime>" + lastTime + "</lastTime>");
		xmlHeader.append("<nick>" + escapeXml(nick) + "</nick>");
		xmlHeader.append("<title>" + escapeXml(sceneTitle) + "</title>");
		xmlHeader.append(xmlBody.toString());
		xmlHeader.append("</data>");
		
		File f = new File(savePath);
		// File.delete() removes a directory only when it is empty.
		if (f.exists()) {
			f.delete();
		}

		fileControll fc = new fileControll(savePath);
		fc.mkFile("data.xml", xmlHeader.toString());
		
		Log.i("d1", "@ ImageViewBg >> save");
		System.gc();
	}
	
	/**
	 * 사용자 입력 문자열을 xml 텍스트로 쓸 수 있도록 escape하는 함수
	 * @param s
	 * @return
	 */
	private static String escapeXml(String s) {
		// A null input stays null and is appended as the text "null". htmlEncode escapes <, >, &,
		// and quotes.
		return s == null ? null : TextUtils.htmlEncode(s);
	}
	
	/**
	 * 작성한 정보를 임시로 sdcard에 저장해주는 함수
	 */
	public void tempSave() {
		// Unlike save(), this leaves both builders unchanged, so it can be called repeatedly. It
		// writes no nick or title.
		String str = xmlHeader.toString() + "<lastTime>" + lastTime + "</lastTime>" + xmlBody.toString() + "</data>";
		fileControll fc = new fileControll(savePath);
		fc.mkFile("data.xml", str);
		System.gc();
	}
	
	/**
	 * 현재 frame 정보를 기록하는 함수
	 */
	public void rec() {
		// 녹화 가능 시간은 최대 180초
		if(getTime() < 180000) {
			// <t> is the time in ms since the previous recorded frame, not since the recording
			// started. this.time is reset at the end of each frame.
			long time = System.currentTimeMillis() - this.time;
			ArrayList<ImageViewTouch> imgList = new ArrayList<ImageViewTouch>();
			xmlBody.append("<list num='" + count + "'>");
			xmlBody.append("<t>" + time + "</t>");
			
			String bg = bgPath;
			String sdcardLocation = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Cuts off everything up to the external storage path, e.g.
			// "/storage/emulated/0/a/b.png" becomes "/a/b.png".
			int beginIndex = bg.lastIndexOf(sdcardLocation) + sdcardLocation.length();
			bg = bg.substring(beginIndex, bg.length());
			
			xmlBody.append("<bg>" + bg + "</bg>");
			for(int i = 0; i < this.imgList.size(); i++) {
				ImageViewTouch ivt = new ImageViewTouch(context);
				ivt.setImageDrawable(this.imgList.get(i).getDrawable());
				ivt.getMatrixActionMove().set(this.imgList.get(i).getMatrixActionMove());
				ivt.getMatrix().set(this.imgList.get(i).getMatrix());
				ivt.setImageMatrix(this.imgList.get(i).getImageMatrix());
				ivt.setResource2(this.imgList.get(i).getRes2());
				ivt.setSaveDeg(this.imgList.get(i).getSaveDeg());
				
				// Values 2 and 5 are the x and y translation, and 0 and 4 are the x and y scale.
				// Under rotation, 0 and 4 also include the cosine, which is why the angle is
				// stored separately in <d>.
				float[] mat = new float[9];
				this.imgList.get(i).getMatrixActionMove().getValues(mat);
				xmlBody.append("<item>");
					String path = ivt.getRes2();
					beginIndex = path.lastIndexOf(sdcardLocation) + sdcardLocation.length();
					path = path.substring(beginIndex, path.length());
				xmlBody.append("<p>" + path + "</p>");
				xmlBody.append("<x>" + mat[Matrix.MTRANS_X] + "</x>");
				xmlBody.append("<y>" + mat[Matrix.MTRANS_Y] + "</y>");
				xmlBody.append("<sx>" + mat[Matrix.MSCALE_X] + "</sx>");
				xmlBody.append("<sy>" + mat[Matrix.MSCALE_Y] + "</sy>");
				xmlBody.append("<d>" + this.imgList.get(i).getSaveDeg() + "</d>");
				xmlBody.append("</item>");

				imgList.add(ivt);				
			}
			
			xmlBody.append("</list>");
			this.count++;
			this.time = System.currentTimeMillis();
		} else {
			// Past the limit, message 6 is sent again on every redraw for as long as REC mode
			// stays on.
			handler.sendEmptyMessage(6);
		}
	}
	
	/**
	 * Bitmap 반환 함수
	 * @param res		Bitmap을 추출해낼 ImageView
	 * @return			imageview에 적용된 Bitmap 반환
	 */
	public Bitmap getBitmap(ImageView res) {
		return ((BitmapDrawable)res.getDrawable()).getBitmap();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		switch(mode) {
		case NONE:
			break;
		case REC:
			BaseActivity.LogNativeHeepSize();

			// Frames are recorded only when the view redraws, so the frame rate follows the
			// invalidate() calls.
			rec();
			break;
		case PAUSE:
			break;
		}
	}
	
	/**
	 * 녹화를 위한 ImageViewTouch의 정보를 담고 있는 ArrayList 설정 함수
	 * @param imgList
	 */
	public void setImgList(ArrayList<ImageViewTouch> imgList) {
		this.imgList = imgList;
	}

	/**
	 * rec mode, stop mode 설정
	 * @param flag			rec 설정 여부 flag (true면 rec mode 설정, false면 stop mode 설정)
	 */
	public void modeRec(boolean flag) {
		if(flag == false) {
			mode = NONE;
		} else {
			mode = REC;
			// Starting a recording discards whatever was recorded before, but the frame count is
			// not reset here.
			xmlHeader = new StringBuilder();
			xmlBody = new StringBuilder();
			xmlHeader.append("<?xml version='1.0' encoding='utf-8'?><data><tab>" + 0 + "</tab>");
			time = System.currentTimeMillis();
		}
	}
	
	/**
	 * pause mode 설정하는 함수
	 * @param flag			pause mode flag
	 */
	public void modePause(boolean flag) {
		if(flag == true) {
			mode = PAUSE;
		} else {
			// Resuming restarts the frame clock, so the first <t> after a pause leaves the pause out.
			mode = REC;
			time = System.currentTimeMillis();
		}
	}
	
	/**
	 * rec mode 여부 반환하는 함수
	 * @return				현재 rec mode
	 */
	public boolean isRec() {
		return mode == REC;
	}
	
	/**
	 * rec mode 중 pause mode 여부 반환하는 함수
	 * @return
	 */
	public boolean isPause() {
		return mode == PAUSE;
	}
	
	/**
	 * frame count 설정 함수
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * frame count 반환 함수
	 * @return
	 */
	public int getCount() {
		return count;
	}
	
	/**
	 * 최초 배경이미지 경로 설정 함수
	 * @param res
	 */
	public void setBgPath(String res) {
		bgPath = res;
	}
	
	/**
	 * 최초 배경이미지 경로 반환 함수
	 * @return
	 */
	public String getBgPath() {
		return bgPath;
	}
	
	/**
	 * ImageViewTouch의 Bitmap reference 경로 생성 및 반환 함수
	 * @return						reference 경로
	 */
	public String getRawPath() {
		// The value is the current time in ms, so two calls in the same millisecond return the
		// same path.
		rawPath = String.valueOf(System.currentTimeMillis());
		return rawPath;
	}
	
	/**
	 * xml 저장할 경로 설정함수
	 * @param path
	 */
	public void setSavePath(String path) {
		savePath = path;
	}
	
	/**
	 * lastTime 설정 함수
	 * @param time
	 */
	public void setLastTime(String time) {
		lastTime = time;
		Log.i("d1", "@ setLastTime >> " + lastTime);
	}
	
	/**
	 * Message 전송을 담당할 Handler 설정함수
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * 녹화 checker시간 설정 함수
	 * @param timer
	 */
	public void setTimer(Chronometer timer) {
		this.timer = timer;
	}
	
	/**
	 * 녹화 checker 반환 함수
	 * @return
	 */
	public Chronometer getTimer() {
		return this.timer;
	}
	
	/**
	 * 현재 작성되어 있는 시간 반환 함수 min * 60 * 1000 + sec * 1000 형태
	 * @return
	 */
	private int getTime() {
		String str = timer.getText().toString();
		String[] temp = str.split(":");
		// Expects "MM:SS" text from the chronometer, e.g. "02:30" gives 150000. The timer must be
		// set before recording starts.
		int min = Integer.parseInt(temp[0]) * 60 * 1000;
		int sec = Integer.parseInt(temp[1]) * 1000;
		return min + sec;
	}
}
