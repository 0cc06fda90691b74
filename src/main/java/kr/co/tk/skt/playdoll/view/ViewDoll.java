/*
 * Shows a single doll image, either a local file opened from the house ("m") or a shared item from
 * the web ("w"), with share and delete buttons. For web items, init copies the intent extras and
 * DBCheck loads the stored scrap and recommend flags before initBtn runs, which initBtn needs.
 * openStage then loads the image through WebImgLoad. Leaving with back reports the view to the
 * server and writes the flags back to SQLite. A confirmed delete reports removal, drops the row
 * and returns the original sort and state to the caller.
 */
package kr.co.tk.skt.playdoll.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import kr.co.tk.app.view.pageloader.CardImageLoader;
import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.dialog.DialogDelete;
import kr.co.tk.skt.playdoll.dialog.DialogShare;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.server.Ip;
import kr.co.tk.skt.playdoll.sqlite.makeTable;
import kr.co.tk.skt.playdoll.util.DownHtml;
import kr.co.tk.skt.playdoll.util.WebImgLoad;

public class ViewDoll extends BaseActivity implements OnClickListener {
	/**
	 * Both request codes below are 1000 and 2000. DEL only selects the server flag in NetworkSend.
	 */
	private static final int OK = 1;
	private static final int NO = 0;
	
	private ImageView img;
	private TextView date;
	private String seq;
	private String from;
	
	private String phone;
	private String myphone;
	
	private makeTable mt;
	private SQLiteDatabase db;
	private int sort;
	
	private String file;
	
	private static final int DEL = 1;
	
	private static final int DELETE = 1000;
	private static final int WEBDELETE = 2000;
	private static final int SHARE = 0;
	
	private String filename;
	private WebImgLoad load;
	private int themeflag;
	
	private int[] btnId = {R.id.view_stage_btn3,
			   R.id.view_stage_btn4};
	private int[] btnTouch = {R.drawable.playdoll_view_menu03_touch,
				  R.drawable.playdoll_view_menu04_touch};
	private int[] btnNor = {R.drawable.playdoll_view_menu03_nor,
				R.drawable.playdoll_view_menu04_nor};
	/**
	 * Index 0 is the share button and index 1 the delete button, matching btnTouch and btnNor.
	 */
	private ImageView[] btn = new ImageView[btnId.length];
	
	contentFlag flag;
	private String dt;
	/**
	 * NORMAL and AUDITION serve as the 0 and 1 values of the scrap and recommend flags.
	 */
	private static final int NORMAL = 0;
	private static final int AUDITION = 1;
	
	private String type;
	
	private int state;
	private String nick;
	
