/*
 * Shows the current theme's main characters in three image and text slots, lets the user rotate
 * them with arrows, swipes or side taps, and opens dress-up for the centre one. onCreate reads the
 * theme extra and calls init, which fills charRes and textRes from the theme XML and wires the
 * buttons. Rotation shifts both lists in place while charCount follows the centre item, and
 * setCharacter and soundCenter redraw the slots and pick its sound. After init, onStart starts a
 * Timer whose messages shake the speaker icon, and onPause cancels it and stops all sounds.
 */
package kr.co.tk.skt.playdoll.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.util.XmlParse;

public class ChoiceDollActivity extends BaseActivity implements OnClickListener,OnTouchListener{
	private int theme;
	private int[] charIds = {R.id.choicedoll_img_char_left, R.id.choicedoll_img_char_center,
			R.id.choicedoll_img_char_right};
	private int[] textIds = {R.id.choicedoll_text_left, R.id.choicedoll_text_center,
			R.id.choicedoll_text_right};
	
	private ImageView speaker;
	
	private ImageView[] character;
	private TextView[] text;
	
	/**
	 * Indexes 0, 1 and 2 fill the left, centre and right slots, and rotation brings the other
	 * entries through them, so the list must hold at least three items or initCharacter fails.
	 */
	private ArrayList<Integer> charRes; //main값이 1인 이미지 
	private ArrayList<String> textRes;
	/**
	 * Position of the centre character in the original list order; it starts at 1 because slot 1
	 * is the centre. It is sent to DressActivity and, plus one, used as the "num" filter in
	 * soundCenter.
	 */
	private int charCount = 1;

	private int[] btnId = {R.id.choicedoll_img_arrow_left,R.id.choicedoll_img_arrow_right};
	private int[] btnTouch = {R.drawable.icon_arrow_left,R.drawable.icon_arrow_right};
	private int[] btnNor = {R.drawable.icon_arrow_left,R.drawable.icon_arrow_right};
	private final int OTHER = 2;
	private ImageView[] btn = new ImageView[btnId.length];
	private boolean guide = false;
	
	private int touchCount;			// 가비지 컬렉션타이밍 touchCount % 3 == 0 일때 gc 호출
	
	private ProgressDialog initDialog;
	private Handler handler;
	private Timer timer;

	private String themeSound, charSound;
	private boolean isInit;
	
	private InitThread initThread;
	private long initDiff;
	
