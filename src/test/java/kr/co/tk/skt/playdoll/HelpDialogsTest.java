package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
import kr.co.tk.skt.playdoll.dialog.DialogMadang_nocontents;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.help.HelpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help pages, the terms page, the other mini apps, the volume and the notice. */
@RunWith(RobolectricTestRunner.class)
public class HelpDialogsTest {

	@Before
	public void setUp() throws Exception {
		GameHost.setUp();
	}

	private static int res(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void helpPagesSwitchAndOpenTheFullApp() throws Exception {
		Activity title = GameHost.open(new Intent(GameHost.app, TitleActivity.class));
		Menu menu = new PopupMenu(title, title.getWindow().getDecorView()).getMenu();
		title.onCreateOptionsMenu(menu);
		title.onOptionsItemSelected(menu.findItem(R.id.menu_help));
		Activity help = GameHost.open(GameHost.next());
		int[] btn = { R.id.help_contents_menu1, R.id.help_contents_menu2, R.id.help_contents_menu3 };
		int[] page = { R.drawable.playdoll_help_bg01, R.drawable.playdoll_help_bg02, R.drawable.playdoll_help_bg03 };
		int[] on = { R.drawable.playdoll_help_btn01_release, R.drawable.playdoll_help_btn02_release, R.drawable.playdoll_help_btn03_release };
		int[] off = { R.drawable.playdoll_help_btn01_nor, R.drawable.playdoll_help_btn02_nor, R.drawable.playdoll_help_btn03_nor };
		for (int i : new int[] { 2, 0, 1 }) {
			help.findViewById(btn[i]).performClick();
			assertEquals(page[i], res(help.findViewById(R.id.help_scroll_image)));
			for (int j = 0; j < 3; j++)
				assertEquals(i == j ? on[j] : off[j], res(help.findViewById(btn[j])));
		}
		help.findViewById(R.id.help_contents_fulldown).performClick();
		assertEquals("market://details?id=kr.co.tk.skt.playdoll.eng", GameHost.next().getDataString());
	}

	@Test
	public void termsDetailCopiesAndLoadsThePage() throws Exception {
		Activity terms = GameHost.open(new Intent(GameHost.app, HelpService.class));
		View detail = terms.findViewById(R.id.help_service_center_detail_btn);
		detail.setVisibility(View.VISIBLE);
		detail.performClick();
		Activity page = GameHost.open(GameHost.next());
		File f = new File(BaseActivity.PATH_BASE + "web13.html");
		byte[] raw = new byte[(int) f.length()];
		GameHost.app.getResources().openRawResource(R.raw.web13).read(raw);
		assertArrayEquals(raw, Files.readAllBytes(f.toPath()));
		assertEquals("file://" + f.getPath(), shadowOf((WebView) page.findViewById(R.id.help_service_detail_web)).getLastLoadedUrl());
	}

	@Test
	public void otherAppsOpenTheirMarketPages() throws Exception {
		Activity title = GameHost.open(new Intent(GameHost.app, TitleActivity.class));
		title.findViewById(R.id.title_img_mini_url).performClick();
		Intent dialog = GameHost.next();
		int[] ids = { R.id.dialog_othertheme_layout1, R.id.dialog_othertheme_layout2, R.id.dialog_othertheme_layout3,
				R.id.dialog_othertheme_layout4, R.id.dialog_othertheme_layout5, R.id.dialog_othertheme_bottom_img_down };
		String[] apps = { "eng.mini.princess", "eng.mini.world", "eng.mini.want", "eng.mini.wakeup", "eng.mini.jungle", "" };
		for (int i = 0; i < ids.length; i++) {
			Activity d = GameHost.open(dialog);
			d.findViewById(ids[i]).performClick();
			Intent market = GameHost.next();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals(("market://details?id=kr.co.tk.skt.playdoll." + apps[i]).replaceAll("\\.$", ""), market.getDataString());
			assertTrue(d.isFinishing());
		}
	}

	@Test
	public void volumeDialogAndVolumeKeys() throws Exception {
		AudioManager am = (AudioManager) GameHost.app.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		Activity title = GameHost.open(new Intent(GameHost.app, TitleActivity.class));
		title.findViewById(R.id.title_img_center_left).performClick();
		GameHost.open(GameHost.next());
		Intent sound = GameHost.next();
		while (!sound.getComponent().getClassName().endsWith("DialogSound")) sound = GameHost.next();
		Activity d = GameHost.open(sound);
		d.findViewById(R.id.dialog_sound_no).performClick();
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(d.isFinishing());
		d = GameHost.open(sound);
		d.findViewById(R.id.dialog_sound_yes).performClick();
		assertEquals(max / 2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(d.isFinishing());
		int[] keys = { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN };
		int[] after = { max / 2 + 1, max / 2 + 2, max / 2 + 1 };
		for (int k = 0; k < keys.length; k++) {
			assertTrue(title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[k])));
			assertEquals(after[k] + (k == 2 ? 1 : -1), am.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertTrue(title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keys[k])));
			assertEquals(after[k], am.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Test
	public void noticeShowsItsTextAndClosesItself() throws Exception {
		Intent i = new Intent(GameHost.app, DialogMadang_nocontents.class).putExtra("screen", "port");
		Activity plain = GameHost.open(i);
		Activity told = GameHost.open(new Intent(i).putExtra("text", "No doll yet"));
		assertEquals(GameHost.app.getString(R.string.dialog_madang_nocontents_msg),
				((TextView) plain.findViewById(R.id.dialog_madang_nocontents_text)).getText().toString());
		assertEquals("No doll yet", ((TextView) told.findViewById(R.id.dialog_madang_nocontents_text)).getText().toString());
		assertTrue(told.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(told.isFinishing());
		Thread.sleep(1200);
		assertFalse(told.isFinishing());
		Thread.sleep(600);
		assertTrue(told.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(told).getResultCode());
	}
}
