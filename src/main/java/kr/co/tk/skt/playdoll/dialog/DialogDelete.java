/*
 * Confirmation panel that deletes the files named in its Intent when the user taps yes. The
 * "screen" extra picks portrait or landscape, and an optional "text" extra replaces the default
 * message. On yes it deletes "path"; if "play" is true it also deletes a folder under PATH_BASE +
 * "play/" named after that file and the rows with the same playdate from the "data" table; an
 * optional "thumb" path is deleted as well. Both buttons close the dialog, but only yes sets
 * RESULT_OK.
 */
package kr.co.tk.skt.playdoll.dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import kr.co.tk.app.view.pageloader.CardImageLoader;
import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.sqlite.makeTable;

public class DialogDelete extends BaseActivity implements View.OnClickListener{
	
	private ImageView yes, no, icon;
	private TextView text;
 	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The "screen" extra is required: without it getStringExtra returns null and the equals
		// call throws.
		if(getIntent().getStringExtra("screen").equals("port")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setContentView(R.layout.dialog_themedown_msg);
		init();
		icon = (ImageView)findViewById(R.id.dialog_themedown_msg_icon);
		imgHandler.recycleBg(icon);
		icon.setImageDrawable(getIcon());
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid,
			boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}
	
	public void init(){
		yes = (ImageView)findViewById(R.id.dialog_themedown_msg_yes);
		yes.setOnClickListener(this);
		// Returning false lets the click listener still receive the tap after the image swap.
		yes.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						yes.setImageResource(R.drawable.btn_playdoll_popup_yes_touch);
						break;
					case MotionEvent.ACTION_UP:
						yes.setImageResource(R.drawable.btn_playdoll_popup_yes_nor);
						break;
				}
				return false;
			}
		});
		
		no = (ImageView)findViewById(R.id.dialog_themedown_msg_no);
		no.setOnClickListener(this);
		no.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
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
		
		text = (TextView)findViewById(R.id.dialog_themedown_msg_text);			
	
		String t = getIntent().getStringExtra("text");
		
		if(t == null){
			text.setText(getResources().getString(R.string.dialog_delete));
		}else{	
			text.setText(t);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.dialog_themedown_msg_yes:
			// Any exception, for example from a missing "path" extra, skips the remaining
			// deletions but is swallowed, and RESULT_OK is still set.
			try{
				Intent i = getIntent();
				String t = i.getStringExtra("path");
				CardImageLoader.deleteAll(new File(t));
				
				if(i.getBooleanExtra("play", false)){
					// file name without extension is the play date key
					t = t.substring(t.lastIndexOf("/")+1);
					// For ".../saved/game7.jpg" this gives "game7". A name with no dot makes
					// lastIndexOf return -1, so substring throws and the catch below ends the
					// step.
					t = t.substring(0,t.lastIndexOf("."));
					CardImageLoader.deleteAll(new File(PATH_BASE+"play/"+t+"/"));	
					makeTable mt = new makeTable(getApplicationContext());							
					mt.getReadableDatabase();
					SQLiteDatabase db = mt.getWritableDatabase();
					// Removes every row whose playdate equals the key, which is passed as a bound
					// argument.
					db.delete("data", "playdate"+"=?", new String[]{t});
					db.close();
					mt.close();
				}
				if(i.getStringExtra("thumb") != null){
					CardImageLoader.deleteAll(new File(i.getStringExtra("thumb")));
				}					
			}catch(Exception e){
	
			}
			setResult(RESULT_OK);			
			break;
		}
		// Runs for both buttons; after no, no result is set, so the caller gets RESULT_CANCELED.
		finish();
	}
}
