/*
 * Runs the terms-of-service consent screen. onCreate first looks for agreement marker folders. If
 * the marker for the required consent exists, it goes straight to TitleActivity; otherwise it
 * shows the form, or reports the disconnect and closes when there is no network. The required
 * check box must be set before Agree starts AgreeThread, which saves the consent, creates marker
 * folders and posts it to the server off the main thread. The handler, created on the main thread,
 * receives the thread's delayed message, closes the progress dialog and moves to TitleActivity.
 */
package kr.co.tk.skt.playdoll.help;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.thread.BaseThread;
import kr.co.tk.skt.playdoll.util.DownHtml;

/**
 * 사용자 라이센스
 */
public class HelpService extends BaseActivity implements OnClickListener {

	private ImageView checkImg1, checkImg2;
	private int[] btnRid = { R.id.help_service_center_detail_btn,
			R.id.help_service_center_agree_btn,
			R.id.help_service_center_cancel_btn };
	private int[] btnNor = { R.drawable.btn_playdoll_clause_see_nor,
			R.drawable.btn_agree_nor, R.drawable.btn_cancel_nor };
	private int[] btnTouch = { R.drawable.btn_playdoll_clause_see_touch,
			R.drawable.btn_agree_touch, R.drawable.btn_cancel_touch };
	/**
	 * check1 is the required consent and gates the Agree button; check2 is optional and decides
	 * whether "y" or "n" is sent.
	 */
	private boolean check1 = false;
	private boolean check2 = false;
	private InitThread initThread;
	private ProgressDialog initDialog;
	private static final int MSG_INIT_END = 200;
	private static final int MSG_FINISH = 100;
	private static final int MSG_AGREE_END = 300;
	private ProgressDialog agreeDialog;
	private AgreeThread agreeThread;
	/**
	 * Holds the time Agree was pressed; AgreeThread then turns it into the delay before
	 * MSG_AGREE_END.
	 */
	private long agreeDiff;

	protected void onStop() {

		super.onStop();

		// Dismissing here keeps the dialog windows from outliving the activity; nulling them lets
		// the handler skip its own dismiss later.
		if (initDialog != null) {

			initDialog.dismiss();
			initDialog = null;

		}
		
		if (agreeDialog != null) {

			agreeDialog.dismiss();
			agreeDialog = null;

		}

	}

	protected void onCreate(Bundle savedInstanceState) {

		setTheme(android.R.style.Theme_Black_NoTitleBar);
		super.onCreate(savedInstanceState);

		// Both preferences are set to true on every launch of this screen, before the consent
		// check.
		SaveBoolean("guide", true);
		SaveBoolean("controll", true);

		if (!checkAgree()) {

			setContentView(R.layout.help_service);

			// Without a network the buttons are never wired; after 800 ms the timer thread asks
			// the handler to show the disconnect dialog, and the timer cancels itself after its
			// single run.
			if (nwState() == null) {

				Timer t = new Timer();
				t.schedule(new TimerTask() {

					public void run() {

						handler.sendEmptyMessage(MSG_FINISH);
						t.cancel();

					}

				}, 800);

			}

			else {

				initbtn();
				initBack();

			}

		}

	}

