/*
 * A borderless, panel-styled activity asks whether to change the volume. Tapping yes sets the
 * music stream to half its maximum and closes the activity. Tapping no only closes it. Each button
 * swaps its image while pressed.
 */
package kr.co.tk.skt.playdoll.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

public class DialogSound extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sound);
		init();
		
		//아이콘
		icon = (ImageView) findViewById(R.id.dialog_sound_icon);
		imgHandler.recycleBg(icon);
		icon.setImageDrawable(getIcon());
	}
	@Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) { 
        super.onApplyThemeResource(theme, resid, first); 
        // With force set to true, the attributes of Theme_Panel replace those already in the
        // activity's theme, so the activity draws as a floating panel.
        theme.applyStyle(android.R.style.Theme_Panel, true); 
    } 

	private ImageView yes, no;
	private ImageView icon;
	public void init() {
		yes = (ImageView) findViewById(R.id.dialog_sound_yes);
		yes.setOnClickListener(this);
		// On press the yes image switches to its touched picture, and on release it switches back.
		yes.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					yes.setImageResource(R.drawable.btn_playdoll_popup_yes_touch);
					break;
				case MotionEvent.ACTION_UP:
					yes.setImageResource(R.drawable.btn_playdoll_popup_yes_nor);
					break;
				}
				// Returning false leaves the touch unconsumed, so the click listener still gets
				// the tap and onClick runs.
				return false;
			}
		});

		no = (ImageView) findViewById(R.id.dialog_sound_no);
		no.setOnClickListener(this);
		// The no button swaps its touched and normal images in the same way as the yes button.
		no.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					no.setImageResource(R.drawable.btn_playdoll_popup_no_touch);
					break;
				case MotionEvent.ACTION_UP:
					no.setImageResource(R.drawable.btn_playdoll_popup_no_nor);
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_sound_yes:
			volumeControl();
			break;
		}
		// Every click ends the activity, so no closes it without changing anything.
		finish();
	}

	/**
	 * 볼륨을 최대의 50%로 조절한다.
	 */
	private void volumeControl() {
		AudioManager mAm = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		int id = AudioManager.STREAM_MUSIC;
		int mMaxVol = mAm.getStreamMaxVolume(id);
		// Integer division rounds down: a maximum of 15 gives 7. FLAG_SHOW_UI makes the system
		// show its volume slider for the change.
		mAm.setStreamVolume(id, mMaxVol / 2, AudioManager.FLAG_SHOW_UI);
	}
	
	
	public void toastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
