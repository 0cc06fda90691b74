/*
 * Runs the SDK's main screen: show() makes one of six page containers visible, and each list page
 * is an AppList that pairs a ListView with an AppInfoAdapter and fetches numbered pages over HTTP.
 * All requests share one HttpCommunicator and come back on the UI thread through the activity's
 * Handler. Each reply is tagged either with the list type as a decimal string or with
 * "downloadIcon", and onHttpResponseReceived routes it by that tag. The static running flag
 * follows onResume and onPause. Lists are fetched only when their button is pressed, never in
 * onCreate.
 */
package com.weldano.acpp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

/**
 * The SDK's main screen ("Family Treasure"): Today's cover flow, the Family, Popular (day, week,
 * month) and Developer lists fed page by page from getAppList.jsp, the host app's own record to
 * share, and the information page. One page shows at a time.
 */
public class AcppMainActivity extends Activity implements View.OnClickListener, HttpResponseListener {

	/** True while the screen shows; the banners then hold still. */
	static boolean running = false;

	/**
	 * Created with the activity on the main thread, so results that HttpCommunicator posts from
	 * its worker threads run on the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Shared by the three lists and by every icon download they start.
	 */
	private final HttpCommunicator httpClient = new HttpCommunicator();
	/**
	 * show() compares each of these ids with the requested page and hides all the others, so a
	 * page missing from this array would never be hidden.
	 */
	private final int[] pages = {R.id.flTodayRecommand2, R.id.flFamilyRecommand2, R.id.flPopularRecommand2,
			R.id.flDeveloperRecommand2, R.id.flShare, R.id.flInfomation};
	private AppList family, popular, developer;
	private CoverFlowAdapter coverFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = ViewBuilder.build(this, R.layout.about);
		// null when AcppClient.init has not run in this process.
		if (v == null) { finish(); return; }
		setContentView(v);