	private int selectcount;
	private int oldRecomm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_doll);
		
		init();
		initBtn();
		
		if (from.equalsIgnoreCase("w")) openStage();
		
	}
	
	private void init() {
		for (int i = 0 ; i < btn.length ; i++) {
			btn[i] = (ImageView) findViewById(btnId[i]);
			btn[i].setOnClickListener(this);
		}
		
		img = (ImageView) findViewById(R.id.view_doll_img);
		date = (TextView) findViewById(R.id.view_doll_text_date);
		
		Intent i = getIntent();
		from = i.getStringExtra("flag")==null?"":i.getStringExtra("flag");
		// Any flag other than "m" or "w" leaves the screen with no image and no data.
		if (from.equals("m")) fromHouse(i);
		else if (from.equalsIgnoreCase("w")) {
			seq = i.getStringExtra("seq");
			dt = i.getStringExtra("date");
			state = i.getIntExtra("state", NORMAL);
			filename = i.getStringExtra("filename");
			phone = i.getStringExtra("phone");
			myphone = i.getStringExtra("myphone");
			nick = i.getStringExtra("nick");
			sort = i.getIntExtra("sort", 0);
			
			// Must run before initBtn, which reads flag.Screp for web items.
			DBCheck();
		}
	}
	
	/***
	 * 나의 컨텐츠인지 공유 컨텐츠인지 구별해서 구별값을 반환하는 메소드
	 * 
	 * @return boolean
	 */
	private boolean MyContents() {
		// 나의 컨텐츠 true
		if (phone.equalsIgnoreCase(myphone)) return true;
		else return false;
	}
	
	public void openStage() {
		load = new WebImgLoad(0, getApplicationContext());
		// The date extra must hold at least 10 characters; only that date prefix is shown.
		date.setText(dt.substring(0, 10));
		if (!MyContents()) {	// 공유컨텐츠 들어오면 삭제버튼 안보이게함
			btn[1].setVisibility(View.GONE);
		}
		// A failed download yields null, which leaves the image view empty.
		img.setImageBitmap(load.getRemoteImage(filename));
	}
	
	public void fromHouse(Intent i) {
		if (i.getStringExtra("file") != null) {
			file = i.getStringExtra("file");
			img.setBackgroundDrawable(imgHandler.getDrawable(imgHandler.getFileBitmap(file)));
			date.setText(CardImageLoader.getDate(file));
		}
	}
	
	private void initBtn() {
		for (int i = 0 ; i < btn.length ; i++) {
			// For a scrapped web item the delete button keeps its layout image. The touch listener
			// below also skips it.
			if (from.equals("w") && i == 1 && flag.Screp == 1) {
				
			} else if (from.equals("w") && flag.Screp == 0) {
				btn[i].setImageResource(btnNor[i]);
			}
			
			final int target = i;
			btn[i].setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// Touch down code
					case MotionEvent.ACTION_DOWN:
						if (from.equals("w") && target == 1 && flag.Screp == 1) {
							break;
						}
						btn[target].setImageResource(btnTouch[target]);
						break;
					// Touch move/up code
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_UP:
						if (from.equals("w") && target == 1 && flag.Screp == 1) {
							break;
						}
						btn[target].setImageResource(btnNor[target]);
						break;
					}
					
					// Returning false leaves the event unconsumed, so onClick still fires after
					// the image swap.
					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		audio.startSound("e_select");
		switch (v.getId()) {
		// 공유버튼
		case R.id.view_stage_btn3:
			if (from.equals("m")) myShare();
			else if (from.equalsIgnoreCase("w")) contentShare();
			break;
			// 삭제버튼
		case R.id.view_stage_btn4:
			if (from.equals("m")) myDelete();
			else if (from.equalsIgnoreCase("w")) contentDel();
			break;
			
		default:
			initBtn();
			break;
		}
	}
	
	/***
	 * 추천기능
	 */
	private void beAdd() {
		String msg;
		// A recommendation can only be turned on, while scrap below toggles between the two
		// values.
		if (flag.Recomm == AUDITION) {
			msg = getString(R.string.madang_view_recomm_old);
		} else {
			msg = getString(R.string.madang_view_recomm_new);
			flag.SetRecomm(AUDITION);
		}
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/***
	 * 스크랩 기능
	 */
	private void screpAdd() {
		String msg;
		
		if (flag.Screp == AUDITION) {
			msg = getString(R.string.madang_view_screp_old);
			flag.SetScrep(NORMAL);
		} else {
			msg = getString(R.string.madang_view_screp_new);
			flag.SetScrep(AUDITION);
		}
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/***
	 * 공유 컨텐츠 삭제 (DB)
	 */
	private void contentDel() {
		Intent i = new Intent(getApplicationContext(), DialogDelete.class);
		i.putExtra("path", getFileName());
		i.putExtra("screen", "port");
		
		startActivityForResult(i, WEBDELETE);
	}
	
	/***
	 * 공유 컨텐츠 공유 (DB)
	 */
	private void contentShare() {
		Intent i = new Intent(getApplicationContext(), DialogShare.class);
		i.putExtra("screen", "port");
		// SHARE is 0, so the dialog receives the type as the string "0".
		i.putExtra("type", SHARE+"");
		i.putExtra("flag", "w");
		i.putExtra("nick", nick);
		i.putExtra("file", getFileName());
		startActivity(i);
	}
	
	/***
	 * 삭제를 위한 파일명만 가져오는 스트링
	 */
	private String getFileName() {
		// For ".../img/abc.png" this gives "abc", so the path is load.getPath()+"abc", the same
		// file WebImgLoad caches. load exists only after openStage.
		String name = filename.substring(filename.lastIndexOf("/")+1);
		int index = name.lastIndexOf(".");
		String dirName = name.substring(0, index);
		
		return load.getPath() + dirName;
		
	}
	
	/***
	 * 공유 기능
	 */
	private void myShare() {
		if (nwState() == null) {
			Toast.makeText(getApplicationContext(), R.string.network_msg_disconnect2, Toast.LENGTH_SHORT).show();
		} else {
			// DialogShare offers the share and the yard upload; a saved doll is d<theme>_..._<ms>.png.
			String name = new File(file).getName();
			Intent i = new Intent(getApplicationContext(), DialogShare.class);
			i.putExtra("screen", "port");
			i.putExtra("type", SHARE+"");
			i.putExtra("flag", "m");
			i.putExtra("file", file);
			// For "d3_x_123.png" the theme sent is "3".
			i.putExtra("theme", name.substring(1, name.indexOf("_")));
			startActivity(i);
		}
	}

	/***
	 * 삭제 기능
	 */
	private void myDelete() {
		Intent i = new Intent(getApplicationContext(), DialogDelete.class);
		i.putExtra("path", file);
		i.putExtra("screen", "port");
		i.putExtra("text", getString(R.string.dialog_delete));
		
		startActivityForResult(i, DELETE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled dialog changes nothing and keeps the screen open.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
		case DELETE:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case WEBDELETE:
			// 웹에서 지우기
			NetworkSend(DEL);
			
			// 스크랩 DB에서 지우기
			if (selectcount != 0) DBDelete();
			setResult(Activity.RESULT_OK);
			runEnd();
			
			break;
		}

	}
	
	/***
	 * 시퀀스, 스테이트 값을 받아서 DB의 플래그를 가져오는 메소드
	 */
	public void DBCheck() {
		mt = new makeTable(this);
		db = mt.getWritableDatabase();
		String sql = "SELECT screp, recommend " +
				 "FROM data " +
				 "WHERE seq = ? AND state = ?;";
		
		Cursor result = db.rawQuery(sql, new String[] {String.valueOf(seq), String.valueOf(state)});
		// Several matching rows leave the flags and oldRecomm from the last one.
		selectcount = result.getCount();
		if (selectcount != 0) {
			while (result.moveToNext()) {
				flag = new contentFlag(result.getInt(0), result.getInt(1));
				oldRecomm = result.getInt(1);
			}
		} else flag = new contentFlag(NORMAL, NORMAL);
		
		result.close();
	}
	
	private void DBInsert() {
		// Reopens the helper's database if it was closed, so a write after close still works.
		if (!db.isOpen()) db = mt.getWritableDatabase();
		String sql = "INSERT INTO data(seq, state, screp, recommend)" +
			     "VALUES(?,?,?,?);";
		db.execSQL(sql, new Object[] {String.valueOf(seq), String.valueOf(state),
				String.valueOf(flag.Screp), String.valueOf(flag.Recomm)});
	}
	
	private void DBUpdate() {
		if (!db.isOpen()) db = mt.getWritableDatabase();
		// Update matches seq and state like the select and insert; delete matches seq only, so it
		// takes the rows of every state for that seq.
		String sql = "UPDATE data " +
				 "SET screp=?, recommend=? " +
				 "where seq=? AND state=?;";
		db.execSQL(sql, new Object[] {String.valueOf(flag.Screp), String.valueOf(flag.Recomm), String.valueOf(seq), String.valueOf(state)});
	}
	
	private void DBDelete() {
		if (!db.isOpen()) db = mt.getWritableDatabase();
		// The delete matches on seq alone, so it removes rows for that seq in every state.
		String sql = "DELETE FROM data WHERE seq=?;";
		db.execSQL(sql, new Object[] {String.valueOf(seq)});
	}
	
	private void NetworkSend(int action) {
		int flag = NORMAL;
		
		// Example: a stored recommend of 0 that is now 1 sends flag 1. A delete always sends 2,
		// and every other case sends 0.
		if (oldRecomm == NORMAL && this.flag.Recomm == AUDITION) flag = 1;
		if (action == DEL) flag = 2;
		
		DownHtml dh = new DownHtml();
		String params = dh.AddParam("seq", seq)+"&";
		params += dh.AddParam("flag", makeString(flag));
		
		// Sends seq and the computed flag to the address from Ip().click().
		dh.DownloadHtml(new Ip().click(), params);
	}
	
	private int makeInt(String str) {
		return Integer.parseInt(str);
	}
	
	private String makeString(int num) {
		return Integer.toString(num);
	}
	
	/***
	 * 메모리 관련 클리어
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Releases the shown image when the screen is no longer visible; onRestart loads it again.
		imgHandler.imgClear(img);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (from.equalsIgnoreCase("w")) openStage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mt is created only by DBCheck, so a screen opened from the house has nothing to close.
		if (mt != null) mt.close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (from.equals("w")) {
				// Report first, then insert a new row if DBCheck found none, otherwise update the
				// existing one.
				NetworkSend(NORMAL);
				if (selectcount == 0) DBInsert();
				else DBUpdate();
				
				Log.i("d1", "@@ onKeyDown");
				runEnd();
			} else finish();
			// The back key is consumed in both cases. Other keys return false.
			return true;
		}
		
		return false;
	}
	
	private void runEnd() {
		db.close();
		mt.close();
		Intent i = getIntent();
		// Sends back the sort and state the screen was opened with, reusing the original intent.
		i.putExtra("sort", sort);
		i.putExtra("state", state);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
