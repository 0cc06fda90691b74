/*
 * Drives the dress screen's save and share buttons from a real dress session. It checks what those
 * buttons hand to the save screen, what that screen writes and returns, and how the dress screen
 * reacts afterwards. toDress rebuilds the dress screen before each test. dollSave opens the save
 * screen and waits for it to close on its own.
 */
package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.activity.DressActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.save.DollSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 4 and 5: the dress screen's save and share buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

	/**
	 * Kept as a controller, not just the activity, so the save test can pause and resume the dress
	 * screen to make it refresh its bottom bar and save count.
	 */
	private ActivityController<DressActivity> dress;

	/** Title, the doll choice's centre friend, then the dress screen it starts. */
	@Before
	public void toDress() throws Exception {
		ChoiceDollTest.swipe(ChoiceDollTest.openChoice(), R.id.choicedoll_img_char_center, 50, 50);
		// The swipe on the choice screen must come first, because GameHost.next() then yields the
		// intent that the choice screen started for the dress screen.
		dress = Robolectric.buildActivity(DressActivity.class, GameHost.next()).setup();
		GameHost.idle(100);
	}

	/** The save screen the dress screen started, after it ran for ms (its timers are real). */
	private Activity dollSave(Intent i, long ms) throws Exception {
		assertEquals(DollSave.class.getName(), i.getComponent().getClassName());
		Activity a = GameHost.open(i);
		// The save screen's timers run on wall-clock time, so only a real sleep lets them fire.
		// The isFinishing check then requires the screen to close itself within ms.
		Thread.sleep(ms);
		GameHost.idle(100);
		assertTrue(a.isFinishing());
		return a;
	}

	@Test
	public void saveWritesTheDollAndCountsIt() throws Exception {
		// Before any save the bottom layout is GONE. After one save and a pause and resume it must
		// be VISIBLE, with the count reading 1.
		assertEquals(View.GONE, dress.get().findViewById(R.id.dress_layout_bottom).getVisibility());
		dress.get().findViewById(R.id.dress_img_save).performClick();
		Intent i = GameHost.next();
		File f = new File(i.getStringExtra("file"));
		// getParent() drops the trailing slash, so one is added back before comparing with
		// PATH_BASE.
		assertEquals(BaseActivity.PATH_BASE, f.getParent() + "/");
		assertTrue(f.getName(), f.getName().matches("d1_1111_\\d+\\.png"));
		assertNotNull(BitmapFactory.decodeFile(f.getPath()));
		Activity save = dollSave(i, 2700);
		assertNotNull(save.findViewById(R.id.dollsave_img_save).getBackground());
		dress.pause().resume();
		assertEquals(View.VISIBLE, dress.get().findViewById(R.id.dress_layout_bottom).getVisibility());
		assertEquals("1", ((TextView) dress.get().findViewById(R.id.dress_text_save_count)).getText().toString());
	}

	@Test
	public void shareSendsTheDollOnItsBackground() throws Exception {
		dress.get().findViewById(R.id.dress_img_share).performClick();
		// The share button's intent only appears after a 200 ms real sleep plus 2600 ms of looper
		// idling.
		Thread.sleep(200);
		GameHost.idle(2600);
		Intent i = GameHost.next();
		assertTrue(i.getBooleanExtra("share", false));
		assertNotNull(BitmapFactory.decodeFile(i.getStringExtra("file")));
		Activity save = dollSave(i, 700);
		Intent result = shadowOf(save).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
		assertNotNull(BitmapFactory.decodeFile(result.getStringExtra("file")));
		// Hands the save screen's result back to the dress screen as if that screen had returned,
		// which is what makes the dress screen start the chooser.
		shadowOf(dress.get()).receiveResult(shadowOf(dress.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		Intent chooser = GameHost.next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(result.getStringExtra("file"))), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
