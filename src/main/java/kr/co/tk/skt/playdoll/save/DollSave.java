/*
 * Shows a saved image full screen and then either closes on its own or turns the screen into a
 * share image. The image comes from the file path in the "file" extra, loaded through the
 * inherited imgHandler. Without the "share" flag, it plays the guide sound and closes after 2.5 s.
 * With the flag, it shows the QR and title views, renders the whole layout into a PNG under
 * PATH_SHARE, and returns that file to the caller. Back is swallowed, so only the timers end the
 * screen.
 */
package kr.co.tk.skt.playdoll.save;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.util.CanvasSave;

/**
 * 저장된 이미지를 잠시 보여주고 종료하거나,
 * 공유용 이미지를 만들어 결과로 돌려주는 액티비티
 */
public class DollSave extends BaseActivity {
	private ImageView img = null;
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dollsave);
		
		// Kept in a field because the share task later replaces it with the result intent.
		intent = getIntent();
		
		img = (ImageView) findViewById(R.id.dollsave_img_save);
		
		// 파일이름을 불러와서 그 이름에 해당하는 이미지를 띄운다
		if( intent.getStringExtra("file") != null ) {			
			Bitmap bmp = imgHandler.getFileBitmap( intent.getStringExtra("file") );				
			img.setBackgroundDrawable( imgHandler.getDrawable( bmp ) );
		}
		
		// One Timer serves whichever branch runs, and its task runs on the timer's own thread
		// rather than the UI thread.
		Timer	timer = new Timer();
		
		if (intent.getBooleanExtra("share", false) == false) {
			// 사운드 재생 (부분만)
			audio.startSound("apk_custom_save", "guide");
			
			timer.schedule(new TimerTask() {			
				@Override
				public void run() {
					// 2.5초후에 종료
					finish();
				}
			}, 2500);
		}else {			
			ImageView imgQr = (ImageView) findViewById(R.id.dollsave_img_qr);
			ImageView imgTitle = (ImageView) findViewById(R.id.dollsave_img_title);
			imgQr.setVisibility(View.VISIBLE);
			imgTitle.setVisibility(View.VISIBLE);
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.dollsave_layout);
			// The capture is delayed 350 ms instead of running here, because in onCreate the
			// layout has not been drawn yet.
			timer.schedule(new TimerTask() {			
				@Override
				public void run() {
					// 화면을 공유용 이미지로 저장한 뒤 결과로 돌려주고 종료
					File file = new File(PATH_SHARE + "인형.png");
					// Any earlier snapshot with the same name is removed before CanvasSave writes
					// a new one.
					if( file.exists() ==true ) {
						file.delete();
					}
					CanvasSave canvasSave = new CanvasSave(getApplicationContext(),  PATH_SHARE );
					canvasSave.saveView(layout, "인형", ".png");
					intent = new Intent();
					// The caller reads the saved path from the same "file" key that this screen
					// reads its input from.
					intent.putExtra("file", canvasSave.getFile());		
					
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}, 350);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the guide sound when the screen leaves before its 2.5 s timer ends.
		audio.stopSound("apk_custom_save");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Consuming Back means the screen closes only through its timer; every other key
			// returns false.
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Releases the displayed image before the base class tears down.
		imgHandler.imgClear(img);
		img = null;
		System.gc();
		super.onDestroy();
	}
}
