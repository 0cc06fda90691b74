/*
 * Exercises the theme file layer against files under PATH_BASE and the test server. UnZipFile
 * unpacks archives from disk or from a raw resource, fileControll reads small files, and
 * BaseFileDownload and fileDownload fetch theme archives. download builds the list a theme screen
 * would give fileDownload, with a main-looper Handler collecting every message code except 1. It
 * then waits for code 0 and for the first thread to end. The last test shows a missing theme does
 * not stop the next one, and that cancelling leaves the theme out of ThemeData.
 */
package kr.co.tk.skt.playdoll.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kr.co.tk.skt.playdoll.GameHost;
import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.data.ThemeData;
import kr.co.tk.skt.playdoll.thread.BaseThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Theme files: archives unpacked, small files read, themes downloaded from the server in turn. */
@RunWith(RobolectricTestRunner.class)
public class ThemeFilesTest {

	private File dir;

	@Before
	public void setUp() throws Exception {
		GameHost.setUp();
		dir = new File(BaseActivity.PATH_BASE, "files");
		dir.mkdirs();
	}

	/** A zip of entries given as name, text, name, text...; "x/" is a folder entry. */
	private static byte[] zip(String... e) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		for (int i = 0; i < e.length; i += 2) {
			z.putNextEntry(new ZipEntry(e[i]));
			z.write(e[i + 1].getBytes());
		}
		z.close();
		return b.toByteArray();
	}

	@Test
	public void archivesUnpackIntoTheirFolders() throws Exception {
		Files.write(new File(dir, "t.zip").toPath(), zip("stage/a.png", "a"));
		// unzip puts t.zip's entries under a folder named after the archive, so stage/a.png lands
		// at t/stage/a.png.
		new UnZipFile().unzip(dir + "/t.zip", dir + "/");
		assertTrue(new File(dir, "t/stage/a.png").isFile());
		Files.write(new File(dir, "c.zip").toPath(), zip("card/", "", "card/a.png", "a"));
		// unpackCard keeps the entry paths as given, with the explicit card/ folder entry coming
		// first.
		new UnZipFile().unpackCard(dir + "/c.zip", dir + "/");
		assertTrue(new File(dir, "card/a.png").isFile());
		final byte[][] raw = {zip("res/", "", "res/a.png", "a")};
		// This Resources subclass returns the bytes in raw[0] for any id. The one-element array
		// lets the test swap in a truncated copy later.
		Resources r = GameHost.app.getResources(), res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream(raw[0]);
			}
		};
		assertTrue(new UnZipFile().unpackAsset(res, dir + "/", 0));
		assertTrue(new File(dir, "res/a.png").isFile());
		// Cut to 40 bytes, the archive is broken, and unpackAsset must return false.
		raw[0] = Arrays.copyOf(raw[0], 40);
		assertFalse(new UnZipFile().unpackAsset(res, dir + "/cut/", 0));
	}

	@Test
	public void emptyAndMissingFilesLoad() throws Exception {
		new File(dir, "empty.xml").createNewFile();
		// An empty file loads as "" through either constructor, while a missing file gives null.
		assertEquals("", new fileControll(dir + "/", "empty.xml").loadFile());
		assertEquals("", new fileControll(dir + "/").loadFile("empty.xml"));
		assertNull(new fileControll(dir + "/", "none.xml").loadFile());
	}

	/** Downloads the themes as a theme screen would; returns the messages its handler got. */
	private static ArrayList<Integer> download(boolean cancel, String... nums) throws Exception {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String n : nums) {
			Map<String, String> m = new HashMap<String, String>();
			// themesize is fixed at 1000 for every item. The number n names both the archive and
			// its URL under the server's data folder.
			m.put("themesize", "1000");
			m.put("file", n + "_theme.zip");
			m.put("theme", System.getProperty("playdoll.server") + "data/" + n + "_theme.zip");
			m.put("themenum", n);
			list.add(m);
		}
		final ArrayList<Integer> got = new ArrayList<Integer>();
		fileDownload fd = new fileDownload(GameHost.app);
		fd.setPath(BaseActivity.PATH_THEME, GameHost.app, list, new ProgressBar(GameHost.app), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Code 1 is left out, so the lists compared below hold only the other codes.
				if (msg.what != 1) got.add(msg.what);
			}
		});
		fd.setMsg(new TextView(GameHost.app));
		fd.startDownload();
		// Taken before any cancel, so the wait checks that this thread has ended rather than a
		// later one.
		BaseThread first = fd.getThread();
		if (cancel) fd.cancel();
		// Up to 100 rounds of a 100 ms sleep plus 100 ms of idling, stopping once code 0 has
		// arrived and the first thread is no longer alive.
		for (int i = 0; i < 100 && !(got.contains(0) && !first.isAlive()); i++) {
			Thread.sleep(100);
			GameHost.idle(100);
		}
		return got;
	}

	@Test
	public void themesDownloadInTurnPastAFailedOneUntilCancelled() throws Exception {
		String url = System.getProperty("playdoll.server") + "data/";
		// Puts a theme9 archive with a data.xml and one stage picture in the server's data folder;
		// no archive for 8 is written.
		Files.write(new File(System.getProperty("playdoll.server.data"), "data/9_theme.zip").toPath(),
				zip("theme9/", "", "theme9/data.xml", "<theme><change>0</change><type>1</type></theme>",
						"theme9/stage/", "", "theme9/stage/s.png", "s"));
		// 8 is not on the server.
		assertFalse(new BaseFileDownload(dir + "/", url + "8_theme.zip", "8.zip").progressDownload());
		assertTrue(new BaseFileDownload(dir + "/", url + "9_theme.zip", "9.zip").progressDownload());
		Map<String, String> res = ThemeData.getInstance(GameHost.app).getThemeRes();
		// Theme 8 fails and theme 9 follows, giving codes 2 then 0, and theme9's stage picture is
		// then listed.
		assertEquals(Arrays.asList(2, 0), download(false, "8", "9"));
		assertEquals(BaseActivity.PATH_THEME + "theme9/stage/s.png,", res.get("theme9_stage"));
		assertNull(res.get("theme8_stage"));
		// Cancelling right after the start gives only code 0, and theme9's stage entry is gone
		// from the map.
		assertEquals(Arrays.asList(0), download(true, "9", "8"));
		assertNull(res.get("theme9_stage"));
	}
}
