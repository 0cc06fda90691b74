/*
 * Robolectric tests for the doll house list, the ViewDoll screen and DialogDelete. dolls() writes
 * saved dolls straight into BaseActivity.PATH_BASE with chosen modification times, so the order
 * the house shows is known; the house is reached through the title screen's house button. Rows are
 * built from the list's adapter, and opens() clicks a slot and reads the file from the ViewDoll
 * intent it starts. Results move from dialog to view to house by hand with receiveResult, each
 * under the intent that started it.
 */
package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.tk.app.view.pageloader.CardImageLoader;
import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
import kr.co.tk.skt.playdoll.dialog.DialogDelete;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.sqlite.makeTable;
import kr.co.tk.skt.playdoll.view.ViewDoll;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 8: My doll house, a saved doll's view, the delete dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseTest {

	/**
	 * GameHost.setUp empties this folder before each test, so every test starts with no saved
	 * dolls.
	 */
	private static final String BASE = BaseActivity.PATH_BASE;
	/**
	 * The last house screen openHouse opened; list(), row() and opens() all read from it.
	 */
	private Activity house;

	@Before
	public void setUp() throws Exception {
		GameHost.setUp();
	}

	/** n saved dolls d1_1111_0.png (oldest) to d1_1111_(n-1).png, each a solid image. */
	private void dolls(int n) throws Exception {
		// mkdirs is needed because setUp deleted the folder.
		new File(BASE).mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		for (int k = 0; k < n; k++) {
			File f = new File(BASE + "d1_1111_" + k + ".png");
			try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
			// One minute apart from a fixed base, so the highest index is the newest: dolls(3)
			// gives _0 at the base, _1 at +60000 ms and _2 at +120000 ms.
			f.setLastModified(1300000000000L + k * 60000L);
		}
	}

	private Activity openHouse() throws Exception {
		GameHost.open(new Intent(GameHost.app, TitleActivity.class)).findViewById(R.id.title_img_house).performClick();
		return house = GameHost.open(GameHost.next());
	}

	private ListView list() {
		return (ListView) house.findViewById(R.id.more_list);
	}

	/** A row of the house as the list shows it. */
	private View row(int pos) {
		// With no convertView a new row is built on each call, so a row read after a change shows
		// the adapter's current state.
		return list().getAdapter().getView(pos, null, list());
	}

	/** The file the doll in a row's slot opens in ViewDoll. */
	private String opens(View row, int slot) {
		// Slot 0 is a row's first image and slot 1 its twelfth.
		row.findViewById(new int[] { R.id.house_center_img1, R.id.house_center_img12 }[slot]).performClick();
		Intent i = GameHost.next();
		assertEquals(ViewDoll.class.getName(), i.getComponent().getClassName());
		assertEquals("m", i.getStringExtra("flag"));
		return i.getStringExtra("file");
	}

	@Test
	public void houseListsDollsAndDeleteMode() throws Exception {
		openHouse();
		// With no files the house shows only the house_no_doll toast.
		assertEquals(house.getString(R.string.house_no_doll), ShadowToast.getTextOfLatestToast());
		dolls(3);
		openHouse();
		View row = row(0);
		assertTrue(((ImageView) row.findViewById(R.id.house_center_img1)).getDrawable() instanceof BitmapDrawable);
		// Three dolls fill three slots, so the fourth is hidden; delete badges stay hidden outside
		// delete mode.
		assertEquals(View.GONE, row.findViewById(R.id.house_center_total4).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.house_center_delete1).getVisibility());
		// The first slot holds _2, the newest doll.
		assertEquals(BASE + "d1_1111_2.png", opens(row, 0));
		// A PopupMenu supplies a plain Menu to hand to onCreateOptionsMenu, since there is no real
		// action bar.
		Menu menu = new PopupMenu(house, list()).getMenu();
		house.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_delete_doll).getIcon());
		assertTrue(house.onOptionsItemSelected(menu.findItem(R.id.menu_delete_doll)));
		View del = row(0).findViewById(R.id.house_center_delete1);
		assertEquals(View.VISIBLE, del.getVisibility());
		// Frames would end the shake at once (Robolectric's frame clock); hold them to see it.
		ShadowChoreographer.setPaused(true);
		// Waits 1.3 s of real time and 100 ms of looper time; only one of the first three badges
		// needs to carry an animation.
		Thread.sleep(1300);
		GameHost.idle(100);
		boolean shaking = false;
		for (int id : new int[] { R.id.house_center_delete1, R.id.house_center_delete2, R.id.house_center_delete3 })
			shaking |= row(0).findViewById(id).getAnimation() != null;
		assertTrue(shaking);
		del.performClick();
		Intent d = GameHost.next();
		assertEquals(DialogDelete.class.getName(), d.getComponent().getClassName());
		assertEquals(BASE + "d1_1111_2.png", d.getStringExtra("path"));
		assertEquals(house.getString(R.string.dialog_delete_doll), d.getStringExtra("text"));
		// The first Back only leaves delete mode and hides the badges; the second one ends the
		// screen.
		assertTrue(house.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(house.isFinishing());
		assertEquals(View.GONE, row(0).findViewById(R.id.house_center_delete1).getVisibility());
		house.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(house.isFinishing());
	}

	@Test
	public void viewShowsSharesAndDeletesADoll() throws Exception {
		dolls(2);
		openHouse();
		String file = opens(row(0), 0);
		// The same intent is also recorded as started for result; it is later the request under
		// which the view's result returns to the house.
		Intent toView = shadowOf(house).getNextStartedActivityForResult().intent;
		Activity view = GameHost.open(toView);
		assertTrue(view.findViewById(R.id.view_doll_img).getBackground() instanceof BitmapDrawable);
		assertEquals(CardImageLoader.getDate(file), ((TextView) view.findViewById(R.id.view_doll_text_date)).getText().toString());
		// Sharing it (YardTest) needs the network.
		ConnectivityManager cm = (ConnectivityManager) GameHost.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected, overriding the connected Wi-Fi from
		// GameHost.setUp.
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, NetworkInfo.State.DISCONNECTED));
		view.findViewById(R.id.view_stage_btn3).performClick();
		GameHost.idle(10);
		assertEquals(view.getString(R.string.network_msg_disconnect2), ShadowToast.getTextOfLatestToast());
		// Sharing without a network shows a toast and starts no screen.
		assertNull(GameHost.next());
		view.findViewById(R.id.view_stage_btn4).performClick();
		Intent del = shadowOf(view).getNextStartedActivityForResult().intent;
		Activity dialog = GameHost.open(del);
		// Yes deletes the file at once, before any result is delivered.
		dialog.findViewById(R.id.dialog_themedown_msg_yes).performClick();
		assertFalse(new File(file).exists());
		// The view ends only after the dialog's result reaches it.
		shadowOf(view).receiveResult(del, shadowOf(dialog).getResultCode(), null);
		assertTrue(view.isFinishing());
		shadowOf(house).receiveResult(toView, shadowOf(view).getResultCode(), null);
		// With _1 deleted, _0 is the only doll left, so it fills the first slot and the second is
		// hidden.
		assertEquals(BASE + "d1_1111_0.png", opens(row(0), 0));
		assertEquals(View.GONE, row(0).findViewById(R.id.house_center_total2).getVisibility());
	}

	@Test
	public void dollsSavedAtTheSameTimeBothShow() throws Exception {
		dolls(2);
		// Both files now share one modification time; both must still get their own slot.
		new File(BASE + "d1_1111_1.png").setLastModified(1300000000000L);
		openHouse();
		String first = opens(row(0), 0);
		row(0).findViewById(R.id.house_center_img2).performClick();
		assertNotEquals(first, GameHost.next().getStringExtra("file"));
	}

	@Test
	public void deleteDialogYesDeletesNoKeeps() throws Exception {
		dolls(1);
		// Both dialogs are opened from this one intent, so the "no" dialog and the "yes" dialog
		// act on the same file.
		Intent i = new Intent(GameHost.app, DialogDelete.class).putExtra("path", BASE + "d1_1111_0.png").putExtra("screen", "port");
		Activity no = GameHost.open(i);
		no.findViewById(R.id.dialog_themedown_msg_no).performClick();
		assertTrue(no.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
		assertTrue(new File(BASE + "d1_1111_0.png").exists());
		Activity yes = GameHost.open(i);
		assertEquals(yes.getString(R.string.dialog_delete), ((TextView) yes.findViewById(R.id.dialog_themedown_msg_text)).getText().toString());
		yes.findViewById(R.id.dialog_themedown_msg_yes).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
		assertFalse(new File(BASE + "d1_1111_0.png").exists());
	}

	/** Twelve a page, newest first; "more" shows on the last row while dolls are left. */
	@Test
	public void housePagesTwelveAndMoreAddsTheNext() throws Exception {
		// 25 dolls make rows of 12, 12 and 1.
		dolls(25);
		openHouse();
		for (int pages = 1; pages <= 3; pages++) {
			// The adapter holds one row per page loaded so far.
			assertEquals(pages, list().getAdapter().getCount());
			View last = row(pages - 1);
			for (int p = 0; p < pages - 1; p++)
				assertEquals(View.GONE, row(p).findViewById(R.id.house_moreview).getVisibility());
			assertEquals(pages < 3 ? View.VISIBLE : View.GONE, last.findViewById(R.id.house_moreview).getVisibility());
			// The last row's first slot is the newest doll on that page: 25 - 12 * (pages - 1) - 1
			// gives 24, 12, then 0.
			assertEquals(BASE + "d1_1111_" + (25 - 12 * (pages - 1) - 1) + ".png", opens(last, 0));
			// The twelfth slot shows on full rows and is hidden on the row holding one doll.
			assertEquals(pages < 3 ? View.VISIBLE : View.GONE, last.findViewById(R.id.house_center_total12).getVisibility());
			if (pages < 3) last.findViewById(R.id.house_moreview).performClick();
		}
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.house_center_total1).getVisibility());
		assertEquals(View.GONE, row(2).findViewById(R.id.house_center_total2).getVisibility());
		// Row 0's twelfth slot holds _13: counting down from the newest, 24 - 11 = 13.
		assertEquals(BASE + "d1_1111_13.png", opens(row(0), 1));
	}

	/** A play record's delete also takes its play folder, its thumbnail and its rows, and only those. */
	@Test
	public void deletePlayCleansItsFolderAndRows() throws Exception {
		// The key holds a single quote, so the row cleanup must handle it in the playdate value.
		String key = "p2012'01";
		// The play image, its folder play/<key> and a separate thumbnail file.
		File play = new File(BASE + key + ".png"), dir = new File(BASE + "play/" + key), thumb = new File(BASE + "thumb.png");
		dir.mkdirs();
		for (File f : new File[] { play, new File(dir, "a.png"), thumb }) f.createNewFile();
		SQLiteDatabase db = new makeTable(GameHost.app).getWritableDatabase();
		// One row for this play and one for "other", which must survive.
		for (String k : new String[] { key, "other" }) {
			ContentValues v = new ContentValues();
			v.put("playdate", k);
			db.insert("data", null, v);
		}
		// "play" and "thumb" ask the dialog to clean up the play record as well as the image.
		Activity yes = GameHost.open(new Intent(GameHost.app, DialogDelete.class).putExtra("path", play.getPath())
				.putExtra("screen", "port").putExtra("play", true).putExtra("thumb", thumb.getPath()));
		yes.findViewById(R.id.dialog_themedown_msg_yes).performClick();
		assertFalse(play.exists() || dir.exists() || thumb.exists());
		db = new makeTable(GameHost.app).getReadableDatabase();
		// Exactly one row is left, and it is the "other" one.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "data"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "data", "playdate=?", new String[] { "other" }));
	}
}
