/*
 * Robolectric tests of the app-list library and the launch report, both reached from the game's
 * title screen. The static helpers are shared with AcppRulesTest. reset restores GameHost and the
 * library's static fields. waitFor runs the main looper until a condition holds. title opens the
 * title screen and waits for five received apps. open checks the next started intent's class and
 * then opens it. Server-side results are read from the folders named by the system properties
 * acpp.server.data and uv.server.data.
 */
package com.weldano.acpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import kr.co.tk.skt.playdoll.GameHost;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ACPP and UV libraries joined at the title screen, with their stand-ins running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // not a small screen, where the store warning is skipped
public class AcppTest {

	/**
	 * Used as the folder name under logs on the server side and as the APATH value expected in the
	 * launch record.
	 */
	static final String KEY = "kr.co.tk.skt.playdoll.eng.mini.wakeup";

	@Before
	public void setUp() throws Exception {
		reset();
	}

	static void reset() throws Exception {
		GameHost.setUp();
		// The library's state is static and outlives a test.
		AppConf.isInit = false;
		AppConf.lastUploadTime = AppConf.lastGetAppListTime = 0;
		AppConf.notShowTStoreWarning = false;
		AcppMainActivity.running = false;
		// Deletes the saved config so that AppConf.load cannot bring back a warning switch saved
		// by an earlier test.
		GameHost.app.getFileStreamPath(AppConf.filename).delete();
		// title() counts this shared list, so clearing it means the wait for five needs a fresh
		// load.
		AcppClient.instance().getReceivedAppList().clear();
	}

	/** Runs the main looper until c holds (the stand-ins answer on other threads). */
	static void waitFor(BooleanSupplier c) throws InterruptedException {
		// Allows up to 400 rounds of 20 ms sleep plus a looper idle, about eight seconds. Idling
		// lets callbacks that other threads posted to the main thread run.
		for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more so that a timeout fails the test instead of returning quietly.
		assertTrue(c.getAsBoolean());
	}

	static Activity title() throws Exception {
		Activity title = GameHost.open(new Intent(GameHost.app, TitleActivity.class));
		waitFor(() -> AcppClient.instance().getReceivedAppListSize() == 5);
		return title;
	}

	static Activity open(Class<?> cls) throws Exception {
		// Takes the next started intent and checks its class, so a wrong screen fails here instead
		// of opening.
		Intent i = GameHost.next();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return GameHost.open(i);
	}

	@Test
	public void titleStartFetchesAppListAndUploadsLogs() throws Exception {
		// A leftover log from an earlier run. The test expects it to be uploaded under logs/KEY in
		// the server folder and then deleted locally.
		File old = new File(GameHost.app.getFilesDir(), "ACPP_0000195062_1.log");
		Files.write(old.toPath(), "pid=0000195062\n".getBytes());
		title();
		assertTrue(new File(GameHost.app.getFilesDir(), "applist.json").exists());
		AppInfo first = AcppClient.instance().getReceivedAppInfo(0);
		assertEquals("0000195055", first.pid);
		assertEquals("Play Doll mini - Princess", first.name);
		// Icons are fetched in the background, so each app's two files are waited for one by one.
		for (AppInfo ai : AcppClient.instance().getReceivedAppList())
			waitFor(() -> new File(ai.iconFilename).exists() && new File(ai.largeIconFilename).exists());
		File up = new File(System.getProperty("acpp.server.data"), "logs/" + KEY + "/" + old.getName());
		waitFor(() -> up.exists() && !old.exists());
		// After the upload, the log writer has a current file on disk.
		assertTrue(LogWriter.instance().getFile().exists());
	}

