package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.dialog.DialogShare;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.server.Ip;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Uploading a doll to the yard and sharing it, from DialogShare opened with its callers' extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YardUploadTest {

	private static final String PHONE = "01011111111_";

	@Before
	public void setUp() throws Exception {
		GameHost.setUp();
	}

	/** A saved doll, as the dress screen leaves it. */
	private static String doll(String name, int w, int h) throws Exception {
		int[] px = new int[w * h];
		java.util.Random r = new java.util.Random(1);
		for (int i = 0; i < px.length; i++) px[i] = i < 20000 ? Color.rgb(200, 60, 90) : r.nextInt() | 0xff000000;
		Bitmap b = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
		File f = new File(BaseActivity.PATH_BASE, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f.getPath();
	}

	private static Activity share(String flag, String file) throws Exception {
		return GameHost.open(new Intent(GameHost.app, DialogShare.class).putExtra("screen", "port").putExtra("type", "0")
				.putExtra("flag", flag).putExtra("file", file).putExtra("nick", "Moon").putExtra("theme", "1"));
	}

	/** Ticks the upload box, waits until the dialog closes and returns its last message. */
	private static String upload(Activity d, boolean back) throws Exception {
		d.findViewById(R.id.dialog_share_madang_layout_check).performClick();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		ProgressBar bar = d.findViewById(R.id.dialog_upload_prog);
		for (int n = 0; back && bar.getProgress() == 0 && n < 5000; n++)
			if (main.isIdle()) Thread.sleep(1); else main.runOneTask();
		if (back) d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		for (int n = 0; n < 200 && !d.isFinishing(); n++) {
			Thread.sleep(20);
			GameHost.idle(50);
		}
		assertTrue(d.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	private static int records() throws Exception {
		JSONArray a = GameHost.server().optJSONArray("records");
		return a == null ? 0 : a.length();
	}

	private static String msg(int id) {
		return GameHost.app.getString(id);
	}

	@Test
	public void dollIsUploadedWithThumbnailAndShared() throws Exception {
		String file = doll("d1_1_100.png", 120, 160);
		Activity d = share("m", file);
		assertEquals(msg(R.string.madang_upload_success), upload(d, false));
		JSONObject st = GameHost.server();
		assertTrue(st.getJSONObject("uploads").getJSONArray(PHONE).toString().contains("\"d1_1_100.png\",\"t_d1_1_100.fg\""));
		File data = new File(System.getProperty("playdoll.server.data"), "data");
		Bitmap thumb = BitmapFactory.decodeFile(new File(data, "t_d1_1_100.fg").getPath());
		assertEquals(60, thumb.getWidth());
		assertEquals(80, thumb.getHeight());
		ProgressBar bar = d.findViewById(R.id.dialog_upload_prog);
		assertEquals(new File(file).length() + new File(data, "t_d1_1_100.fg").length(), bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		JSONArray rec = st.getJSONArray("records");
		assertEquals("{\"phone\":\"" + PHONE + "\",\"type\":\"0\",\"theme\":\"1\",\"ck\":\"1\",\"file\":\"d1_1_100.png\",\"thumb\":\"t_d1_1_100.fg\"}",
				rec.get(rec.length() - 1).toString());
		// The share box: DollSave's share mode makes the picture, the chooser sends it.
		Activity w = share("w", file);
		assertEquals(View.GONE, w.findViewById(R.id.dialog_share_madang_layout_check).getVisibility());
		w.findViewById(R.id.dialog_share_share_layout_check).performClick();
		Intent save = GameHost.next();
		assertTrue(save.getBooleanExtra("share", false));
		Activity saver = GameHost.open(save);
		Thread.sleep(700);
		GameHost.idle(100);
		Intent made = shadowOf(saver).getResultIntent();
		assertTrue(new File(made.getStringExtra("file")).length() > 0);
		shadowOf(w).receiveResult(save, Activity.RESULT_OK, made);
		Intent chooser = GameHost.next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(made.getStringExtra("file"))), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(w.isFinishing());
	}

	@Test
	public void filecheckNetworkAndBackDecideTheUpload() throws Exception {
		String file = doll("d1_2_200.png", 1000, 1000);
		ConnectivityManager cm = (ConnectivityManager) GameHost.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity d = share("m", file);
		d.findViewById(R.id.dialog_share_madang_layout_check).performClick();
		assertEquals(msg(R.string.madang_upload_disconnect_doll), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// Back while uploading cancels it: nothing is recorded.
		int records = records();
		assertEquals(msg(R.string.madang_upload_cancel), upload(share("m", file), true));
		assertEquals(records, records());
		assertEquals(msg(R.string.madang_upload_success), upload(share("m", file), false));
		records++;
		assertEquals(msg(R.string.madang_upload_fail), upload(share("m", file), false));
		assertEquals(records, records());
		Field ipField = BaseActivity.class.getDeclaredField("ip"), url = Ip.class.getDeclaredField("url");
		ipField.setAccessible(true);
		url.setAccessible(true);
		Object ip = ipField.get(null);
		String base = (String) url.get(ip);
		url.set(ip, "http://127.0.0.1:1/");
		try {
			assertEquals(msg(R.string.network_msg_disconnect4), upload(share("m", doll("d1_3_300.png", 120, 160)), false));
		} finally {
			url.set(ip, base);
		}
	}
}