		coverFlow = new CoverFlowAdapter(this);
		Gallery gallery = new Gallery(this);
		gallery.setAdapter(coverFlow);
		// The optional "start_app_index" extra defaults to 0 and picks the cover that is selected
		// first.
		gallery.setSelection(coverFlow.getInitPosition(getIntent().getIntExtra("start_app_index", 0)));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped cover opens the same store warning as a list row, with a message string
				// read from a raw resource.
				openStore(coverFlow.getItem(position), ResourceManager.instance().getString(R.raw.apk_stage_save_icon));
			}
		});
		((ViewGroup) findViewById(R.id.flTodayRecommand2)).addView(gallery, 0,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// The constructors only wire the adapters; nothing is requested until the matching button
		// is tapped.
		family = new AppList(R.id.lvFamilyRecommand2, AppConf.APPLIST_FAMILY);
		popular = new AppList(R.id.lvPopularRecommand2, AppConf.APPLIST_POPULAR_DAY);
		developer = new AppList(R.id.lvDeveloperRecommand2, AppConf.APPLIST_DEVELOPER);

		// One listener serves all of these views, and onClick tells them apart by id.
		int[] clickable = {R.id.ivHome, R.id.ivInfo, R.id.ivClose, R.id.btnFamilyRecommand, R.id.btnDeveloperRecommand,
				R.id.btnOftenRecommand, R.id.btnShare, R.id.tvDaliy, R.id.tvWeekly, R.id.tvMonthly, R.id.btnCheongu,
				R.id.btnPostScript, R.id.lUpdateInfo};
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		// A null title keeps the title text already in the layout.
		show(R.id.flTodayRecommand2, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		running = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHome: show(R.id.flTodayRecommand2, "오늘의 추천 어플"); break;
		case R.id.ivInfo: show(R.id.flInfomation, null); break;
		case R.id.ivClose: finish(); break;
		// load() returns early when this type already has a page, so revisiting the Family page
		// keeps its rows and sends nothing.
		case R.id.btnFamilyRecommand: show(R.id.flFamilyRecommand2, ((TextView) v).getText()); family.load(AppConf.APPLIST_FAMILY); break;
		case R.id.btnDeveloperRecommand:
			show(R.id.flPopularRecommand2, ((TextView) v).getText());
			// currentPage stays 0 until a first page arrives, so each visit before that replays a
			// tap on the daily tab, which selects it and requests page 1 again.
			if (popular.adapter.currentPage == 0) { onClick(findViewById(R.id.tvDaliy)); }
			break;
		case R.id.btnOftenRecommand: show(R.id.flDeveloperRecommand2, ((TextView) v).getText()); developer.load(AppConf.APPLIST_DEVELOPER); break;
		case R.id.btnShare: show(R.id.flShare, ((TextView) v).getText()); showMyInfo(); break;
		case R.id.tvDaliy: case R.id.tvWeekly: case R.id.tvMonthly:
			// The tab index is added to APPLIST_POPULAR_DAY, so weekly and monthly use DAY + 1 and
			// DAY + 2 and those AppConf constants must stay consecutive in this order.
			int[] tabs = {R.id.tvDaliy, R.id.tvWeekly, R.id.tvMonthly};
			for (int i = 0; i < tabs.length; i++) {
				findViewById(tabs[i]).setSelected(tabs[i] == v.getId());
				if (tabs[i] == v.getId()) { popular.load(AppConf.APPLIST_POPULAR_DAY + i); }
			}
			break;
		case R.id.btnCheongu:
			// Stays null until the host app's record has been stored, and the share button then
			// does nothing.
			AppInfo my = AppInfoManager.instance().getMyInfo();
			if (my != null) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, my.name + "\nmarket://details?id=" + my.package_name);
				startActivity(Intent.createChooser(send, my.name));
			}
			break;
		// openStore returns at once for a null record, and a null msg reaches the warning screen
		// as a null extra.
		case R.id.btnPostScript: openStore(AppInfoManager.instance().getMyInfo(), null); break;
		case R.id.lUpdateInfo:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceManager.instance().getString(R.raw.apk_doll_select))));
			break;
		}
	}

	/** Shows one page and sets the title, unless title is null. */
	private void show(int page, CharSequence title) {
		for (int id : pages) {
			findViewById(id).setVisibility(id == page ? View.VISIBLE : View.INVISIBLE);
		}
		boolean today = page == R.id.flTodayRecommand2;
		// The info icon shows only on the Today page, and the home icon on every other page.
		findViewById(R.id.ivInfo).setVisibility(today ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.ivHome).setVisibility(today ? View.INVISIBLE : View.VISIBLE);
		if (title != null) {
			((TextView) findViewById(R.id.tvTitle)).setText(title);
		}
	}

	private void showMyInfo() {
		AppInfo my = AppInfoManager.instance().getMyInfo();
		// Without the host app's record the share page keeps its previous contents.
		if (my == null) { return; }
		// The icon is set only when a file name was derived, so a record without an icon URL
		// leaves the old background.
		if (my.iconFilename != null) {
			findViewById(R.id.ivShareIcon).setBackgroundDrawable(DrawableCacheManager.instance().getFromFile(my.iconFilename));
		}
		((TextView) findViewById(R.id.tvShareName)).setText(my.name);
		((TextView) findViewById(R.id.tvShareCategory)).setText(my.category);
		((TextView) findViewById(R.id.tvShareIsFree)).setText(String.valueOf(my.price));
		((TextView) findViewById(R.id.tvShareGrade)).setText(my.userGrade);
		((TextView) findViewById(2131165216)).setText(my.getCapacityStr());
		((TextView) findViewById(R.id.tvShareInfo)).setText(my.description);
	}

	private void openStore(AppInfo ai, String msg) {
		if (ai == null) { return; }
		Intent i = new Intent(this, TStoreWarningActivity.class);
		i.putExtra("pid", ai.pid);
		i.putExtra("package_name", ai.package_name);
		i.putExtra("product_name", ai.name);
		i.putExtra("msg", msg);
		startActivity(i);
	}

	@Override
	public void onHttpException(HC_HttpRequest req, HC_HttpResponse res) {
		// Failures are only logged, so a list's page counters stay as they were and "more" can be
		// tapped again.
		if (res.exception != null) {
			res.exception.printStackTrace();
		}
	}

	@Override
	public void onHttpResponseReceived(HC_HttpRequest req, HC_HttpResponse res) {
		// Replies other than 200 are dropped, and the list keeps its state.
		if (res.code != HttpURLConnection.HTTP_OK) { return; }
		// An icon reply does not say which list it belongs to, so all three adapters redraw and
		// pick up the new file.
		if (req.tag.equals("downloadIcon")) {
			family.adapter.notifyDataSetChanged();
			popular.adapter.notifyDataSetChanged();
			developer.adapter.notifyDataSetChanged();
			return;
		}
		// Any other tag is the list type that request() set, as a decimal string.
		int type = Integer.parseInt(req.tag);
		// A reply whose type no list holds any more, such as the daily page arriving after the
		// weekly tab was chosen, matches nothing and is dropped.
		for (AppList list : new AppList[] {family, popular, developer}) {
			if (list.adapter.listType == type) { list.received(res.contents); }
		}
	}

	/** One list page: its adapter, filled page by page; the bottom row's "more" and "top", the rows' download. */
	private class AppList implements View.OnClickListener {
		final ListView listView;
		final AppInfoAdapter adapter = new AppInfoAdapter(AcppMainActivity.this);

		/**
		 * The same AppList listens to "more", "top" and the rows' download buttons; onClick
		 * separates them by view id.
		 */
		AppList(int listViewId, int type) {
			listView = (ListView) findViewById(listViewId);
			adapter.listType = type;
			adapter.addBottomCtl();
			adapter.setMoreBtnOnClickListener(this);
			adapter.setTopBtnOnClickListener(this);
			adapter.setDownloadOnClickListener(this);
			listView.setAdapter(adapter);
		}

		/** Starts the list over with the given type, unless it already holds that type. */
		void load(int type) {
			// Only a list that already has at least one page of this type is left alone; an empty
			// list or a new type starts over.
			if (adapter.listType == type && adapter.currentPage > 0) { return; }
			adapter.listType = type;
			adapter.currentPage = 0;
			adapter.totalPage = 0;
			// Rows are cleared and redrawn before the request, so the old type's rows vanish at
			// once instead of when the reply arrives.
			adapter.clear();
			adapter.notifyDataSetChanged();
			// Pages are numbered from 1, matching the currentPage + 1 check in received().
			request(1);
		}

		void request(int page) {
			String url = String.format("%s/getAppList.jsp?key=%s&type=%d&page_num=%d&page_size=%d",
					AppConf.baseUrl, AcppClient.instance().getKey(), adapter.listType, page, adapter.pageSize);
			// The tag carries the type at send time, so the reply can be matched to the list that
			// still wants it.
			httpClient.sendRequest(url, handler, AcppMainActivity.this, String.valueOf(adapter.listType), null);
		}

		void received(String contents) {
			try {
				JSONObject obj = new JSONObject(contents);
				// A status other than "OK" leaves the rows and counters unchanged.
				if (!"OK".equals(obj.optString("status"))) { return; }
				int page = obj.getInt("page_num");
				// A page that is not the next one (a repeated "more", another tab) is dropped.
				if (page != adapter.currentPage + 1) { return; }
				JSONArray items = obj.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					AppInfo ai = new AppInfo();
					ai.restore(items.getJSONObject(i));
					// The index counts over all pages using the server's page_size: page 3 with
					// page_size 20 gives item 4 the index 44.
					ai.index = (page - 1) * obj.getInt("page_size") + i;
					ai.generateIconFilename(AcppClient.instance().getDownloadDir());
					// An icon is downloaded only when its file is not already on disk, and each
					// reply refreshes all three adapters.
					if (ai.iconFilename != null && !new File(ai.iconFilename).exists()) {
						httpClient.sendDownloadRequest(ai.iconUrl, ai.iconFilename, handler, AcppMainActivity.this, "downloadIcon");
					}
					adapter.add(ai);
				}
				// The counters are set only after every item was added, so a page that fails
				// partway through leaves currentPage unchanged.
				adapter.currentPage = page;
				adapter.totalPage = obj.getInt("total_page");
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnLeft) {
				// "More" asks only for the page after the current one, and only while pages
				// remain: with currentPage 2 and totalPage 2 nothing is sent.
				if (adapter.currentPage < adapter.totalPage) { request(adapter.currentPage + 1); }
			} else if (v.getId() == R.id.btnRight) {
				listView.setSelection(0);
			} else {
				// Any other view is a row's download button, whose tag holds the app's pid.
				openStore(adapter.getAppInfoByPid((String) v.getTag()), ResourceManager.instance().getString(R.raw.apk_stage_save_icon));
			}
		}
	}
}
