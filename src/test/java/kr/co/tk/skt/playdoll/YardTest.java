/*
 * Tests the yard: uploading a saved doll to the test server through DialogShare, sharing it
 * through DollSave and the system chooser, and viewing a server doll in ViewDoll with flag "w". It
 * also covers the local SQLite table that keeps each seq's flags. png writes pictures, share and
 * shareFromView open DialogShare, and upload ticks the upload box and waits for the dialog to
 * close. shared places a picture on the server and builds ViewDoll's extras, while rows and last
 * read back the local table and the server's log.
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.dialog.DialogShare;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.save.DollSave;
import kr.co.tk.skt.playdoll.server.Ip;
import kr.co.tk.skt.playdoll.sqlite.makeTable;
import kr.co.tk.skt.playdoll.util.JsonParser;
import kr.co.tk.skt.playdoll.util.MyXmlPullParser;
import kr.co.tk.skt.playdoll.util.WebImgLoad;
import kr.co.tk.skt.playdoll.view.ViewDoll;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The yard: uploading and sharing a saved doll (its view's share button starts DialogShare) and a shared doll (ViewDoll "w"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YardTest {

	@Before
	public void setUp() throws Exception {
		GameHost.setUp();
	}

	/** A picture: 20000 pixels of one colour, then noise (a big file). */
	private static String png(File f, int w, int h) throws Exception {
		// For example, 1000 by 1000 is 1,000,000 pixels: the first 20000 are flat and the rest are
		// noise, so PNG compression barely shrinks the file. A 120 by 160 picture has 19200
		// pixels, all flat. The fixed seed keeps the bytes the same on every run.
		int[] px = new int[w * h];
		Random r = new Random(1);
		// ORing with 0xff000000 forces full alpha, so the noise pixels stay opaque.
		for (int i = 0; i < px.length; i++) px[i] = i < 20000 ? Color.rgb(200, 60, 90) : r.nextInt() | 0xff000000;
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f.getPath();
	}

	private static Activity share(String flag, String file) throws Exception {
		return GameHost.open(new Intent(GameHost.app, DialogShare.class).putExtra("screen", "port").putExtra("type", "0")
				.putExtra("flag", flag).putExtra("file", file).putExtra("nick", "Moon").putExtra("theme", "1"));
	}

	/** A saved doll's view, opened with My Doll House's extras, and the screen its share button starts. */
	private static Activity shareFromView(String file) throws Exception {
		// A flag of "m" with only a file opens a saved doll's view. Its btn3 is the share button,
		// which starts DialogShare.
		GameHost.open(new Intent(GameHost.app, ViewDoll.class).putExtra("flag", "m").putExtra("file", file))
				.findViewById(R.id.view_stage_btn3).performClick();
		return GameHost.open(GameHost.next());
	}

	/** Ticks the upload box (Back once the upload runs) and returns the last message. */
	private static String upload(Activity d, boolean back) throws Exception {
		d.findViewById(R.id.dialog_share_madang_layout_check).performClick();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		ProgressBar bar = d.findViewById(R.id.dialog_upload_prog);
		// Before pressing Back, runs main-looper tasks one at a time until the bar leaves 0, so
		// Back lands while the upload is under way. When the looper is idle it sleeps 1 ms so
		// background work can post, and the loop is capped at 5000 rounds.
		for (int n = 0; back && bar.getProgress() == 0 && n < 5000; n++)
			if (main.isIdle()) Thread.sleep(1); else main.runOneTask();
		if (back) key(d);
		// Then waits up to 200 rounds of a 20 ms sleep plus 50 ms of idling for the dialog to
		// finish itself; the latest toast is taken as the outcome.
		for (int n = 0; n < 200 && !d.isFinishing(); n++) {
			Thread.sleep(20);
			GameHost.idle(50);
		}
		assertTrue(d.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	private static void key(Activity a) {
		// onKeyDown must return true, meaning the screen consumed Back.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	private static String msg(int id) {
		return GameHost.app.getString(id);
	}

	private static String last(String what) throws Exception {
		JSONArray a = GameHost.server().optJSONArray(what);
		// String.valueOf turns a missing log into "null", so comparing before and after still
		// works when nothing has been logged yet.
		return String.valueOf(a == null ? null : a.opt(a.length() - 1));
	}

	@Test
	public void dollIsUploadedWithThumbnailAndShared() throws Exception {
		// 120 by 160 is 19200 pixels, fewer than the 20000 flat ones, so this picture is a single
		// colour.
		String file = png(new File(BaseActivity.PATH_BASE, "d3_1_100.png"), 120, 160);
		Activity d = shareFromView(file);
		assertTrue(d instanceof DialogShare);
		assertEquals(msg(R.string.madang_upload_success), upload(d, false));
		assertTrue(GameHost.server().getJSONObject("uploads").getJSONArray(GameHost.ANDROID_ID + "_").toString()
				.contains("\"d3_1_100.png\",\"t_d3_1_100.fg\""));
		File thumb = new File(System.getProperty("playdoll.server.data"), "data/t_d3_1_100.fg");
		// With the default ARGB_8888 decoding, getByteCount / 4 is the pixel count. The thumbnail
		// must be 60 by 80 = 4800, half of 120 by 160 each way.
		assertEquals(60 * 80, BitmapFactory.decodeFile(thumb.getPath()).getByteCount() / 4);
		ProgressBar bar = d.findViewById(R.id.dialog_upload_prog);
		// The bar counts bytes: its maximum is the picture plus the thumbnail, and the upload must
		// leave it full.
		assertEquals(new File(file).length() + thumb.length(), bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals("{\"phone\":\"" + GameHost.ANDROID_ID + "_\",\"type\":\"0\",\"theme\":\"3\",\"ck\":\"1\",\"file\":\"d3_1_100.png\",\"thumb\":\"t_d3_1_100.fg\"}",
				last("records"));
		// The share box: DollSave's share mode makes the picture, the chooser sends it.
		assertEquals(View.GONE, share("w", file).findViewById(R.id.dialog_share_madang_layout_check).getVisibility());
		// The dialog is opened again with flag "m", and this time its share box is used, which
		// starts DollSave instead of uploading.
		Activity w = shareFromView(file);
		w.findViewById(R.id.dialog_share_share_layout_check).performClick();
		Intent save = GameHost.next();
		Activity saver = GameHost.open(save);
		// DollSave's timers run on real time, so the test sleeps before idling and then reads the
		// picture it produced.
		Thread.sleep(700);
		GameHost.idle(100);
		Intent made = shadowOf(saver).getResultIntent();
		assertTrue(new File(made.getStringExtra("file")).length() > 0);
		// Returning the made picture to the dialog is what makes it start the chooser, after which
		// the dialog finishes.
		shadowOf(w).receiveResult(save, Activity.RESULT_OK, made);
		Intent send = GameHost.next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(made.getStringExtra("file"))), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(w.isFinishing());
		// A stage (type 1) is shared through the same save screen.
		Activity stage = GameHost.open(new Intent(GameHost.app, DialogShare.class).putExtra("screen", "port").putExtra("type", "1")
				.putExtra("flag", "m").putExtra("file", file));
		stage.findViewById(R.id.dialog_share_share_layout_check).performClick();
		assertEquals(DollSave.class.getName(), GameHost.next().getComponent().getClassName());
	}

	@Test
	public void filecheckNetworkAndBackDecideTheUpload() throws Exception {
		// Uses a 1000 by 1000 noisy picture so the upload is large enough for Back to interrupt
		// it.
		String file = png(new File(BaseActivity.PATH_BASE, "d1_2_200.png"), 1000, 1000);
		ConnectivityManager cm = (ConnectivityManager) GameHost.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the mobile (type 0) and Wi-Fi (type 1) entries so they can be restored after the
		// offline case.
		NetworkInfo[] was = { cm.getNetworkInfo(0), cm.getNetworkInfo(1) };
		for (int type = 0; type < 2; type++)
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity d = share("m", file);
		d.findViewById(R.id.dialog_share_madang_layout_check).performClick();
		assertEquals(msg(R.string.madang_upload_disconnect_doll), ShadowToast.getTextOfLatestToast());
		// With both networks down, the dialog shows the disconnect toast and closes as soon as the
		// box is ticked.
		assertTrue(d.isFinishing());
		for (int type = 0; type < 2; type++) shadowOf(cm).setNetworkInfo(type, was[type]);
		// The log is read before the cancelled upload, because a cancel must add no record.
		String record = last("records");
		assertEquals(msg(R.string.madang_upload_cancel), upload(share("m", file), true));
		assertEquals(record, last("records"));
		assertEquals(msg(R.string.madang_upload_success), upload(share("m", file), false));
		record = last("records");
		// A second upload of the same file reports failure and leaves the record log unchanged.
		assertEquals(msg(R.string.madang_upload_fail), upload(share("m", file), false));
		assertEquals(record, last("records"));
		// Uses reflection to reach BaseActivity's static ip object and its url. The finally block
		// puts the base back so later uploads reach the test server again.
		Field ip = BaseActivity.class.getDeclaredField("ip"), url = Ip.class.getDeclaredField("url");
		ip.setAccessible(true);
		url.setAccessible(true);
		String base = (String) url.get(ip.get(null));
		url.set(ip.get(null), "http://127.0.0.1:1/");
		try {
			// Uses a file name that has not been uploaded yet, with the base pointed at a port the
			// test expects to fail, so the dialog must show the network disconnect message.
			assertEquals(msg(R.string.network_msg_disconnect4), upload(share("m", file.replace("200", "300")), false));
		} finally {
			url.set(ip.get(null), base);
		}
	}

	/** A doll picture on the server, and the extras the yard's list gives ViewDoll for it. */
	private static Intent shared(String seq, int state, String phone) throws Exception {
		// Writes a 90 by 120 picture, 10800 pixels all in the flat colour, under the server's data
		// folder. The filename extra is built from the same upload URL with the same name.
		png(new File(System.getProperty("playdoll.server.data"), "data/yard_" + seq + ".png"), 90, 120);
		// ViewDoll compares phone with myphone "p1". The tests show that "p1" gives the owner's
		// delete button and "p2" hides it.
		return new Intent(GameHost.app, ViewDoll.class).putExtra("flag", "w").putExtra("seq", seq).putExtra("date", "2026-12-01 10:00:00")
				.putExtra("state", state).putExtra("filename", new Ip().uploadURL() + "yard_" + seq + ".png").putExtra("phone", phone)
				.putExtra("myphone", "p1").putExtra("nick", "Moon").putExtra("sort", 2);
	}

	/** The local rows of a seq, as state:screp:recommend. */
	private static String rows(String seq) {
		SQLiteDatabase db = new makeTable(GameHost.app).getReadableDatabase();
		// Uses a bound parameter for seq. Each matching row adds its own entry, so a duplicate row
		// would appear twice in the returned string.
		Cursor c = db.rawQuery("SELECT state, screp, recommend FROM data WHERE seq = ?", new String[] { seq });
		String s = "";
		while (c.moveToNext()) s += c.getInt(0) + ":" + c.getInt(1) + ":" + c.getInt(2) + " ";
		c.close();
		db.close();
		return s.trim();
	}

	@Test
	public void sharedDollIsShownKeptSharedAndDeleted() throws Exception {
		Intent i = shared("7", 0, "p1");
		Activity v = GameHost.open(i);
		Bitmap shown = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.view_doll_img)).getDrawable()).getBitmap();
		// Pixel (45, 60) is the centre of the 90 by 120 picture, which is entirely the flat
		// colour.
		assertEquals(Color.rgb(200, 60, 90), shown.getPixel(45, 60));
		// Left and come back to, it shows the doll again.
		ActivityController<ViewDoll> c = Robolectric.buildActivity(ViewDoll.class, i).setup();
		// A second instance is taken through a full stop and restart to check the picture is shown
		// again after coming back.
		c.pause().stop().restart().start().resume();
		assertTrue(((ImageView) c.get().findViewById(R.id.view_doll_img)).getDrawable() != null);
		// The picture is cached under temp/doll as yard_7, without an extension, and sharing
		// passes this cached copy.
		File cache = new File(BaseActivity.PATH_BASE + "temp/doll/yard_7");
		assertTrue(cache.length() > 0);
		assertEquals("2026-12-01", ((TextView) v.findViewById(R.id.view_doll_text_date)).getText().toString());
		v.findViewById(R.id.view_stage_btn3).performClick();
		Intent share = GameHost.next();
		assertEquals("w " + cache + " Moon", share.getStringExtra("flag") + " " + share.getStringExtra("file") + " " + share.getStringExtra("nick"));
		// Back logs a click with flag "0" for seq 7, stores a 0:0:0 row and returns the sort extra
		// of 2 in its result.
		key(v);
		assertEquals("{\"seq\":\"7\",\"flag\":\"0\"}", last("clicks"));
		assertEquals("0:0:0", rows("7"));
		assertEquals(2, shadowOf(v).getResultIntent().getIntExtra("sort", 0));
		assertTrue(v.isFinishing());
		// Its own doll can be deleted: the server is told, the row and the cached picture go.
		v = GameHost.open(i);
		v.findViewById(R.id.view_stage_btn4).performClick();
		Intent delete = GameHost.next();
		Activity ask = GameHost.open(delete);
		ask.findViewById(R.id.dialog_themedown_msg_yes).performClick();
		// The confirm dialog's own result code is handed back, so the yes button is what decides
		// the delete.
		shadowOf(v).receiveResult(delete, shadowOf(ask).getResultCode(), null);
		assertEquals("{\"seq\":\"7\",\"flag\":\"2\"}", last("clicks"));
		assertEquals("", rows("7"));
		assertFalse(cache.exists());
		assertTrue(v.isFinishing());
	}

	@Test
	public void stalledPictureServerIsGivenUp() throws Exception {
		// A loopback socket with a backlog of 1 that never accepts, so a connection can open but
		// no bytes ever arrive. getRemoteImage must give up within the 8 s join.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread t = new Thread(() -> new WebImgLoad(0, GameHost.app).getRemoteImage("http://127.0.0.1:" + s.getLocalPort() + "/yard_5.png"));
			t.setDaemon(true);
			t.start();
			t.join(8000);
			assertFalse(t.isAlive());
		}
	}

	@Test
	public void indentedListsAndAnswersThatAreNotJsonAreRead() {
		// The whitespace between tags must be skipped: nick, the path list and the list of item
		// maps come out as if the XML were not indented.
		MyXmlPullParser x = new MyXmlPullParser("<data>\n <nick>Moon</nick>\n <list>\n  <item>\n   <p>yard_7.png</p>\n  </item>\n </list>\n</data>");
		assertEquals("Moon", x.getNick());
		assertEquals(List.of("yard_7.png"), x.getPath());
		assertEquals(List.of(Map.of("p", "yard_7.png")), x.getList().get(0));
		// An HTML body in place of JSON gives null for the key.
		assertNull(new JsonParser("<html>busy</html>").GetJsonString("success"));
	}

	@Test
	public void flagsAreKeptInTheLocalTable() throws Exception {
		SQLiteDatabase db = new makeTable(GameHost.app).getWritableDatabase();
		// Seeds seq 8 with screp 1, to show that an existing row's flags are read and written back
		// unchanged on Back.
		db.execSQL("INSERT INTO data(seq, state, screp, recommend) VALUES(?,?,?,?)", new Object[] { "8", "0", "1", "0" });
		db.close();
		// Another phone's doll: its row's flags are read and written back; no delete button.
		Activity v = GameHost.open(shared("8", 0, "p2"));
		// phone "p2" differs from myphone "p1", so the delete button is GONE.
		assertEquals(View.GONE, v.findViewById(R.id.view_stage_btn4).getVisibility());
		key(v);
		assertEquals("0:1:0", rows("8"));
		assertEquals("{\"seq\":\"8\",\"flag\":\"0\"}", last("clicks"));
		// A doll with no row gets one on Back, once.
		for (int n = 0; n < 2; n++) key(GameHost.open(shared("9", 1, "p2")));
		assertEquals("1:0:0", rows("9"));
		// Deleting a doll that has no row tells the server and adds none.
		v = GameHost.open(shared("10", 0, "p1"));
		v.findViewById(R.id.view_stage_btn4).performClick();
		// The confirm dialog is skipped by feeding RESULT_OK straight back for the delete intent.
		shadowOf(v).receiveResult(GameHost.next(), Activity.RESULT_OK, null);
		assertEquals("{\"seq\":\"10\",\"flag\":\"2\"}", last("clicks"));
		assertEquals("", rows("10"));
	}
}