	private final int MSG_ANI = 0;
	private final int MSG_INIT = 1;
	private final int MSG_INIT_END = MSG_INIT+1;
	private String[] arrEmSound;
	private XmlParse parser;
	private final int RUN = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VMRuntime.getRuntime().setTargetHeapUtilization(0.51f);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choicedoll);
		theme = getIntent().getIntExtra("theme", 0); //선택된 theme값 받아옴
		
		initHandler();
		
		init();
		
	}
	
	private void init(){
		initCharacter();
		initBtn();
		audio.startSound("apk_doll_select", "guide");
		audio.startSound(themeSound,"guide");
		
		// onStart only starts the shake timer once this flag is set.
		isInit = true;
		
		//볼륨 0일때 처리
        AudioManager amanager =
            (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);         
        // With the music stream at zero the sound dialog is opened so the guide voice can be
        // heard.
        if(amanager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
        	run(kr.co.tk.skt.playdoll.dialog.DialogSound.class);
        }
	}
	
	
	@Override
	protected void onStart() {			
		super.onStart();	
		// The null check stops a second Timer from being made. The task runs on a timer thread, so
		// it only posts MSG_ANI and the handler shakes the icon on the main thread, first after
		// 1000 ms and then every 700 ms.
		if(timer==null && isInit){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(MSG_ANI);
				}
			}, 1000, 700);	
		}			
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		audio.stopSound("apk_doll_select");
		audio.stopSound(themeSound);
		audio.stopSound(charSound);
		System.gc();
		// A cancelled Timer cannot schedule again, so it is set to null and onStart builds a new
		// one.
		if(timer != null){
			timer.cancel();
			timer = null;
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		System.gc();
		if(isInit){
			audio.startSound(themeSound, "guide");
		}
	}
	
	public void initBtn(){
		//좌우 화살표 버튼 세팅
		for(int i=0;i<btn.length;i++){
			btn[i] = (ImageView) findViewById(btnId[i]);					
			btn[i].setOnClickListener(this);	
			final int idx = i;
			// Returning false lets the click listener still fire after the pressed image is
			// swapped.
			btn[i].setOnTouchListener(new OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch(e.getAction()){
					case MotionEvent.ACTION_DOWN:
						btn[idx].setImageResource(btnTouch[idx]);
						break;
					case MotionEvent.ACTION_UP:						
						btn[idx].setImageResource(btnNor[idx]);
						break;
					}
					return false;
				}
			});	
		}
		speaker = (ImageView) findViewById(R.id.choicedoll_img_speaker);
		speaker.setOnClickListener(this);
		speaker.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch(e.getAction()){
				case MotionEvent.ACTION_DOWN:
					// The pressed image follows the guide state, so the on and off icons stay
					// consistent.
					if(guide){
						speaker.setImageResource(R.drawable.btn_speaker_touch);
					}else{
						speaker.setImageResource(R.drawable.btn_speaker_off_touch);
					}
					break;
				case MotionEvent.ACTION_UP:	
					if(guide){
						speaker.setImageResource(R.drawable.btn_speaker_nor);
					}else{
						speaker.setImageResource(R.drawable.btn_speaker_off_nor);
					}
					break;
				}
				return false;
			}
		});
	}
	
	private void setThemeSound(){
		// Besides the song, this sets parser, which soundCenter later queries for the character
		// entries.
		parser = new XmlParse(themeData.getXmlData("theme"+theme+"_data"));
		themeSound = parser.getDataString("song");
		audio.startSound(themeSound);
	}
	
	private void initHandler(){
		
		// Created on the main thread, so messages from the timer and from InitThread do their view
		// work there.
		handler = new Handler(){
			public void handleMessage(Message m){
				Animation a;
				switch(m.what){
				case MSG_ANI:
					a = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.choice_shake);
					speaker.startAnimation(a);
					break;

				case MSG_INIT:

						initCharacter();
						initBtn();

					initDiff = System.currentTimeMillis()-initDiff;
					// Keeps the loading screen up for at least one second: if 300 ms have passed,
					// MSG_INIT_END is sent 700 ms later; if 1000 ms or more have passed, it waits
					// 10 ms.
					initDiff = initDiff<1000?1000-initDiff : 10; //최소1초 확보
					handler.sendEmptyMessageDelayed(MSG_INIT_END, initDiff); 
					
					
					break;
				case MSG_INIT_END:
					audio.startSound("apk_doll_select", "guide");				
					isInit = true;
					((ImageView) findViewById(R.id.choicedoll_load_bg)).setVisibility(View.GONE);
					
					//볼륨 0일때 처리
			        AudioManager amanager =
			            (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);         
			        if(amanager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
			        	run(kr.co.tk.skt.playdoll.dialog.DialogSound.class);
			        }
					
					// Loading is finished, so the progress dialog and the loader thread are
					// released.
					if(initDialog != null){
						initDialog.dismiss();
						initDialog=null;
					}
					if(initThread != null){
						initThread.stop();
						initThread=null;
					}
					break;
				}
			}
		};
	}

	
	public void initCharacter(){
		setThemeSound();
		
		initCharText();
		clearCharacter();

		// charCount goes back to 1 because the lists are rebuilt in their original order with the
		// centre at index 1.
		character = new ImageView[charIds.length];
		text = new TextView[textIds.length]; 
		for(int i=0;i<charIds.length;i++){
			character[i] = (ImageView)findViewById(charIds[i]);
			character[i].setImageResource(charRes.get(i).intValue());
			character[i].setOnTouchListener(this);
			text[i] = (TextView) findViewById(textIds[i]);
			text[i].setText(textRes.get(i));
		}		
		charCount = 1;
	}
	
	private Bitmap resizeCharacter(Bitmap b){
		return null;
	}	
	
	private void clearCharacter(){
	}
	
	//테마 데이터에서 main=1인것 가져옴
	private void initCharText(){
		String xml = themeData.getXmlData("theme"+theme+"_data");
		parser = new kr.co.tk.skt.playdoll.util.XmlParse(xml);
		charRes = new ArrayList<Integer>();
		textRes = new ArrayList<String>();
		Map m;
		// Each group holds maps with "main", "img" and "eng" keys; every item needs a "main"
		// value, since it is compared with equals.
		ArrayList<ArrayList> list = parser.getDataList("list", "item");
		for(int i=0;i<list.size();i++){
			ArrayList subList = list.get(i);
			for(int j=0;j<subList.size();j++){
				m = (Map) subList.get(j);
				if(((String)m.get("main")).equals("1")){
					charRes.add(themeData.getData((String) m.get("img")));
					textRes.add((String)m.get("eng"));
				}
			}
		}				
	}


	@Override
	public boolean onTouch(View v, MotionEvent e) {
		//touch 시 가비지 콜렉션호출
		if(touchCount%3==0 && e.getAction() == MotionEvent.ACTION_UP){
			System.gc();
		}		
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchCount++;
			downX = e.getX();
			break;
		case MotionEvent.ACTION_UP:
			upX = e.getX();
			// A move of at most 8 pixels is a tap: down at 100 and up at 95 is a tap, while up at
			// 60 is a left swipe.
			if(Math.abs(downX-upX) <= 8){ //클릭 처리
				return imgClick(v);
			}else if(upX < downX){ //왼쪽
				imgSwapLeft();
			}else{ //오른쪽
				imgSwapRight();
			}
			break;
		default:
			break;
		}
		return true;
	}
	private float downX,upX;


	/**
	 * Tapping a side character brings it to the centre: the left one needs a right rotation, the
	 * right one a left rotation.
	 */
	public boolean imgClick(View v) {
		audio.startSound("e_select");
		switch (v.getId()) {
		case R.id.choicedoll_img_char_left:
			imgSwapRight();
			break;
		case R.id.choicedoll_img_char_right:
			imgSwapLeft();
			break;
		case R.id.choicedoll_img_char_center:
			runDress();
			break;			
		}					
		return true;
	}
	
	//인형꾸미기로 이동
	private void runDress(){
		Intent i = new Intent(getApplicationContext(), kr.co.tk.skt.playdoll.activity.DressActivity.class);
		i.putExtra("theme", theme);
		i.putExtra("character", charCount);
		// The name is taken from the centre text, which matches charCount.
		i.putExtra("name", text[1].getText().toString());
		startActivity(i);		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			Thread.sleep(100);
		}catch(Exception e){}
		switch(requestCode){
		case RUN:
			Log.i("d1", "@@ acResult >> RUN");
			System.gc();
			// Images and the theme sound are restored only when the screen has finished init,
			// since the lists exist only then.
			if(isInit){
				audio.startSound(themeSound, "guide");
				for(int i=0;i<charIds.length;i++){
					character[i] = (ImageView)findViewById(charIds[i]);
					character[i].setImageResource(charRes.get(i).intValue());
					character[i].setOnTouchListener(this);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		audio.startSound("e_select");
		switch (v.getId()) {
		case R.id.choicedoll_img_speaker:
			speaker();
			break;
		case R.id.choicedoll_img_arrow_left:
			imgSwapLeft();
			break;
		case R.id.choicedoll_img_arrow_right:
			imgSwapRight();
			break;
		}
	}
	
	private void otherTheme(){
		// Wraps past TOTAL_THEME back to 1 and keeps advancing past any theme whose stored flag is
		// 0.
		if(theme==TOTAL_THEME){
			theme=0;
		}
		theme++;
		int check = GetInt("theme"+theme);
		if(check == 0){
			otherTheme();
		}else{		
			audio.stopSound(themeSound);
			System.gc();
			audio.startSound("t"+theme, "guide");
			initCharacter();
		}
	}
	
	
	private void speaker(){
	//볼륨 0일때 처리
        AudioManager amanager =
            (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);         
        if(amanager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
        	run(kr.co.tk.skt.playdoll.dialog.DialogSound.class);
        }
		// guide chooses which field soundCenter reads: "sound" when on, "em" when off.
		guide = !guide;
		if(guide){
			speaker.setImageResource(R.drawable.btn_speaker_nor);
		}else{
			speaker.setImageResource(R.drawable.btn_speaker_off_nor);
		}
	}

	//오른쪽으로 이동
	private void imgSwapRight(){
		audio.startSound("e_touch");
		// Rotates both lists right by one, so [A,B,C,D] becomes [D,A,B,C]; the centre moves from B
		// to A, so charCount drops by one.
		int c = charRes.get(charRes.size()-1);
		String t = textRes.get(textRes.size()-1);
		for(int i=charRes.size()-1;i>=0;i--){
			if(i==0){
				charRes.set(i,c);
				textRes.set(i,t);
				break;
			}
			charRes.set(i, charRes.get(i-1));			
			textRes.set(i, textRes.get(i-1));  
		}
		imgSwap(-1);
		setCharacter(R.anim.choice_center_right_in);
	}
	
	//왼쪽으로 이동
	private void imgSwapLeft(){
		audio.startSound("e_touch");
		// Rotates both lists left by one, so [A,B,C,D] becomes [B,C,D,A]; the centre moves from B
		// to C, so charCount rises by one.
		int c = charRes.get(0);
		String t = textRes.get(0);
		for(int i=0;i<charRes.size();i++){
			if(i==charRes.size()-1){
				charRes.set(i,c);
				textRes.set(i,t);
				break;
			}
			charRes.set(i, charRes.get(i+1));			
			textRes.set(i, textRes.get(i+1));  
		} 
		imgSwap(1);
		setCharacter(R.anim.choice_center_left_in);
	}	

	
	public void imgSwap(int offset){
		// Adding the size keeps the value non-negative before the modulo: with 4 items, (0 - 1 +
		// 4) % 4 = 3.
		charCount = (charCount+offset+charRes.size())%charRes.size();  // <0일때 작은수 처리주의
	}
	
	public void setCharacter(int ani){
			
		for(int i=0; i<character.length;i++){	
			character[i].setImageResource(charRes.get(i).intValue());			
			text[i].setText(textRes.get(i));
		}
		Animation a = AnimationUtils.loadAnimation(getApplicationContext(), ani);		
		// Only the centre slot animates; the side slots just change images.
		character[1].startAnimation(a);
		soundCenter();
	}	
	
	private void setEmotion(){
		// The first emotion sound is always the list's first entry; later calls pick one at
		// random.
		if(charSound == null){
			charSound = arrEmSound[0];
		}else{
			int t = (int)(Math.random()*arrEmSound.length);
			charSound = arrEmSound[t];
		}
	}
	
	private void soundCenter(){
		if(themeSound != null)
			audio.stopSound(themeSound);
		audio.stopSound(charSound);
		System.gc();
		int img = charRes.get(1).intValue();
		String t;
		if(guide){t="sound";}
		else{t="em";}
		// Looks up the items numbered charCount+1 and takes the first whose image matches the
		// centre and whose chosen field is not "0". A non-matching item clears charSound, while an
		// empty list leaves the previous value in place.
		List list = parser.getDataList("list","item","num",(charCount+1)+"");
		for(int i=0;i<list.size();i++){
			Map m = (Map) list.get(i);
			int k = themeData.getData((String) m.get("img"));
			if(img == k && !((String)m.get(t)).equals("0")){
				if(t.equals("sound")){
					charSound = (String) m.get("sound");
				}else{
					// The em field is a comma-separated list; spaces are removed before splitting.
					arrEmSound = ((String)m.get("em")).replace(" ", "").split(",");
					setEmotion();
				}
				break;
			}else{
				charSound = null;
			}
		}
		if(charSound != null)
			audio.startSound(charSound);
	}
	
	private class InitThread extends kr.co.tk.skt.playdoll.thread.BaseThread{

		
		@Override
		public void run() {
			try{
				// After a 70 ms pause, the loading work is handed to the handler so the views are
				// built on the main thread.
				Thread.sleep(70);
			}catch(Exception ee){}
			handler.sendEmptyMessage(MSG_INIT);
		}
		
		
	}
}
