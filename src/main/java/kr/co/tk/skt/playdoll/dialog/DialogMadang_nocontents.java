/*
 * Message panel that shows the "text" extra, or a default string, and closes itself with RESULT_OK
 * about 1500 ms after creation. The back key is consumed so it cannot be dismissed early, and the
 * "screen" extra, which is required, picks the orientation.
 */
package kr.co.tk.skt.playdoll.dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

public class DialogMadang_nocontents extends BaseActivity{
	
	private ImageView icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(getIntent().getStringExtra("screen").equals("port")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setContentView(R.layout.dialog_madnag_nocontents);
		icon = (ImageView)findViewById(R.id.dialog_madang_nocontents_icon);
		initTexT();
		
		// close automatically after a short delay
		final Timer t = new Timer();
		// The task runs on the Timer's own thread, not the UI thread. Cancelling the timer after
		// finish lets that thread end.
		t.schedule(new TimerTask() {
			public void run() {
				setResult(RESULT_OK);
				finish();
				t.cancel();
			}
		}, 1500);	
	}	
	
	private void initTexT(){
		Intent i = getIntent();
		TextView text = (TextView)findViewById(R.id.dialog_madang_nocontents_text);
		String t = i.getStringExtra("text");
		if(t != null){
			text.setText(t);
		}else{
			text.setText(getResources().getString(R.string.dialog_madang_nocontents_msg));	
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back. Other keys return false without calling super, so the
		// activity's default key handling is skipped.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate so the icon is set again each time the dialog
		// comes back to the foreground.
		imgHandler.recycleBg(icon);
		icon.setImageDrawable(getIcon());
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid,
			boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}	
}
