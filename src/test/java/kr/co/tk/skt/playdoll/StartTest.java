/*
 * Covers start-up, where EntryActivity starts either the terms screen (HelpService) or the title.
 * entry opens EntryActivity and then the activity it started, so each test works with that second
 * screen. Agreement is checked in two places: the "playdoll" preferences and an agree_mark1 folder
 * under PATH_BASE. Agreeing with the first box must write both, store a nick and send an agreement
 * record to the test server. GameHost.server() returns that server's log.
 */
package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.activity.EntryActivity;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.help.HelpService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The start: EntryActivity, the terms on a first run, the title on later runs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		GameHost.setUp();
	}

	private Activity entry() throws Exception {
		// EntryActivity only routes, so the screen under test is the one GameHost.next() reports
		// it started.
		GameHost.open(new Intent(GameHost.app, EntryActivity.class));
		return GameHost.open(GameHost.next());
	}

	private SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE; the tests read agree1, agree2 and nick from this
		// "playdoll" file.
		return GameHost.app.getSharedPreferences("playdoll", 0);
	}

	@Test
	public void firstRunShowsTheTermsAndTheirPage() throws Exception {
		Activity a = entry();
		assertTrue(a instanceof HelpService);
		assertFalse(a.isFinishing());
		View detail = a.findViewById(R.id.help_service_center_detail_btn);
		assertEquals(View.VISIBLE, detail.getVisibility());
		detail.performClick();
		Activity page = GameHost.open(GameHost.next());
		File f = new File(BaseActivity.PATH_BASE + "web13.html");
		// The page must be a copy of the raw web13 resource on disk, so the copied file's length
		// is compared with the count available() gives for the resource.
		assertEquals(page.getResources().openRawResource(R.raw.web13).available(), f.length());
		assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("Terms of Service"));
		assertEquals("file://" + f, shadowOf((WebView) page.findViewById(R.id.help_service_detail_web)).getLastLoadedUrl());
	}

	@Test
	public void agreeingWithFirstBoxRecordsItAndOpensTitle() throws Exception {
		Activity a = entry();
		a.findViewById(R.id.help_service_center_check1).performClick();
		a.findViewById(R.id.help_service_center_agree_btn).performClick();
		Intent next = null;
		// Polls up to 100 rounds of a 100 ms real sleep plus 500 ms of idling, so work outside the
		// looper can finish. next stays null until an intent appears, and the loop stops at the
		// first one.
		for (int n = 0; next == null && n < 100; n++) {
			Thread.sleep(100);
			GameHost.idle(500);
			next = GameHost.next();
		}
		assertEquals(TitleActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(prefs().getBoolean("agree1", false));
		assertFalse(prefs().getBoolean("agree2", false));
		assertEquals("111*", prefs().getString("nick", ""));
		assertTrue(new File(BaseActivity.PATH_BASE + "agree_mark1").isDirectory());
		JSONArray sent = GameHost.server().getJSONArray("agreement");
		// The newest agreement record is checked. Its phone field must start with the emulated
		// ANDROID_ID followed by an underscore.
		JSONObject last = sent.getJSONObject(sent.length() - 1);
		assertEquals("n", last.getString("agree"));
		assertEquals("0", last.getString("firflag"));
		assertTrue(last.getString("phone").startsWith(GameHost.ANDROID_ID + "_"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void agreeingWithoutFirstBoxStaysAndSaysWhy() throws Exception {
		Activity a = entry();
		a.findViewById(R.id.help_service_center_check2).performClick();
		a.findViewById(R.id.help_service_center_agree_btn).performClick();
		// Idles 3 s so the toast and any delayed step have run before the test checks that nothing
		// moved on and agree1 is still unset.
		GameHost.idle(3000);
		assertEquals("You need to agree to terms of Service", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(GameHost.next());
		assertFalse(prefs().getBoolean("agree1", false));
	}

	@Test
	public void noMobileRadioAndWifiOffLeavesTheTermsWithoutNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) GameHost.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile entry models a device with no mobile radio. With Wi-Fi disconnected as
		// well, nwState must return null.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertNull(((HelpService) entry()).nwState());
	}

	@Test
	public void laterRunGoesStraightToTitle() throws Exception {
		prefs().edit().putBoolean("agree1", true).commit();
		assertTrue(entry() instanceof TitleActivity);
	}

	@Test
	public void markerFolderCountsAsAgreementAfterDataIsCleared() throws Exception {
		// Only the marker folder exists and the preferences are empty, as after the app's data is
		// cleared. entry must count this as agreement, go to the title and write agree1 back.
		new File(BaseActivity.PATH_BASE + "agree_mark1").mkdirs();
		Activity a = entry();
		assertTrue(a.isFinishing());
		assertEquals(TitleActivity.class.getName(), GameHost.next().getComponent().getClassName());
		assertTrue(prefs().getBoolean("agree1", false));
	}
}