	@Test
	public void mainScreenShowsPagesAndPages() throws Exception {
		Activity title = title();
		// The PopupMenu only supplies a Menu to fill. The title's last option carries the intent
		// for the main screen, with pre_log_type set to 15.
		Menu menu = new PopupMenu(title, title.getWindow().getDecorView()).getMenu();
		title.onCreateOptionsMenu(menu);
		Intent i = menu.getItem(menu.size() - 1).getIntent();
		assertEquals(15, i.getIntExtra("pre_log_type", 0));
		Activity main = GameHost.open(i);
		assertTrue(AcppMainActivity.running);
		assertEquals(View.VISIBLE, main.findViewById(R.id.flTodayRecommand2).getVisibility());

		// Switching tabs shows the new tab's frame and hides today's frame.
		main.findViewById(R.id.btnFamilyRecommand).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.flFamilyRecommand2).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.flTodayRecommand2).getVisibility());
		ListView lv = main.findViewById(R.id.lvFamilyRecommand2);
		// Six rows are five apps plus the row whose left button loads the next page. After the
		// click there are ten apps plus that row, 11 in all.
		waitFor(() -> lv.getAdapter().getCount() == 6);
		((View) lv.getAdapter().getItem(5)).findViewById(R.id.btnLeft).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 11);
		// Position 7 is the eighth app, and names are numbered from 1, so the row starts with "8.
		// ".
		View row = lv.getAdapter().getView(7, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.tvName)).getText().toString().startsWith("8. "));

		main.findViewById(R.id.btnDeveloperRecommand).performClick();
		ListView pop = main.findViewById(R.id.lvPopularRecommand2);
		waitFor(() -> pop.getAdapter().getCount() == 6);
		assertEquals("Play Doll mini - Princess (Korean)", ((AppInfo) pop.getAdapter().getItem(0)).name);
		// Choosing monthly marks that tab selected and reloads the list. The wait detects the new
		// load by its different first name.
		main.findViewById(R.id.tvMonthly).performClick();
		assertTrue(main.findViewById(R.id.tvMonthly).isSelected());
		waitFor(() -> pop.getAdapter().getCount() == 6 && ((AppInfo) pop.getAdapter().getItem(0)).name.equals("Play Doll (Korean)"));

		// The first row's download button starts the store warning with that app's pid, its
		// package name and a download message.
		pop.getAdapter().getView(0, null, pop).findViewById(R.id.btnDown).performClick();
		Intent store = GameHost.next();
		assertEquals(TStoreWarningActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("0000137100", store.getStringExtra("pid"));
		assertEquals("kr.co.tk.skt.playdoll", store.getStringExtra("package_name"));
		assertTrue(store.getStringExtra("msg").contains("다운로드"));
		main.findViewById(R.id.ivClose).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void promoViewsShowAppsAndOpenMainScreen() throws Exception {
		Activity title = title();
		// Each promo view is built on the title and added to its content.
		BarView bar = new BarView(title);
		CircleView circle = new CircleView(title);
		IconView icon = new IconView(title);
		for (View v : new View[] {bar, circle, icon})
			title.addContentView(v, new android.view.ViewGroup.LayoutParams(-1, -2));
		assertEquals("Play Doll mini - Princess", ((TextView) bar.findViewById(R.id.tvName)).getText().toString());

		// The bar's trigger opens the main screen, whose gallery selects the app the bar showed.
		bar.findViewById(R.id.frTrigger).performClick();
		Activity main = open(AcppMainActivity.class);
		Gallery g = (Gallery) ((android.view.ViewGroup) main.findViewById(R.id.flTodayRecommand2)).getChildAt(0);
		assertEquals("Play Doll mini - Princess", ((AppInfo) g.getSelectedItem()).name);
		main.finish();

		circle.findViewById(R.id.ivIcon).performClick();
		// The circle's icon starts an intent with start_app_index 0 instead of going through
		// open().
		assertEquals(0, GameHost.next().getIntExtra("start_app_index", -1));
		icon.findViewById(R.id.ivAnim).performClick();
		// The icon view opens the main screen only after a delay, which a 500 ms idle lets run.
		GameHost.idle(500);
		open(AcppMainActivity.class);
	}

	@Test
	public void promoViewsRunOneCycleAndStopWhenDetached() throws Exception {
		Activity title = title();
		AppConf.isInit = false; // their layout cannot be built: no cycle starts
		View[] bare = {new BarView(title), new CircleView(title)};
		AppConf.isInit = true;
		BarView bar = new BarView(title);
		CircleView circle = new CircleView(title);
		for (View v : new View[] {bar, circle, bare[0], bare[1]}) {
			title.addContentView(v, new ViewGroup.LayoutParams(-1, -2));
			// Each added view is told that its window is now visible. The later asserts show that
			// this starts a timed cycle in the views built while isInit was true.
			v.dispatchWindowVisibilityChanged(View.VISIBLE);
		}
		GameHost.idle(1000);
		for (View v : new View[] {bar, circle}) { // hidden and shown again while a run is pending
			v.dispatchWindowVisibilityChanged(View.INVISIBLE);
			v.dispatchWindowVisibilityChanged(View.VISIBLE);
		}
		GameHost.idle(1500); // the earlier post is dropped: no app on before 3 s
		// The cycle has not yet put up an app, so aniType still reads -1.
		assertEquals(-1, bar.aniType);
		assertEquals(-1, circle.aniType);
		GameHost.idle(1000);
		// One more second puts up the first app: the bar reads 0 and the circle reads 8.
		assertEquals(0, bar.aniType);
		assertEquals(8, circle.aniType);

		// The apps are copied and then cleared, so the new bar finds none when shown and has to
		// wait for them.
		Vector<AppInfo> apps = new Vector<>(AcppClient.instance().getReceivedAppList());
		AcppClient.instance().getReceivedAppList().clear();
		BarView empty = new BarView(title);
		title.addContentView(empty, new ViewGroup.LayoutParams(-1, -2));
		empty.dispatchWindowVisibilityChanged(View.VISIBLE);
		((ViewGroup) empty.getParent()).removeView(empty);
		AcppClient.instance().getReceivedAppList().addAll(apps);
		GameHost.idle(2000);
		assertNull(empty.currentAppInfo); // detached: it polls no more
	}

	@Test
	public void listRowsDropTheIconOfTheAppBefore() throws Exception {
		Activity title = title();
		AppInfo shown = AcppClient.instance().getReceivedAppInfo(0);
		waitFor(() -> new File(shown.iconFilename).exists());
		AppInfoAdapter a = new AppInfoAdapter(title);
		// The second app has no icon, so its row must not keep the drawable set for the first
		// app's row.
		a.add(shown);
		a.add(new AppInfo()); // no icon
		View row = a.getView(0, null, null);
		Drawable before = ((ImageView) row.findViewById(R.id.ivIcon)).getDrawable();
		// Passing the first row back as convertView forces reuse, and the icon must change.
		assertNotSame(before, ((ImageView) a.getView(1, row, null).findViewById(R.id.ivIcon)).getDrawable());
	}

	@Test
	public void storeWarningShowsMessageWithPercentSign() throws Exception {
		title();
		// The %s in the message is filled with the store's name while the bare percent sign stays
		// unchanged.
		Activity w = GameHost.open(new Intent(GameHost.app, TStoreWarningActivity.class).putExtra("msg", "%s: 100%"));
		assertEquals("T Store: 100%", ((TextView) w.findViewById(2131165255)).getText().toString());
	}

	@Test
	public void storeWarningOpensMarketOrTStoreAndRemembersCheckbox() throws Exception {
		title();
		// With a market extra, the message names that market and the button opens that market's
		// details page for package_name.
		Intent i = new Intent(GameHost.app, TStoreWarningActivity.class).putExtra("pid", "0000195055")
				.putExtra("package_name", "kr.co.tk.skt.playdoll.eng.mini.princess").putExtra("market", "Android");
		Activity w = GameHost.open(i);
		assertEquals("Android의 사용후기 페이지로\n이동합니다.", ((TextView) w.findViewById(2131165255)).getText().toString());
		w.findViewById(R.id.tvTstore).performClick();
		assertEquals("market://details?id=kr.co.tk.skt.playdoll.eng.mini.princess", GameHost.next().getDataString());
		assertTrue(w.isFinishing());

		// Without a market extra, clicking the checkbox saves the switch at once. The test proves
		// this by clearing the in-memory flag and loading it back from the file.
		i.removeExtra("market");
		w = GameHost.open(i);
		w.findViewById(R.id.ivCheckbox).performClick();
		assertTrue(w.findViewById(R.id.ivCheckbox).isSelected());
		AppConf.notShowTStoreWarning = false;
		AppConf.load(GameHost.app);
		assertTrue(AppConf.notShowTStoreWarning);
		w.findViewById(R.id.tvTstore).performClick();
		assertEquals("http://m.tstore.co.kr", GameHost.next().getDataString());
	}

	@Test
	public void titleStartReportsLaunch() throws Exception {
		// Only the text past the log's earlier length is read, so the record belongs to this
		// launch alone.
		File log = new File(System.getProperty("uv.server.data"), "uvlog.jsonl");
		long before = log.length();
		GameHost.open(new Intent(GameHost.app, TitleActivity.class));
		waitFor(() -> log.length() > before);
		String rec = new String(Files.readAllBytes(log.toPath())).substring((int) before);
		// The record is passed as the failure message so that a mismatch prints it.
		assertTrue(rec, rec.contains("\"APATH\": \"" + KEY + "\"") && rec.contains("\"PDFUVID\": \"0000195062\"")
				&& rec.contains("\"IMSI\""));
		assertFalse(rec.contains("PAGECODE"));
	}
}