	private void initBack() {

		final ImageView iv = (ImageView) findViewById(R.id.help_service_back);
		iv.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				audio.startSound("e_select");
				finish();

			}

		});

		iv.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					iv.setImageResource(R.drawable.btn_title_arrow_touch);
					break;

				case MotionEvent.ACTION_UP:
					iv.setImageResource(R.drawable.btn_title_arrow_nor);
					break;

				}

				return false;
			}

		});

	}

	/**
	 * Looks for each marker folder under PATH_BASE and under the app folder on external storage,
	 * and either copy counts. The optional agree2 marker is only recorded. The agree1 marker ends
	 * this screen and returns true, so onCreate skips the layout.
	 */
	private boolean checkAgree() {

		String markDir1 = "agree_mark1"; 
		String markDir2 = "agree_mark2";
		
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		
		String folderMarker2 = sdcard + "/꼬지쪼물(playdoll)/" + markDir2 + "/";
		if (getMarkDirExists(PATH_BASE + markDir2, folderMarker2)) {
			
			SaveBoolean("agree2", true);

		}

		String folderMarker1 = sdcard + "/꼬지쪼물(playdoll)/" + markDir1 + "/";
		if (getMarkDirExists(PATH_BASE + markDir1, folderMarker1)) {

			SaveBoolean("agree1", true);
			run(TitleActivity.class);
			finish();
			return true;

		}

		return false;

	}

	private boolean getMarkDirExists(String base, String folderStr) {

		File folderBase = new File(base);
		File folder = new File(folderStr);

		return folderBase.exists() || folder.exists();

	}

	private void initbtn() {

		// Each button captures its own index so its touch listener can pick the matching pressed
		// and normal images from btnTouch and btnNor.
		for (int i = 0; i < btnRid.length; i++) {

			final ImageView iv = (ImageView) findViewById(btnRid[i]);
			final int index = i;
			iv.setOnClickListener(this);
			iv.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						iv.setImageResource(btnTouch[index]);
						break;

					case MotionEvent.ACTION_UP:
						iv.setImageResource(btnNor[index]);
						break;

					}

					return false;

				}

			});

		}

		checkImg1 = (ImageView) findViewById(R.id.help_service_center_check1);
		checkImg1.setOnClickListener(this);
		checkImg2 = (ImageView) findViewById(R.id.help_service_center_check2);
		checkImg2.setOnClickListener(this);

	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.help_service_center_check1:
			
			check1 = !check1;
			
			if (check1) checkImg1.setImageResource(R.drawable.btn_playdoll_check_release);
			else checkImg1.setImageResource(R.drawable.btn_playdoll_check_nor);
			
			break;

		// The detail and check box branches play no sound, unlike Agree and Cancel.
		case R.id.help_service_center_detail_btn:

			Intent intent = new Intent(getApplicationContext(),
					HelpServiceDetail.class);
			startActivity(intent);
			break;

		case R.id.help_service_center_check2:

			check2 = !check2;
			
			if (check2) checkImg2.setImageResource(R.drawable.btn_playdoll_check_release);
			else checkImg2.setImageResource(R.drawable.btn_playdoll_check_nor);
			
			break;

		case R.id.help_service_center_agree_btn:

			audio.startSound("e_select");
			
			if (check1) {

				agreeDialog = new ProgressDialog(this);
				agreeDialog.setMessage(getResources().getString(R.string.wait_msg));
				agreeDialog.setCancelable(false);
				agreeDialog.show();

				// The dialog is shown before the thread starts and cannot be cancelled, so the
				// user waits for MSG_AGREE_END.
				agreeDiff = System.currentTimeMillis();
				agreeThread = new AgreeThread();
				agreeThread.start();

			}

			else
				Toast.makeText(getApplicationContext(),
						"You need to agree to terms of Service",
						Toast.LENGTH_SHORT).show();

			break;

		case R.id.help_service_center_cancel_btn:

			audio.startSound("e_select");
			finish();
			break;

		}

	}
	
	/**
	 * Runs on AgreeThread. It saves agree1 and its marker folder first, then agree2 and its marker
	 * only when check2 is set. Finally it sends, with firflag 0, the phone number joined to the
	 * SIM country code by "_" and the flag to the agreement address.
	 */
	public void agree() {

		String phone = telMgr.getPhoneNumber() + "_" + telMgr.getSimCountryIso();
		String check = "n";

		SetNick(telMgr.getPhoneNumber());
		SaveBoolean("agree1", true);
		File f = new File(PATH_BASE + "agree_mark1");
		if (!f.exists()) f.mkdirs();
		
		if (check2) {

			check = "y";
			SaveBoolean("agree2", true);
			f = new File(PATH_BASE + "agree_mark2");
			if (!f.exists()) f.mkdirs();

		}

		inputData(phone, check);

	}

	/**
	 * Keeps the three characters that end just before the last one and appends "*"; for an
	 * 11-character number these are indices 7 to 9. A number shorter than four characters makes
	 * subSequence throw.
	 */
	private void SetNick(String number) {

		int count = number.length();
		String nick = (String) number.subSequence(count - 4, count - 1);
		SaveString("nick", nick + "*");

	}

	private void unzipTheme() {
		
	}

	public void inputData(String phone, String flag) {

		DownHtml html = new DownHtml();
		String data = "";
		data += html.AddParam("phone", phone) + "&";
		data += html.AddParam("agree", flag) + "&";
		data += html.AddParam("firflag", "0");

		html.DownloadHtml(ip.agreement(), data);

	}

	/**
	 * Built as a field on the main thread, so its messages run there and may touch the dialogs and
	 * start activities.
	 */
	final private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_INIT_END:
				if (initDialog != null) {

					initDialog.dismiss();
					initDialog = null;

				}
				initThread.stop();
				initThread = null;
				break;

			case MSG_FINISH:
				AlertDialog.Builder dl = new AlertDialog.Builder(HelpService.this);
				dl.setMessage(R.string.network_msg_disconnect5)
						.setPositiveButton(R.string.network_msg_ok, new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								finish();

							}

						}).show();
				break;

			case MSG_AGREE_END:

				if (agreeDialog != null) {

					agreeDialog.dismiss();
					agreeDialog = null;

				}

				agreeThread.stop();
				// Leaving for TitleActivity only on this delayed message means the title opens
				// after the consent has been saved and sent.
				startActivity(new Intent(getApplicationContext(), TitleActivity.class));
				finish();
				break;
				
			}

		}

	};

	private class InitThread extends BaseThread {

		private long diff;

		public synchronized void start() {

			diff = System.currentTimeMillis();
			super.start();

		}

		public void run() {

			try {

				Thread.sleep(400);

			} catch (Exception e) {

			}

			initbtn();
			SaveBoolean("guide", true);
			SaveBoolean("controll", true);
			unzipTheme();

			diff = System.currentTimeMillis() - diff;
			// Pads the run to about 2100 ms from start: 700 ms of work gives a 1400 ms delay,
			// while 2100 ms or more gives a fixed 10 ms.
			diff = (diff < 2100) ? 2100 - diff : 10;
			handler.sendEmptyMessageDelayed(MSG_INIT_END, diff);

		}

	}

	class AgreeThread extends BaseThread {


		public void run() {
			
			try {
				
				Thread.sleep(50);
				
			} catch (Exception e) {
				
			}
			
			
			agree();
			
			agreeDiff = System.currentTimeMillis() - agreeDiff;
			// Pads to about 2000 ms from the button press: if the sleep and agree() took 600 ms,
			// the message waits 1400 ms; at 2000 ms or more it goes after 10 ms.
			agreeDiff = (agreeDiff < 2000) ? 2000 - agreeDiff : 10;
			handler.sendEmptyMessageDelayed(MSG_AGREE_END, agreeDiff);
			
		}
		
	}
	
}
