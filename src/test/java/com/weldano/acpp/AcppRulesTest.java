/*
 * Checks four rules of the app-list library under Robolectric: how one item is read from JSON,
 * when a cached list file is kept or fetched again, how "more" rows page through the list up to
 * its last page, and how the saved switch skips the store warning. Each test starts from
 * AcppTest.reset, which rebuilds the host and clears the library's static state. Most tests then
 * call AcppTest.title, which opens the title screen and waits until five apps are received.
 */
package com.weldano.acpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import kr.co.tk.skt.playdoll.GameHost;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the ACPP jobs rest on: item parsing, the cached list, paging, the store warning's switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AcppRulesTest {

	@Before
	public void setUp() throws Exception {
		AcppTest.reset();
	}

	/**
	 * Writes n items with pids c0, c1 and so on into applist.json as a one-page list with page
	 * size 5. A comma is placed only before the second and later items, so cacheList(3) writes
	 * c0,c1,c2.
	 */
	private static void cacheList(int n) throws Exception {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < n; i++) items.append(i > 0 ? "," : "").append("{\"pid\":\"c").append(i).append("\"}");
		Files.write(new File(GameHost.app.getFilesDir(), "applist.json").toPath(), ("{\"status\":\"OK\",\"page_size\":5,"
				+ "\"total_page\":1,\"page_num\":1,\"items\":[" + items + "]}").getBytes());
	}

	@Test
	public void restoreAndCachedListOfTooFewItems() throws Exception {
		AppInfo ai = new AppInfo();
		// The asserts below fix how restore reads this item: a missing name stays null, the price
		// "free" becomes 0, and a null icon_url gives no icon file name.
		ai.restore(new JSONObject("{\"pid\":\"7\",\"price\":\"free\",\"icon_url\":null,\"large_icon_url\":\"http://h/7.png\"}"));
		assertEquals("7", ai.pid);
		assertNull(ai.name);
		assertEquals(0, ai.price);
		File dir = GameHost.app.getFilesDir();
		// Only the large icon has a URL, so only it gets a file name, and that file sits directly
		// in dir.
		ai.generateIconFilename(dir);
		assertNull(ai.iconFilename);
		assertEquals(dir.getAbsoluteFile(), new File(ai.largeIconFilename).getParentFile());

		// Three cached items fall short of the five the title waits for, so the list is fetched
		// again and its first pid is not c0.
		cacheList(3); // too few: fetched again
		AcppTest.title();
		assertEquals("0000195055", AcppClient.instance().getReceivedAppInfo(0).pid);
		// reset clears the received list, and cacheList then overwrites applist.json, so the
		// second start sees only the five-item cache.
		AcppTest.reset();
		cacheList(5); // enough: kept
		AcppTest.title();
		assertEquals("c0", AcppClient.instance().getReceivedAppInfo(0).pid);
	}

	@Test
	public void moreStopsAtTheLastPage() throws Exception {
		AcppTest.title();
		Activity main = GameHost.open(new Intent(GameHost.app, AcppMainActivity.class));
		main.findViewById(R.id.btnOftenRecommand).performClick();
		ListView lv = main.findViewById(R.id.lvDeveloperRecommand2);
		AppInfoAdapter a = (AppInfoAdapter) lv.getAdapter();
		// Each pass waits for the count, then clicks the last row, which the loop casts to a View.
		// The counts are the apps loaded so far plus that row: 5+1, then 10+1, then 11+1. The
		// third click happens on the last page.
		for (int count : new int[] {6, 11, 12}) { // 11 apps, 5 a page; the last "more" asks for nothing
			AcppTest.waitFor(() -> a.getCount() == count);
			((android.view.View) a.getItem(a.getCount() - 1)).findViewById(R.id.btnLeft).performClick();
		}
		// The sleep and idle give any request from the third click time to land, so the unchanged
		// 12 shows that none was made.
		Thread.sleep(300);
		GameHost.idle(0);
		assertEquals(12, a.getCount());
		assertEquals(3, a.currentPage);
		assertEquals(3, a.totalPage);
	}

	@Test
	public void warningSkippedWhenTurnedOff() throws Exception {
		AcppTest.title();
		// The switch is saved as true and then cleared in memory, so the activity can skip the
		// warning only by loading the saved value.
		AppConf.notShowTStoreWarning = true;
		AppConf.save(GameHost.app);
		AppConf.notShowTStoreWarning = false;
		Activity w = GameHost.open(new Intent(GameHost.app, TStoreWarningActivity.class).putExtra("pid", "0000195055"));
		// The warning closes at once and sends the user straight to the store page.
		assertTrue(w.isFinishing());
		assertEquals("http://m.tstore.co.kr", GameHost.next().getDataString());
	}
}
