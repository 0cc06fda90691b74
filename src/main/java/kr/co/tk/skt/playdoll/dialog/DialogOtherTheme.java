/*
 * Shows a pop-up activity of five tappable entries plus a bottom button, each leading to a store
 * listing. init binds every entry's layout and the bottom image to this activity as click
 * listener, and adds touch listeners that swap each icon between pressed and normal drawables.
 * onClick picks an id array from LANGUAGE and MARKET, takes the entry at the tapped view's
 * position, hands it to runIntent, then closes the pop-up. runIntent opens either the T store or a
 * Google Play details link, depending on MARKET.
 */
package kr.co.tk.skt.playdoll.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

public class DialogOtherTheme extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The four id arrays are parallel: index i of imgIds, imgTouch, imgNor and layoutIds all
	 * describe the same entry, so reordering one means reordering all of them.
	 */
	private int[] imgIds = { R.id.dialog_othertheme_img1, R.id.dialog_othertheme_img2,
			R.id.dialog_othertheme_img3, R.id.dialog_othertheme_img4, R.id.dialog_othertheme_img5 };
	
	private int[] imgTouch = { R.drawable.icon_playdoll_popup_s_01_touch, R.drawable.icon_playdoll_popup_s_02_touch,
			R.drawable.icon_playdoll_popup_s_03_touch, R.drawable.icon_playdoll_popup_s_04_touch, R.drawable.icon_playdoll_popup_s_05_touch };
	private int[] imgNor = { R.drawable.icon_playdoll_popup_s_01_nor, R.drawable.icon_playdoll_popup_s_02nor,
			R.drawable.icon_playdoll_popup_s_03_nor, R.drawable.icon_playdoll_popup_s_04_nor, R.drawable.icon_playdoll_popup_s_05_nor };
	
	private RelativeLayout[] layout;
	private int[] layoutIds = { R.id.dialog_othertheme_layout1, R.id.dialog_othertheme_layout2, R.id.dialog_othertheme_layout3,
			R.id.dialog_othertheme_layout4, R.id.dialog_othertheme_layout5 };
	
	private ImageView[] img;
	private ImageView icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_othertheme);
        // init looks views up in the layout, so it needs setContentView to have run first.
        init();
        icon = (ImageView)findViewById(R.id.dialog_othertheme_icon);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Theme_Panel is applied with force set to true, so its attributes replace those of the
		// theme being applied.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}
	
	private final int NONE = 0;
	private final int DOWN = 1;
	private final int UP = 2;
	private int mode = NONE;
	
	private int theme = 3;
	
	/**
	 * DialogOtherTheme을 초기화 한다.
	 */
	public void init(){
		
		// Both arrays are sized from their id arrays, but the loop bound is layout.length, so
		// imgIds must be at least as long as layoutIds.
		img = new ImageView[imgIds.length];
		layout = new RelativeLayout[layoutIds.length];
		
		for (int i = 0; i < layout.length; i++) {
			img[i] = (ImageView)findViewById(imgIds[i]);
			layout[i] = (RelativeLayout)findViewById(layoutIds[i]);
			layout[i].setOnClickListener(this);
			
			// The anonymous listener can only capture a final local, so the loop index is copied
			// here.
			final int idx = i;
			layout[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						img[idx].setImageResource(imgTouch[idx]);
						break;
					case MotionEvent.ACTION_UP:
						img[idx].setImageResource(imgNor[idx]);
						break;
					}
					// Returning false leaves the event unconsumed, so the click listener still
					// receives the tap and onClick runs.
					return false;
				}
			});
		}
		
		final ImageView iv = (ImageView)findViewById(R.id.dialog_othertheme_bottom_img_down);
		iv.setOnClickListener(this);
		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv.setImageResource(R.drawable.btn_playdoll_popup_down_touch);
					break;
				case MotionEvent.ACTION_UP:
					iv.setImageResource(R.drawable.btn_playdoll_popup_down_nor);
					break;
				}
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Each case maps a view to a fixed index. For example, tapping layout3 passes value[2] to
		// runIntent, and the bottom button passes value[5].
		audio.startSound("e_select");
		String[] value;
		// LANGUAGE is "ENG" and MARKET "google", so value is always PACKAGE_ENG; the other three
		// branches never run.
		if(LANGUAGE.equalsIgnoreCase("ENG")){
			if(MARKET.equalsIgnoreCase("skt")){
				value = PID_ENG;
			}else{
				value = PACKAGE_ENG;
			}
		}else{
			if(MARKET.equalsIgnoreCase("skt")){
				value = PID_KOR;
			}else{
				value = PACKAGE_KOR;
			}
		}
		
		switch (v.getId()) {
		case R.id.dialog_othertheme_layout1:
			runIntent(value[0]);
			break;
		case R.id.dialog_othertheme_layout2:
			runIntent(value[1]);
			break;
		case R.id.dialog_othertheme_layout3:
			runIntent(value[2]);
			break;
		case R.id.dialog_othertheme_layout4:
			runIntent(value[3]);
			break;
		case R.id.dialog_othertheme_layout5:
			runIntent(value[4]);
			break;
		case R.id.dialog_othertheme_bottom_img_down:
			runIntent(value[5]);
			break;
		}
		
		// The pop-up closes after every click, even if the view's id matched no case.
		finish();
	}
	
	/**
	 * Store 구매 카테고리를 타고 들어가기 위한 intent
	 */
	public void runIntent(String value) {
		if(MARKET.equalsIgnoreCase("skt"))
			runTstore(value);
		else
			runGoogleMarket("market://details?id="+value);
	}
	
	/**
	 * 토스트 메시지를 출력한다.
	 */
	public void toastMessage(String n) {
		// The shown text is "list" followed by n, so n "3" displays "list3".
		Toast.makeText(this, "list"+n, Toast.LENGTH_SHORT).show();
	}
}
