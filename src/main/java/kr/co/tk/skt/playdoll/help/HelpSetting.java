/*
 * Settings screen for the guide and control sound switches, the optional-consent switch and the
 * nickname. onCreate reads the three switches and the nick from preferences into check and value,
 * then binds five views whose positions in Rid match iv. Tapping a switch only flips its check
 * entry. onPause passes the two sound switches to audio, and onStop writes all values back and
 * reports the consent flag with firflag 1. A nick change goes to the server and is allowed once a
 * week.
 */
package kr.co.tk.skt.playdoll.help;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.server.Ip;
import kr.co.tk.skt.playdoll.util.DownHtml;
import kr.co.tk.skt.playdoll.util.JsonParser;

/**
 * 설정
 */
public class HelpSetting extends BaseActivity implements OnClickListener,
		OnTouchListener {

	private static boolean guide;
	private static boolean voice;
	private static boolean agree;
	/**
	 * check and value are static, so every instance of this activity shares them; the array starts
	 * as three false copies and onCreate overwrites it.
	 */
	private static boolean[] check = { guide, voice, agree };
	private int[] Rid = { R.id.setting_center_guide, R.id.setting_center_voice,
			R.id.setting_center_agree, R.id.setting_center_btn,
			R.id.setting_center_home };
	private ImageView iv_guide, iv_voice, iv_agree, iv_btn, iv_home;
	/**
	 * Starts as five nulls; initSetView fills each slot with the view that has the same index in
	 * Rid.
	 */
	private ImageView[] iv = { iv_guide, iv_voice, iv_agree, iv_btn, iv_home };
	private EditText text;
	private static String value = "";
	private String date;
	private SimpleDateFormat sdf;
	private String phoneNum = "";
	private final String ENG_TSTORE_URL = "http://m.tstore.co.kr/userpoc/mp.jsp?pid=0000162441";

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		sdf = new SimpleDateFormat("yyyyMMdd");
		// date is formatted once here, so the nick date saved later is the day the screen opened.
		date = sdf.format(new Date());
		SetPhoneNum();
		value = GetString("nick", getResources().getString(R.string.setting_def_nick));
		check[0] = GetBoolean("guide", true);
		check[1] = GetBoolean("controll", true);
		check[2] = GetBoolean("agree2");
		initSetView();

	}

	private void SetPhoneNum() {

		// The line number, or the Android ID and serial when the device reports none.
		phoneNum = telMgr.getPhoneNumber();

	}

	protected void onStop() {

		super.onStop();
		SaveBoolean("guide", check[0]);
		SaveBoolean("controll", check[1]);
		SaveBoolean("agree2", check[2]);
		SaveString("nick", value);

		// This request runs each time the screen stops, whether or not the switch changed.
		inputData(phoneNum, (check[2]) ? "y" : "n");

	}

	protected void onPause() {

		super.onPause();
		audio.guide(check[0]);
		audio.controll(check[1]);

	}

	public void inputData(String phone, String flag) {

		DownHtml html = new DownHtml();
		String data = "";
		data += html.AddParam("phone", phone) + "&";
		data += html.AddParam("agree", flag) + "&";
		data += html.AddParam("firflag", "1");

		html.DownloadHtml(new Ip().agreement(), data);

	}

	public String inputNick(String phone, String nick) {

		DownHtml html = new DownHtml();
		String data = "";
		data += html.AddParam("phone", phone) + "&";
		data += html.AddParam("nick", nick);

		return html.DownloadHtml(new Ip().nickName(), data);

	}

	public String GetString(String key, String def) {

		SharedPreferences sp = getSharedPreferences("playdoll",
				MODE_PRIVATE);
		return sp.getString(key, def);

	}

	public boolean GetBoolean(String key, boolean def) {

		SharedPreferences sp = getSharedPreferences("playdoll",
				MODE_PRIVATE);
		return sp.getBoolean(key, def);

	}

	private void initSetView() {

		for (int i = 0; i < Rid.length; i++) {

			iv[i] = (ImageView) findViewById(Rid[i]);
			initSet(i);
			iv[i].setOnClickListener(this);

		}

		text = (EditText) findViewById(R.id.setting_center_edit);
		text.setText(value);

	}

	private void initSet(int num) {

		// Indexes 0–2 are switches drawn from check; 3 and 4 are the input and home buttons, which
		// get this activity as their touch listener.
		if (num < 3) {

			setCheckImageResource(num);

		} else {

			iv[num].setOnTouchListener(this);

		}

	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.setting_center_guide:
			SetCheck(0, check[0]);
			break;

		case R.id.setting_center_voice:
			SetCheck(1, check[1]);
			break;
			
		case R.id.setting_center_btn:
			SetText();
			break;
			
		case R.id.setting_center_agree:
			SetCheck(2, check[2]);
			break;

		case R.id.setting_center_home:
			audio.startSound("e_select");
			finish();
			break;

		}

	}

	/**
	 * Stores the opposite of the value the caller passes and redraws; callers pass check[num], so
	 * each tap toggles it.
	 */
	public void SetCheck(int num, boolean state) {

		check[num] = !state;
		setCheckImageResource(num);

	}

	private void setCheckImageResource(int num) {

		int i = R.drawable.btn_playdoll_check_release;
		if (!check[num]) i = R.drawable.btn_playdoll_check_nor;
			
		iv[num].setImageResource(i);

	}

	private void disp(int id) {

		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Order of checks: the weekly limit, then more than 20 characters after trimming, then empty,
	 * then the server call.
	 */
	public void SetText() {

		if (!CheckNickDate()) {

			disp(R.string.setting_nick_change_no);

		} else {

			String value = text.getText().toString().trim();
			if (value.length() > 20) {

				disp(R.string.setting_nick_change_long);

			} else if (value.equalsIgnoreCase("")) {

				disp(R.string.setting_nick_change_null);

			} else {

				String data = inputNick(phoneNum, value);
				// No answer from the server changes nothing.
				if (data == null) {

					disp(R.string.network_msg_disconnect2);
					return;

				}
				JsonParser jp = new JsonParser(data);
				String s = jp.GetJsonString("success");

				// A "success" of "1" only shows the check message and keeps the old nick; any
				// other value keeps the new nick and records today as the change date.
				if (s.equalsIgnoreCase("1")) {

					disp(R.string.setting_nick_change_check);

				} else {

					text.setText(value);
					// Assigns the static field, not the local of the same name, so onStop saves
					// the new nick.
					HelpSetting.value = value;
					SaveString("nickdate", date);
					disp(R.string.setting_nick_change_ok);

				}

			}

		}

	}

	/**
	 * Adds six days to the last change date, or to the default when none is saved, and allows a
	 * change only when today, at day precision, is after that. A change saved on day D opens again
	 * on day D+7. A parse error returns false.
	 */
	public boolean CheckNickDate() {

		try {

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(GetString("nickdate", "20100101")));
			calendar.add(Calendar.DATE, 6);
			Date checkdt = calendar.getTime();
			Date nowdt = sdf.parse(sdf.format(new Date()));

			if (nowdt.after(checkdt)) {

				return true;

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		return false;

	}

	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			SetTouchBtn(v, 0);
			break;

		case MotionEvent.ACTION_UP:
		// Move also restores the released image, so dragging a finger reverts the pressed look.
		case MotionEvent.ACTION_MOVE:
			SetTouchBtn(v, 1);
			break;

		}

		return false;

	}

	public void SetTouchBtn(View v, int state) {

		switch (v.getId()) {

		case R.id.setting_center_btn:

			iv[3].setImageResource(state == 0 ? R.drawable.playdoll_setting_input_touch
					: R.drawable.playdoll_setting_input_release);
			break;

		case R.id.setting_center_home:

			if (state == 0) {

				iv[4].setImageResource(R.drawable.btn_playdoll_setting_home_touch);

			} else {

				iv[4].setImageResource(R.drawable.btn_playdoll_setting_home_nor);

			}

			break;

		}

	}

}
