/*
 * Runs the title screen. onCreate loads the theme XML from a raw resource into the inherited
 * themeData, wires the buttons, initialises AcppClient and starts the launch report on a separate
 * thread. onResume and onPause start and stop the title sound. Every click first plays a select
 * sound and then opens the matching screen. The options menu holds help and settings and is also
 * handed to AcppClient. themeData, audio, telMgr, run and runFullIntent are inherited from
 * BaseActivity.
 */
package kr.co.tk.skt.playdoll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;

import com.weldano.UVService.UVServiceFactory;
import com.weldano.acpp.AcppClient;
import com.weldano.acpp.ResourceException;

import kr.co.tk.skt.playdoll.dialog.DialogOtherTheme;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.file.fileControll;
import kr.co.tk.skt.playdoll.help.HelpContents;
import kr.co.tk.skt.playdoll.help.HelpSetting;

/**
 * Title screen: loads the theme data and opens the doll choice, the doll house, the market pages,
 * help and settings.
 */
public class TitleActivity extends BaseActivity implements OnClickListener {

	/**
	 * btnId, btnTouch and btnNor are parallel; index 0 is the house, 1 the full version, 2 the
	 * other mini apps.
	 */
	private int[] btnId = {R.id.title_img_house, R.id.title_img_full_url, R.id.title_img_mini_url};
	/**
	 * Drawn while a finger is down on the button at the same index.
	 */
	private int[] btnTouch = {R.drawable.btn_mydollhouse_touch, R.drawable.btn_freedown_touch,
			R.drawable.btn_mini_touch};
	private int[] btnNor = {R.drawable.btn_mydollhouse_alive_nor, R.drawable.btn_freedown_nor,
			R.drawable.btn_mini_nor};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.title);

		// Parsed in onCreate, before any screen that reads "theme1_data" can open.
		themeData.setXmlData("theme1_data",
				new fileControll().convertStreamToString(getResources().openRawResource(R.raw.data)));

		findViewById(R.id.title_img_center_left).setOnClickListener(this);
		for (int i = 0; i < btnId.length; i++) {
			final ImageView iv = (ImageView) findViewById(btnId[i]);
			// The index is copied into a final local so the anonymous touch listener can pick its
			// own pair of images.
			final int idx = i;
			iv.setOnClickListener(this);
			iv.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						iv.setImageResource(btnTouch[idx]);
						break;
					case MotionEvent.ACTION_UP:
						iv.setImageResource(btnNor[idx]);
						break;
					}
					// Returning false lets the click listener still fire.
					return false;
				}
			});
		}

		// A failed init is only logged, and the title screen goes on without ACPP resources.
		try {
			AcppClient.instance().init(this, WAKEUP_PID_ENG, WAKEUP_PACKAGE_ENG);
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		// The launch report posts on the calling thread: Android allows no network on this one.
		final String imsi = telMgr.getImsi();
		new Thread(new Runnable() {
			@Override
			public void run() {
				UVServiceFactory.serviceForApp(getApplicationContext(), getPackageName(), imsi, WAKEUP_PID_ENG);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started on every resume and stopped in onPause, so the sound does not go on behind
		// screens opened from here.
		audio.startSound("apk_main_1", "guide");
	}

	@Override
	protected void onPause() {
		super.onPause();
		audio.stopSound("apk_main_1");
	}

	@Override
	public void onClick(View v) {
		// The select sound plays for every click this listener gets, before the switch chooses a
		// screen.
		audio.startSound("e_select");
		switch (v.getId()) {
		case R.id.title_img_center_left:
			Intent i = new Intent(getApplicationContext(), ChoiceDollActivity.class);
			i.putExtra("theme", 1);
			startActivity(i);
			break;
		case R.id.title_img_house:
			run(HouseActivity.class);
			break;
		case R.id.title_img_full_url:
			runFullIntent();
			break;
		case R.id.title_img_mini_url:
			run(DialogOtherTheme.class);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menuview, menu);
		// Called after the menu is inflated, so AcppClient receives the filled menu.
		AcppClient.instance().setMenuTrigger(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_help:
			run(HelpContents.class);
			return true;
		case R.id.menu_setting:
			run(HelpSetting.class);
			return true;
		}
		// Items other than help and settings go to the base implementation.
		return super.onOptionsItemSelected(item);
	}
}
