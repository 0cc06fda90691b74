/*
 * Downloads a list of theme zip archives one at a time on a ServerBar thread. Each archive is
 * unpacked into root, and its files are registered in ThemeData from the theme's data.xml.
 * setPath, and then setMsg, must be called before startDownload, because the thread's constructor
 * writes to textMsg. After each item, a Runnable posted to the caller's handler moves count to the
 * next map and starts it again. The handler is sent what 0 at the end and what 2 with the next
 * theme number. While bytes arrive, it is also sent what 1 with the byte count so far.
 */
package kr.co.tk.skt.playdoll.file;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import kr.co.tk.app.view.pageloader.CardImageLoader;
import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.data.ThemeData;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.thread.BaseThread;
import kr.co.tk.skt.playdoll.util.XmlParse;

public class fileDownload {

	private final int BUF_SIZE = 1024 * 4;

	private Context c;

	private String root;

	private ArrayList<Map<String, String>> list;
	private Map<String, String> map;
	/**
	 * Index of the current list entry. After setPath it is changed only inside the Runnable posted
	 * at the end of setThemeData.
	 */
	private int count = 0;

	private String file;
	private String url;

	private ProgressBar bar,defProg;
	
	private Handler handler;
	private ServerBar thread;

	private TextView textMsg;

	private boolean cancel;

	/**
	 * Both codes are used on the inner handler h. MSG_DEF_PROG is also sent to the outer handler,
	 * with the running byte count as obj.
	 */
	private final int MSG_TEXT = 0,
	MSG_DEF_PROG = 1;
	private ThemeData themeData;
	
	public fileDownload(Context c) {
		themeData = ThemeData.getInstance(c);
	}

	public void setPath(String root, Context c, ArrayList<Map<String, String>> list, ProgressBar bar,
			Handler handler) {
		this.root = root;
		this.c = c;
		this.list = list;
		this.bar = bar;
		this.handler = handler;
		// An empty list makes get(0) throw here.
		map = list.get(count);
	}

	public void startDownload() {
		bar.setProgress(0);
		// The bar's maximum comes from themesize, while progress is set from bytes read, so both
		// are taken as counts of bytes.
		bar.setMax(Integer.parseInt(map.get("themesize").toString()));
		file = map.get("file");
		url = map.get("theme");
		// Building the thread runs ServerBar's constructor on the calling thread, which sets
		// textMsg and creates h there.
		thread = new ServerBar();
		thread.start();
	}

