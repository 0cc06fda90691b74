/*
 * A smoke test that each game screen can be built from the extras its real callers supply. Screens
 * that need no extras open from a bare intent. The face, save, delete and share intents are
 * captured from buttons on the dress and doll-view screens, so they carry exactly what those
 * screens send. open checks that the activity built is the class the intent named.
 */
package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import kr.co.tk.skt.playdoll.activity.ChoiceDollActivity;
import kr.co.tk.skt.playdoll.activity.DressActivity;
import kr.co.tk.skt.playdoll.activity.EntryActivity;
import kr.co.tk.skt.playdoll.activity.HouseActivity;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
import kr.co.tk.skt.playdoll.dialog.DialogMadang_nocontents;
import kr.co.tk.skt.playdoll.dialog.DialogOtherTheme;
import kr.co.tk.skt.playdoll.dialog.DialogShare;
import kr.co.tk.skt.playdoll.dialog.DialogSound;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.help.HelpContents;
import kr.co.tk.skt.playdoll.help.HelpService;
import kr.co.tk.skt.playdoll.help.HelpServiceDetail;
import kr.co.tk.skt.playdoll.help.HelpSetting;
import kr.co.tk.skt.playdoll.view.ViewDoll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Every screen of the game opens with the extras its callers give it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	private Intent to(Class<?> c) {
		return new Intent(GameHost.app, c);
	}

	private Activity open(Intent i) throws Exception {
		Activity a = GameHost.open(i);
		// Fails if the activity GameHost.open returns is not the class the intent names, so a
		// screen that opens as something else is caught here.
		assertEquals(i.getComponent().getClassName(), a.getClass().getName());
		return a;
	}

	@Test
	public void everyScreenOpens() throws Exception {
		// This class has no @Before, so the host is set up inline before any screen opens.
		GameHost.setUp();
		for (Class<?> c : new Class<?>[] { EntryActivity.class, HelpService.class, HelpServiceDetail.class,
				TitleActivity.class, HelpContents.class, HelpSetting.class, HouseActivity.class,
				DialogOtherTheme.class, DialogSound.class })
			open(to(c));
		open(to(ChoiceDollActivity.class).putExtra("theme", 1));
		Activity dress = open(to(DressActivity.class).putExtra("theme", 1).putExtra("character", 1).putExtra("name", "Robot"));
		while (GameHost.next() != null);
		// The dress screen's own buttons give the face dialog's and the save screen's extras.
		dress.findViewById(R.id.dress_img_face).performClick();
		// The loop above drains the intents queued while the screens opened, so this next() is the
		// one started by the face button.
		Intent face = GameHost.next();
		dress.findViewById(R.id.dress_img_save).performClick();
		Intent save = GameHost.next();
		// The saved file must be non-empty, because ViewDoll below is opened on it with the "m"
		// flag and its buttons give the delete and share intents.
		assertTrue(new File(save.getStringExtra("file")).length() > 0);
		Activity view = open(to(ViewDoll.class).putExtra("flag", "m").putExtra("file", save.getStringExtra("file")));
		view.findViewById(R.id.view_stage_btn4).performClick();
		Intent delete = GameHost.next();
		view.findViewById(R.id.view_stage_btn3).performClick();
		Intent share = GameHost.next();
		// Each captured intent is opened unchanged, which proves the target screen accepts its
		// caller's exact extras.
		for (Intent i : new Intent[] { face, save, delete, share })
			open(i);
		open(to(DialogShare.class).putExtra("screen", "port").putExtra("type", "0").putExtra("flag", "w")
				.putExtra("nick", "111*").putExtra("file", save.getStringExtra("file")));
		open(to(DialogMadang_nocontents.class).putExtra("screen", "port").putExtra("text", "No doll yet"));
	}
}
