/*
 * Robolectric tests for the title screen's menu jobs: settings, help pages, the other-apps dialog,
 * the volume dialog and keys, and the notice dialog. setUp runs GameHost.setUp, takes the
 * "playdoll" preferences and opens TitleActivity. menu() builds the title's options menu in a
 * PopupMenu's Menu, selects one item and returns the intent it started. Effects are checked in the
 * preferences, in AudioClipManager, in the AudioManager stream volume and in the server's stored
 * JSON from GameHost.server().
 */
package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.belvetro.audio.AudioClipManager;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
import kr.co.tk.skt.playdoll.dialog.DialogMadang_nocontents;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.help.HelpSetting;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings, help pages, terms page, other mini apps, volume, notice. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * The "playdoll" preferences file (mode 0), where the settings, nick and nickdate are checked.
	 */
	private SharedPreferences prefs;
	private Activity title;

	@Before
	public void setUp() throws Exception {
		GameHost.setUp();
		prefs = GameHost.app.getSharedPreferences("playdoll", 0);
		title = GameHost.open(new Intent(GameHost.app, TitleActivity.class));
	}

	private Intent menu(int item) {
		Menu m = new PopupMenu(title, title.getWindow().getDecorView()).getMenu();
		title.onCreateOptionsMenu(m);
		title.onOptionsItemSelected(m.findItem(item));
		return GameHost.next();
	}

	/**
	 * The date ago days before today as yyyyMMdd, the form stored in nickdate; day(7) is one week
	 * back.
	 */
	private static String day(int ago) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -ago);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * Only the latest toast is compared, so each call must raise a toast or it would match the
	 * previous one.
	 */
	private static boolean nick(Activity s, String nick, int id) {
		((EditText) s.findViewById(R.id.setting_center_edit)).setText(nick);
		s.findViewById(R.id.setting_center_btn).performClick();
		return GameHost.app.getString(id).equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The resource entry name of the drawable a view shows, so images can be compared by name such
	 * as a "release" ending.
	 */
	private static String name(Activity a, int id) {
		return a.getResources().getResourceEntryName(shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void settingsAreToggledSavedAndSent() throws Exception {
		// Guide and controll start off, so the clicks must turn them on.
		prefs.edit().putBoolean("guide", false).putBoolean("controll", false).commit();
		ActivityController<HelpSetting> c = Robolectric.buildActivity(HelpSetting.class, menu(R.id.menu_setting)).setup();
		for (int id : new int[] { R.id.setting_center_guide, R.id.setting_center_voice, R.id.setting_center_agree })
			c.get().findViewById(id).performClick();
		assertTrue(nick(c.get(), "Moon", R.string.setting_nick_change_ok));
		c.get().onBackPressed();
		// Settings are checked only after the screen has been paused, stopped and destroyed.
		c.pause().stop().destroy();
		AudioClipManager audio = AudioClipManager.getInstance(GameHost.app);
		assertTrue(audio.getGuide() && audio.getControll());
		// The three clicks turn on guide, controll and agree2.
		assertTrue(prefs.getBoolean("guide", false) && prefs.getBoolean("controll", false) && prefs.getBoolean("agree2", false));
		assertEquals("Moon " + day(0), prefs.getString("nick", "") + " " + prefs.getString("nickdate", ""));
		assertEquals("Moon", GameHost.server().getJSONObject("nick").getString(GameHost.ANDROID_ID));
		JSONArray sent = GameHost.server().getJSONArray("agreement");
		// The last agreement sent must match this JSON exactly, with the device's Android ID as
		// the phone.
		assertEquals("{\"phone\":\"" + GameHost.ANDROID_ID + "\",\"agree\":\"y\",\"firflag\":\"1\"}", sent.get(sent.length() - 1).toString());
	}

	@Test
	public void nicknameLengthAndOncePerSevenDays() throws Exception {
		ActivityController<HelpSetting> c = Robolectric.buildActivity(HelpSetting.class).setup();
		HelpSetting s = c.get();
		// Registers "Taken" under another number, so this device asking for it must be refused.
		s.inputNick("01022222222", "Taken");
		assertTrue(nick(s, "   ", R.string.setting_nick_change_null));
		// 21 characters is too long.
		assertTrue(nick(s, "x".repeat(21), R.string.setting_nick_change_long));
		assertTrue(nick(s, "Taken", R.string.setting_nick_change_check));
		// Port 1 makes the request fail; the old URL is restored in finally because the property
		// is shared by the whole JVM.
		String server = System.setProperty("playdoll.server", "http://127.0.0.1:1/");
		try {
			assertTrue(nick(s, "Cc", R.string.network_msg_disconnect2));
		} finally {
			System.setProperty("playdoll.server", server);
		}
		// A failed change stores no date.
		assertFalse(prefs.contains("nickdate"));
		// 20 letters with a space on each side (22 characters) is accepted, unlike 21 letters, so
		// the outer spaces do not count.
		assertTrue(nick(s, " " + "a".repeat(20) + " ", R.string.setting_nick_change_ok));
		assertEquals(day(0), prefs.getString("nickdate", ""));
		// One change per seven days: a change today is refused, one 6 days back is refused, one 7
		// days back is allowed.
		assertTrue(nick(s, "Bb", R.string.setting_nick_change_no));
		prefs.edit().putString("nickdate", day(6)).commit();
		assertTrue(nick(s, "Bb", R.string.setting_nick_change_no));
		prefs.edit().putString("nickdate", day(7)).commit();
		assertTrue(nick(s, "Bb", R.string.setting_nick_change_ok));
		prefs.edit().putString("nickdate", day(7)).commit();
		// An empty name is still refused even though the date would allow a change.
		assertTrue(nick(s, "", R.string.setting_nick_change_null));
		s.findViewById(R.id.setting_center_home).performClick();
		assertTrue(s.isFinishing());
		c.pause().stop();
		assertEquals("Bb", prefs.getString("nick", ""));
	}

	@Test
	public void helpPagesSwitchAndOpenTheFullApp() throws Exception {
		Activity help = GameHost.open(menu(R.id.menu_help));
		int[] btn = { R.id.help_contents_menu1, R.id.help_contents_menu2, R.id.help_contents_menu3 };
		// Clicked in the order 3, 1, 2; each shows background playdoll_help_bg0N, and only the
		// clicked button's image ends in "release".
		for (int i : new int[] { 2, 0, 1 }) {
			help.findViewById(btn[i]).performClick();
			assertEquals("playdoll_help_bg0" + (i + 1), name(help, R.id.help_scroll_image));
			for (int j = 0; j < 3; j++)
				assertEquals(i == j, name(help, btn[j]).endsWith("release"));
		}
		help.findViewById(R.id.help_contents_fulldown).performClick();
		assertEquals("market://details?id=kr.co.tk.skt.playdoll.eng", GameHost.next().getDataString());
	}

	@Test
	public void otherAppsOpenTheirMarketPages() throws Exception {
		title.findViewById(R.id.title_img_mini_url).performClick();
		Intent dialog = GameHost.next();
		int[] ids = { R.id.dialog_othertheme_layout1, R.id.dialog_othertheme_layout2, R.id.dialog_othertheme_layout3,
				R.id.dialog_othertheme_layout4, R.id.dialog_othertheme_layout5, R.id.dialog_othertheme_bottom_img_down };
		String[] apps = { ".eng.mini.princess", ".eng.mini.world", ".eng.mini.want", ".eng.mini.wakeup", ".eng.mini.jungle", "" };
		for (int i = 0; i < ids.length; i++) {
			// The dialog is reopened from the same intent for each of the six targets, since each
			// click ends it.
			Activity d = GameHost.open(dialog);
			d.findViewById(ids[i]).performClick();
			Intent market = GameHost.next();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			// Each target opens its market page; the bottom download button uses the base package,
			// with an empty suffix.
			assertEquals("market://details?id=kr.co.tk.skt.playdoll" + apps[i], market.getDataString());
			assertTrue(d.isFinishing());
		}
	}

	@Test
	public void volumeDialogAndVolumeKeys() throws Exception {
		AudioManager am = (AudioManager) GameHost.app.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Starts muted so the "no" choice can be seen to leave it at 0.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		title.findViewById(R.id.title_img_center_left).performClick();
		GameHost.open(GameHost.next());
		Intent sound = GameHost.next();
		while (!sound.getComponent().getClassName().endsWith("DialogSound")) sound = GameHost.next();
		for (int id : new int[] { R.id.dialog_sound_no, R.id.dialog_sound_yes }) {
			Activity d = GameHost.open(sound);
			d.findViewById(id).performClick();
			// "No" keeps 0; "yes" sets half the maximum, by integer division.
			assertEquals(id == R.id.dialog_sound_no ? 0 : max / 2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertTrue(d.isFinishing());
		}
		for (int k : new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN }) {
			int before = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Both key events are consumed, and each key moves the volume by exactly one step.
			assertTrue(title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k)) && title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k)));
			assertEquals(before + (k == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1), am.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Test
	public void noticeShowsItsTextAndClosesItself() throws Exception {
		Intent i = new Intent(GameHost.app, DialogMadang_nocontents.class).putExtra("screen", "port");
		// One notice with no "text" extra and one with it.
		Activity plain = GameHost.open(i), told = GameHost.open(new Intent(i).putExtra("text", "No doll yet"));
		assertEquals(GameHost.app.getString(R.string.dialog_madang_nocontents_msg),
				((TextView) plain.findViewById(R.id.dialog_madang_nocontents_text)).getText().toString());
		assertEquals("No doll yet", ((TextView) told.findViewById(R.id.dialog_madang_nocontents_text)).getText().toString());
		assertTrue(told.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// After Back the notice is still open at 1.2 s and has ended by 1.8 s, with RESULT_OK.
		Thread.sleep(1200);
		assertFalse(told.isFinishing());
		Thread.sleep(600);
		assertTrue(told.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(told).getResultCode());
	}
}