	private void cancelAlert() {
		AlertDialog.Builder cAlert = new AlertDialog.Builder(c);
		cAlert.setMessage("").setCancelable(false).setNegativeButton("",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private InputStream getServerStream(String url)
			throws MalformedURLException, IOException {
		URL fileUrl = new URL(url); // URL 생성
		HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
		// Http 연결을 통해 url 연결
		conn.setDoInput(true);
		conn.connect();
		return conn.getInputStream();
	}

	/**
	 * For themenum "3", entries are read from root + "theme3/" and stored under keys such as
	 * "theme3_doll". Each list is comma-separated and ends with a trailing comma.
	 */
	private void setThemeData() {
		String themeName = "theme" + map.get("themenum");
		themeData.removeThemeRes(themeName+"_doll");
		themeData.removeThemeRes(themeName+"_thumb");
		themeData.removeThemeRes(themeName+"_stage");
		fileControll fC = new fileControll();
		fC.setPath(root + themeName + "/");
		String data = fC.loadFile("data.xml");
		// A theme whose download or unpacking failed has no data.xml: it is not registered, but
		// the handler post below still sends the finish message or starts the next list item.
		if(data!=null) {
			themeData.setXmlData(themeName+"_data", data);
		
			XmlParse parse = new XmlParse(data);
			boolean isChange = parse.getDataString("change").equals("1");
			String type = parse.getDataString("type");
		
			ArrayList<ArrayList> items = parse.getDataList("list", "item");
			String pathMain=root+themeName+"/";
			StringBuilder doll = new StringBuilder();
			StringBuilder thumb = new StringBuilder();
			for(int i=0;i<items.size();i++) {
				ArrayList<Map<String, String>> listItems = items.get(i);
				for(int m=0;m<listItems.size();m++) {
					Map<String, String> item = listItems.get(m);
					String name = pathMain+"thumb/"+item.get("thumnail");
					// Type "1" registers every item. Any other type registers only items whose
					// main is "1".
					if(type.equals("1")) {
						thumb.append(name).append(",");
						themeData.setEmRes(name, item.get("em"));
						doll.append(pathMain+"doll/"+item.get("img")).append(",");
					} else {
						if(item.get("main").equals("1")) {
							thumb.append(name).append(",");
							themeData.setEmRes(name, item.get("em"));
							doll.append(pathMain+"doll/"+item.get("img")).append(",");
						}
					}

				}
			}
		
			themeData.setThemeRes(themeName+"_doll", doll.toString());
			themeData.setThemeRes(themeName+"_thumb", thumb.toString());
		
			StringBuilder stage = new StringBuilder();
			CardImageLoader cil = new CardImageLoader();
			cil.setPath(pathMain+"stage/");
			// The stage list holds every file CardImageLoader finds in the theme's stage folder.
			for (int i = 0; i < cil.length(); i++) {
				stage.append(cil.getPath()+cil.getPath(i)).append(",");
			}
			themeData.setThemeRes(themeName+"_stage", stage.toString());
			if(isChange) {
				// change.xml is read only when change is "1". If it is missing, loadFile returns
				// null, and null is what gets stored.
				data = fC.loadFile("change.xml");
				themeData.setXmlData(themeName+"_change", data);
			}
		}
		
		// Runs on the handler's thread, so count, map and the next startDownload are changed there,
		// not on the download thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				count+=1;
				if(count>=list.size() || cancel) {
					// what 0 means the whole list is done or was cancelled. what 2 carries the next
					// theme number as obj.
					handler.sendEmptyMessage(0);
					thread = null;
				} else {
					map=list.get(count);
					handler.sendMessage(Message.obtain(handler, 2, 0,0,Integer.parseInt(map.get("themenum"))));
					startDownload();
				}
				
			}
		});
				
	}
	
	public BaseThread getThread() {
		return thread;
	}
	
	public void setMsg(TextView t) {
		textMsg = t;
	}
	
	public void setDefProg(ProgressBar p) {
		defProg = p;
	}
	
	public void cancel() {
		cancel = true;
	}
	
	private class ServerBar extends BaseThread {
		/**
		 * Field initializers read root and file when the thread is built, so startDownload must set
		 * file before creating it.
		 */
		private File filename = new File(root);
		private File f;
		private float readSize;

		/**
		 * The constructor runs on the thread that called startDownload.
		 */
		public ServerBar() {
			if (!filename.exists())
				filename.mkdirs();
			readSize = 0;
			f = new File(root + file);
			
			textMsg.setText(c.getResources().getString(R.string.dialog_themedown_msg_wait1));
		}

		@Override
		public void run() {
			int num = Integer.parseInt(map.get("themenum"));
			// The archive and folder at the BaseActivity.PATH_THEME locations for this theme
			// number are cleared before downloading.
			CardImageLoader.delete(BaseActivity.PATH_THEME + num+"_theme.zip");
			CardImageLoader.deleteAll(new File(BaseActivity.PATH_THEME + "theme"+num+"/"));
			try {
				Thread.sleep(1000);
				
				// 파일을 새로 만들 수 있을 때만 다운로드
				if (f.createNewFile()) {
					FileOutputStream fos = new FileOutputStream(root + file);
					InputStream is = getServerStream(url);
					int bytes = 0;
					byte[] buffer = new byte[BUF_SIZE];
					while (true) {
						bytes = is.read(buffer, 0, BUF_SIZE);
						if (bytes == -1)
							break;
						// 스레드가 중지됨
						if (getState() == 0) {
							// Returning here skips unpacking, registration and the posted step, so
							// the list does not advance.
							return;
						}

						fos.write(buffer, 0, bytes);
						readSize += bytes;
						// readSize is a running float total, so obj carries it as a Float.
						handler.sendMessage(Message.obtain(handler, MSG_DEF_PROG, 0,0,readSize));
						bar.setProgress((int) readSize);
					}
					fos.close();
					is.close();
				}
			} catch (Exception e) {
				// A failed download leaves no zip: nothing is unpacked, and with no data.xml the
				// theme is not registered.
				f.delete();
			}
			
			// These messages go through h, so the text and the spinner are changed on h's thread
			// rather than on this one.
			h.sendMessage(Message.obtain(h, MSG_TEXT, 0, 0, c.getResources().getString(R.string.dialog_themedown_msg_wait2)));
			// Each MSG_DEF_PROG flips defProg's visibility, so this message and the one after
			// unpacking bracket the unzip step.
			h.sendEmptyMessage(MSG_DEF_PROG);
			
			UnZipFile zip = new UnZipFile();
			// unpackCard also deletes the downloaded archive.
			zip.unpackCard(root + file, root);
			h.sendEmptyMessage(MSG_DEF_PROG);
			
			h.sendMessage(Message.obtain(h, MSG_TEXT, 0, 0, c.getResources().getString(R.string.dialog_themedown_msg_wait3)));
			setThemeData();
			
			// cancel is checked here, after the download, unpacking and registration. The step
			// setThemeData posted sees it too and ends the list instead of starting the next item.
			if(cancel) {
				// After a cancel, everything registered for this theme and its files on disk are
				// removed.
				themeData.removeThemeRes("theme"+num+"_data");
				themeData.removeThemeRes("theme"+num+"_change");
				themeData.removeThemeRes("theme"+num+"_doll");
				themeData.removeThemeRes("theme"+num+"_thumb");
				themeData.removeThemeRes("theme"+num+"_stage");
				CardImageLoader.delete(BaseActivity.PATH_THEME + num+"_theme.zip");
				CardImageLoader.deleteAll(new File(BaseActivity.PATH_THEME + "theme"+num+"/"));
			}
			
			stop();
		}
		
		/**
		 * A Handler built without a Looper binds to the constructing thread's Looper, which here
		 * is the thread that called startDownload.
		 */
		private Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_TEXT:
					textMsg.setText((String)msg.obj);
					break;
				case MSG_DEF_PROG:
					if(defProg!=null) {
						int visibility = defProg.getVisibility();
						defProg.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
					}
					break;
				}
			}
		};
		
	}

}
