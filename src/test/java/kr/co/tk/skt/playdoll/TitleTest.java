/*
 * Checks that each title-screen button and options-menu item starts the expected screen, and that
 * each of those screens opens from the intent it was given. opens reads the next started intent,
 * checks its target, opens it and checks the class exactly. The full-version button is the
 * exception: its ACTION_VIEW store intent is only inspected, never opened.
 */
package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import kr.co.tk.skt.playdoll.activity.ChoiceDollActivity;
import kr.co.tk.skt.playdoll.activity.HouseActivity;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
import kr.co.tk.skt.playdoll.data.ThemeData;
import kr.co.tk.skt.playdoll.dialog.DialogOtherTheme;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.help.HelpContents;
import kr.co.tk.skt.playdoll.help.HelpSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title screen: its buttons and menu items each open their screen. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	private Activity title;

	@Before
	public void setUp() throws Exception {
		GameHost.setUp();
		// Each test starts from a fresh title screen after GameHost.setUp.
		title = GameHost.open(new Intent(GameHost.app, TitleActivity.class));
	}

	/** The screen the game opened next is cls, and it opens with the intent it got. */
	private Intent opens(Class<?> cls) throws Exception {
		Intent i = GameHost.next();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Uses == rather than instanceof, so a subclass of cls does not pass.
		assertTrue(GameHost.open(i).getClass() == cls);
		return i;
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		// Confirms theme 1's XML loads, since the first button must open the doll choice with a
		// theme extra of 1.
		assertTrue(ThemeData.getInstance(GameHost.app).getXmlData("theme1_data").contains("<list"));
		title.findViewById(R.id.title_img_center_left).performClick();
		assertEquals(1, opens(ChoiceDollActivity.class).getIntExtra("theme", 0));
		title.findViewById(R.id.title_img_house).performClick();
		opens(HouseActivity.class);
		title.findViewById(R.id.title_img_mini_url).performClick();
		opens(DialogOtherTheme.class);
		title.findViewById(R.id.title_img_full_url).performClick();
		Intent market = GameHost.next();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=kr.co.tk.skt.playdoll.eng", market.getDataString());
	}

	@Test
	public void menuItemsOpenTheirScreens() throws Exception {
		// A PopupMenu supplies a real Menu to inflate into, because the test calls
		// onCreateOptionsMenu and onOptionsItemSelected directly instead of going through an
		// action bar.
		Menu menu = new PopupMenu(title, title.getWindow().getDecorView()).getMenu();
		title.onCreateOptionsMenu(menu);
		title.onOptionsItemSelected(menu.findItem(R.id.menu_help));
		opens(HelpContents.class);
		title.onOptionsItemSelected(menu.findItem(R.id.menu_setting));
		opens(HelpSetting.class);
	}
}
