package kr.co.tk.skt.playdoll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for the start and the tests: the stand-in server (stubs/game_server.py, one per
 * JVM, its URL in -Dplaydoll.server, its data under target/), a connected network, media info
 * for every raw sound, the device's Android ID (its SIM reports no line number, as Robolectric's).
 */
public final class GameHost {

	public static Application app;
	/** The device's Android ID; with no line number (and an empty serial) it is the game's phone. */
	public static final String ANDROID_ID = "5e1f0c2a9b7d1111";

	/** Call before anything touches BaseActivity: its static Ip reads playdoll.server. */
	public static void setUp() throws Exception {
		if (System.getProperty("playdoll.server.data") == null) {
			File data = Files.createTempDirectory(new File("target").toPath(), "server").toFile();
			stub("game_server.py", "playdoll.server", data);
			stub("acpp_server.py", "acpp.server", new File(data, "acpp"));
			stub("uv_server.py", "uv.server", new File(data, "uv"));
		}
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		for (Field f : R.raw.class.getFields())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + f.getInt(null)),
					new ShadowMediaPlayer.MediaInfo(200, 0));
		// BaseActivity.PATH_BASE is fixed at its first use, so files from an earlier test stay there.
		delete(new File(kr.co.tk.skt.playdoll.activity.BaseActivity.PATH_BASE));
	}

	/** Starts stubs/script on a free port: its URL in -Dprop (read when Ip, ACPP and UV classes load), its data in -Dprop.data. */
	static void stub(String script, String prop, File data) throws Exception {
		Process p = new ProcessBuilder("python3", "stubs/" + script, "0", data.getPath())
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		System.setProperty(prop, new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
		System.setProperty(prop + ".data", data.getPath());
	}

	static void delete(File f) {
		File[] list = f.listFiles();
		if (list != null) for (File c : list) delete(c);
		f.delete();
	}

	/** Lets the main looper run for the given time, as the device's clock would. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The next screen the game started, or null. */
	public static Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the screen an intent names, as Android does. */
	public static Activity open(Intent i) throws ClassNotFoundException {
		Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		idle(100);
		return a;
	}

	/** What the stand-in server has stored (its server.json), {} before anything. */
	public static org.json.JSONObject server() throws Exception {
		File f = new File(System.getProperty("playdoll.server.data"), "server.json");
		return new org.json.JSONObject(f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "{}");
	}
}
