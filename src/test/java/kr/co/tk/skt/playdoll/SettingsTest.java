package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.belvetro.audio.AudioClipManager;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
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

/** The settings screen: sound and consent boxes, the nickname. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		GameHost.setUp();
		prefs = GameHost.app.getSharedPreferences("playdoll", 0);
	}

	private static String day(int ago) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -ago);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** Submits a nick and returns the message shown. */
	private static String nick(Activity s, String nick) {
		((EditText) s.findViewById(R.id.setting_center_edit)).setText(nick);
		s.findViewById(R.id.setting_center_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String msg(int id) {
		return GameHost.app.getString(id);
	}

	@Test
	public void settingsAreToggledSavedAndSent() throws Exception {
		prefs.edit().putBoolean("guide", false).putBoolean("controll", false).commit();
		Activity title = GameHost.open(new Intent(GameHost.app, TitleActivity.class));
		Menu menu = new PopupMenu(title, title.getWindow().getDecorView()).getMenu();
		title.onCreateOptionsMenu(menu);
		title.onOptionsItemSelected(menu.findItem(R.id.menu_setting));
		ActivityController<HelpSetting> c = Robolectric.buildActivity(HelpSetting.class, GameHost.next()).setup();
		for (int id : new int[] { R.id.setting_center_guide, R.id.setting_center_voice, R.id.setting_center_agree })
			c.get().findViewById(id).performClick();
		assertEquals(msg(R.string.setting_nick_change_ok), nick(c.get(), "Moon"));
		c.get().onBackPressed();
		c.pause().stop().destroy();
		AudioClipManager audio = AudioClipManager.getInstance(GameHost.app);
		assertTrue(audio.getGuide() && audio.getControll());
		assertTrue(prefs.getBoolean("guide", false) && prefs.getBoolean("controll", false) && prefs.getBoolean("agree2", false));
		assertEquals("Moon", prefs.getString("nick", ""));
		assertEquals(day(0), prefs.getString("nickdate", ""));
		assertEquals("Moon", GameHost.server().getJSONObject("nick").getString("01011111111"));
		JSONArray sent = GameHost.server().getJSONArray("agreement");
		assertEquals("{\"phone\":\"01011111111\",\"agree\":\"y\",\"firflag\":\"1\"}", sent.get(sent.length() - 1).toString());
	}

	@Test
	public void nicknameLengthAndOncePerSevenDays() throws Exception {
		ActivityController<HelpSetting> c = Robolectric.buildActivity(HelpSetting.class).setup();
		HelpSetting s = c.get();
		s.inputNick("01022222222", "Taken");
		assertEquals(msg(R.string.setting_nick_change_null), nick(s, "   "));
		assertEquals(msg(R.string.setting_nick_change_long), nick(s, "x".repeat(21)));
		assertEquals(msg(R.string.setting_nick_change_check), nick(s, "Taken"));
		assertFalse(prefs.contains("nickdate"));
		assertEquals(msg(R.string.setting_nick_change_ok), nick(s, " " + "a".repeat(20) + " "));
		assertEquals(day(0), prefs.getString("nickdate", ""));
		assertEquals(msg(R.string.setting_nick_change_no), nick(s, "Bb"));
		prefs.edit().putString("nickdate", day(6)).commit();
		assertEquals(msg(R.string.setting_nick_change_no), nick(s, "Bb"));
		prefs.edit().putString("nickdate", day(7)).commit();
		assertEquals(msg(R.string.setting_nick_change_ok), nick(s, "Bb"));
		prefs.edit().putString("nickdate", day(7)).commit();
		assertEquals(msg(R.string.setting_nick_change_null), nick(s, ""));
		c.pause().stop();
		assertEquals("Bb", prefs.getString("nick", ""));
	}
}
