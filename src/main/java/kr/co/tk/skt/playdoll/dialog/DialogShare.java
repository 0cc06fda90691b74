/*
 * Shows a panel-styled activity that shares a saved doll, stage or play image through the system
 * share chooser, or uploads it to the madang server with a progress display. uploadMadang starts
 * an UploadThread, which checks the file with the server, uploads the files and a half-size
 * thumbnail, then posts the metadata. It reports each step to the UI-thread handler as messages,
 * and the handler updates the progress views, shows a result toast and finishes on MSG_END. The
 * handler and thread both read and write thread, dialog, upload, downHtml, thumb and diff. The
 * intent extras "screen", "type", "flag" and "file" are read as present, and "type" must parse as
 * an integer.
 */
package kr.co.tk.skt.playdoll.dialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import kr.co.tk.app.view.pageloader.CardImageLoader;
import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.file.fileUpload;
import kr.co.tk.skt.playdoll.save.DollSave;
import kr.co.tk.skt.playdoll.thread.BaseThread;
import kr.co.tk.skt.playdoll.util.CanvasSave;
import kr.co.tk.skt.playdoll.util.DownHtml;
import kr.co.tk.skt.playdoll.util.JsonParser;

/**
 * Type "2" uploads as soon as the activity is created. Types "0" and "1" wait for the user to tap
 * the share row or the madang row.
 */
public class DialogShare extends BaseActivity {

	private RelativeLayout layoutShare, layoutMadang;
	private ImageView	share, madang, icon;
	
	/**
	 * Flipped on each tap of the matching row; a tap that sets the flag starts that row's action.
	 */
	private boolean madangChecked = false, shareChecked = false;
	/**
	 * MSG_END carries one of the MSG_END_* result codes as an Integer in obj, which msgEndCheckObj
	 * switches on to pick the toast.
	 */
	private final int MSG_END = 0;
	private final int MSG_END_SUCCESS = 100;
	private final int MSG_END_FAIL = 200;
	private final int MSG_END_CANCEL = 300;
	private final int MSG_END_DISCONNECT = 400;
	/**
	 * MSG_UPLOAD carries the total byte count as a Long in obj, and MSG_PROG carries the bytes
	 * sent so far as an Integer.
	 */
	private final int MSG_UPLOAD = 1;
	private final int MSG_PROG = 2;
	private final int MSG_UPLOAD_SUCCESS = 3;
	
	private final int MSG_UPLOAD_START = 4;
	
	private final int MSG_DEF_PROG = 5;
	
	private ProgressDialog dialog;
	private UploadThread thread;
	private Handler handler;
	
	/**
	 * Set by the upload thread in inputData; while it is connected, the back key does not cancel
	 * the upload.
	 */
	private DownHtml downHtml;
	
	/**
	 * Base name of the thumbnail source without directory or extension. The thumbnail is saved as
	 * PATH_BASE + "t_" + thumb + ".fg", and onDestroy deletes that file.
	 */
	private String thumb;
	
	private fileUpload upload;
	
	private String shareFile;
	/**
	 * Holds the start time from uploadMadang, then msgEnd replaces it with the elapsed
	 * milliseconds.
	 */
	private long uploadTime;
	
	/**
	 * Start time set in UploadThread.start, later turned into the delay before MSG_END is
	 * delivered.
	 */
	private long diff;
	
	/**
	 * Request code for the DollSave activity started by onClickShare.
	 */
	private final static int SAVE = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// "port" gives portrait; any other value gives landscape.
		if( getIntent().getStringExtra("screen").equals("port") )
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		else
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		
		setContentView(R.layout.dialog_share);
		
		// For type "2", init already starts the upload thread. That thread first sleeps 100 ms and
		// asks the server, so its first handler use comes after initHandler has run.
		init();
		initHandler();
		
		icon = (ImageView)findViewById(R.id.dialog_share_icon);
		icon.setImageDrawable(getIcon());
	}
	
	@Override
	protected void onDestroy() {
		// Deletes the thumbnail made by fileUpload, found by the same "t_" + thumb + ".fg" name.
		if( thumb != null ) {
			File f = new File(PATH_BASE+"t_"+thumb+".fg");
			CardImageLoader.deleteAll( f );
		}
		
		if( thread != null ) {
			thread.stop();
			thread = null;
		}
		
		Intent i = getIntent();
		// A type "2" share with flag "m" also deletes the file named by "file2".
		if( i.getStringExtra("type").equals("2") && 
			i.getStringExtra("flag").equals("m") ) {
			File f = new File( i.getStringExtra("file2") );
			CardImageLoader.deleteAll(f);
		}
		
		if( dialog != null ) {
			dialog.dismiss();
			dialog = null;
		}
		
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Applies the panel style on top of every theme applied, so the activity looks like a
		// dialog.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, and other keys fall through to default handling. It
		// finishes at once when no upload is running. Otherwise it cancels the file upload and
		// posts MSG_END with MSG_END_CANCEL, unless the metadata request is connected.
		boolean flag = false;
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			Log.i("d1", "@ Dialog >> share >> back");
			if( thread == null || !thread.isAlive() )
				finish();
			
			if( downHtml != null && downHtml.isConnect() )
				;
			else {
				if( upload != null ) {
					upload.cancel( true );
					
					Message msg = Message.obtain(handler, MSG_END,
							0, 0, MSG_END_CANCEL);
					
					
					handler.sendMessage( msg );
				}
			}
			flag = true;
		}
		
		return flag;
	}


	private void initHandler() {
		// Created in onCreate on the main thread, so handleMessage and every view change below run
		// there. The field initializers look views up after setContentView has run.
		this.handler = new Handler() {
			TextView textMsg = (TextView)findViewById(R.id.dialog_upload_text_msg_wait);
			TextView progSize = (TextView)findViewById(R.id.dialog_upload_text_down_prog);
			TextView maxSize = (TextView)findViewById(R.id.dialog_upload_text_down_max);
			ProgressBar progBar = (ProgressBar)findViewById(R.id.dialog_upload_prog);

			public void handleMessage(Message msg) {
				switch( msg.what ) {
				case MSG_END:
					msgEnd(msg);
					break;
					
				case MSG_UPLOAD:
					msgUpload(msg);
					break;

				case MSG_PROG:
					msgProg(msg);
					break;
					
				case MSG_UPLOAD_SUCCESS:
					msgUploadSuccess();
					break;
					
					
				case MSG_UPLOAD_START:
					msgUploadStart();
					break;
					
				case MSG_DEF_PROG:
					msgDefProg();
				}
			}
			
			private void msgDefProg() {
				// Sent once before the files go out and once after the metadata post, so the
				// indeterminate bar shows during that span and hides after.
				ProgressBar bar = (ProgressBar)findViewById(R.id.dialog_share_def_prog) ;
				int v = bar.getVisibility();
				bar.setVisibility( v == View.GONE ? View.VISIBLE : View.GONE );
			}
			
			private void msgUploadStart() {
				Toast.makeText(getApplicationContext(), R.string.madang_upload_start, 
						Toast.LENGTH_SHORT).show();
			}
			
			private void msgUploadSuccess() {
				// Fills the bar once every file, thumbnail included, has been sent.
				progBar.setProgress( progBar.getMax() );
				
				textMsg.setText( getResources().getString(R.string.dialog_upload_msg2) );
			}
			
			private void msgProg(Message msg) {
				textMsg.setText( getResources().getString(R.string.dialog_upload_msg1) );
				int size = (Integer)msg.obj;
				
				// Shows kilobytes by integer division, so 150000 bytes shows as 146.
				progSize.setText( (size/1024)+"" );
				progBar.setProgress( size );
			}
			
			private void msgUpload(Message msg) {
				// Swaps the waiting ProgressDialog for the inline upload layout. The parent
				// layout, hidden by init for type "2", is shown again here.
				dialog.dismiss();
				
				RelativeLayout layoutParent = (RelativeLayout)findViewById(R.id.dialog_share_layout_parent);
				layoutParent.setVisibility( View.VISIBLE );
				
				RelativeLayout layoutUpload = (RelativeLayout)findViewById(R.id.dialog_upload_layout);
				RelativeLayout layoutList = (RelativeLayout)findViewById(R.id.dialog_share_layout_list);
				
				layoutUpload.setVisibility( View.VISIBLE );
				layoutList.setVisibility( View.INVISIBLE );
				
				TextView title = (TextView)findViewById(R.id.dialog_upload_text_title);
				String s = title.getText().toString();
				// The title's "WIFI" text is replaced with the current network name from nwState.
				title.setText( s.replace("WIFI", nwState()) );
				
				long length = (Long)msg.obj;
				
				// The bar counts bytes, so MSG_PROG values can be set on it directly. For example,
				// 2,500,000 bytes gives a label of "KB / 2441KB".
				progBar.setMax( (int)length );
				
				maxSize.setText( "KB / "+(length/1024)+"KB" );
			}
			
			private void msgEnd(Message msg) {
				// BaseThread.isAlive() reports the started state, which lasts after run() returns
				// until stop(), so a delayed result still arrives. The dialog null check makes
				// only the first MSG_END finish the activity, so a later cancel does nothing.
				if( thread != null && !thread.isAlive() ) ;
				else {
					if( dialog != null ) {
						
						// Elapsed time from uploadMadang until the result arrives, logged only.
						uploadTime = System.currentTimeMillis() - uploadTime;
						Log.i("d1", "@ uploadTime >> "+uploadTime);
						
						msgEndCheckObj(msg);
						dialog.dismiss();
						dialog = null;
						
						thread.stop();
						thread = null;
						
						finish();
					}
				}
			}

			private void msgEndCheckObj(Message msg) {
				// Cancel and success post the layout restore below. Fail and disconnect return
				// after their toast without it.
				switch( (Integer)msg.obj ) {
				case MSG_END_CANCEL:
					Toast.makeText(getApplicationContext(), 
							R.string.madang_upload_cancel, Toast.LENGTH_SHORT).show();
					break;
					
				case MSG_END_SUCCESS:
					Toast.makeText(getApplicationContext(), 
							R.string.madang_upload_success, Toast.LENGTH_SHORT).show();
					break;
					
				case MSG_END_FAIL:
					Toast.makeText(getApplicationContext(), 
							R.string.madang_upload_fail, Toast.LENGTH_SHORT).show();
						return;
						
				case MSG_END_DISCONNECT:
					Toast.makeText(getApplicationContext(), 
							R.string.network_msg_disconnect4, Toast.LENGTH_SHORT).show();
						return;
				}
				
				// Puts the share list back in place of the upload layout. Being posted, it runs on
				// a later pass of the main looper.
				handler.post(new Runnable() {
					public void run() {
						RelativeLayout layoutUpload = (RelativeLayout)findViewById(R.id.dialog_upload_layout);
						RelativeLayout layoutList = (RelativeLayout)findViewById(R.id.dialog_share_layout_list);
						
						layoutUpload.setVisibility( View.GONE );
						layoutList.setVisibility( View.VISIBLE );
					}
				});
			}
		};
	}

	public void init() {
		madang = (ImageView)findViewById(R.id.dialog_share_madang_check);
		layoutMadang = (RelativeLayout)findViewById(R.id.dialog_share_madang_layout_check);
		// Each row plays the select sound before toggling.
		layoutMadang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audio.startSound("e_select");
				onClickMadangCheck();
			}
		});

		share = (ImageView)findViewById(R.id.dialog_share_share_check);
		layoutShare = (RelativeLayout)findViewById(R.id.dialog_share_share_layout_check);
		layoutShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audio.startSound("e_select");
				onClickShare();
			}
		});
		
		ImageView divider = (ImageView)findViewById(R.id.dialog_share_divider);
		
		Intent i = getIntent();
		
		ImageView v = (ImageView)findViewById(R.id.dialog_share_share_img);
		TextView t = (TextView)findViewById(R.id.dialog_share_share_text_share2);
		// Types "0" and "1" only set up the rows. Type "2" uploads at once and hides the parent
		// layout, the share row and the divider.
		switch( Integer.parseInt(i.getStringExtra("type")) ) {
		case 0:
			break;
			
		case 1:
			break;
			
		case 2:
			uploadMadang();
			RelativeLayout l = (RelativeLayout)findViewById(R.id.dialog_share_layout_parent);
			l.setVisibility( View.GONE );
			layoutShare.setVisibility( View.GONE );
			divider.setVisibility( View.GONE );
			break;
		}
		
		// Flag "w" hides the madang upload row, leaving only sharing.
		if( i.getStringExtra("flag").equals("w") ) {
			layoutMadang.setVisibility( View.GONE );
			divider.setVisibility( View.GONE );
		}
	}
	
	private void onClickShare() {
		shareChecked = !shareChecked;
		// The image is reset to the normal check first, then switched to the released check when
		// the tap turned sharing on.
		share.setImageResource( R.drawable.btn_playdoll_check_nor );
		
		if( shareChecked ) {
			share.setImageResource( R.drawable.btn_playdoll_check_release );
			
			Intent i = getIntent();
			String flag = i.getStringExtra("flag");
			
			// For a type "2" play, the caller gets RESULT_OK and does the sharing itself.
			if( i.getStringExtra("type").equals("2") ) {
				setResult( RESULT_OK );
				finish();
			}
			else {
				String file = i.getStringExtra("file");
				Class<?> cls = null;
				
				int type = Integer.parseInt(i.getStringExtra("type"));
				switch( type ) {
				case 0:
				case 1:
					// DollSave gets the source file with share=true, and its result comes back
					// through onActivityResult.
					cls = DollSave.class;
					break;
				}
				
				Intent intent = new Intent(getApplicationContext(), cls);
				intent.putExtra("file", file);
				intent.putExtra("share", true);
				
				startActivityForResult(intent, SAVE);
			}
		}
	}
	
	private void onClickMadangCheck() {
		madangChecked = !madangChecked;
		madang.setImageResource( R.drawable.btn_playdoll_check_nor );
		
		if( madangChecked ) {
			madang.setImageResource( R.drawable.btn_playdoll_check_release );
			// Each tap that turns the check on starts a new upload; turning it off only changes
			// the image.
			uploadMadang();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Runs on any RESULT_OK whatever the request code. data's "file" extra names the image to
		// attach.
		if( resultCode == RESULT_OK ) {
			shareFile = data.getStringExtra("file");
			
			Intent i = getIntent();
			String name=null;
			switch( Integer.parseInt(i.getStringExtra("type")) ) {
			case 0:
				name = "인형";
				break;
				
			case 1:
				name = "무대";
				break;
				
			case 2:
				name = "인형극";
				if( getLanguage().equals("한국어") ) 
					Toast.makeText(getApplicationContext(), R.string.share_youtube, 
							Toast.LENGTH_SHORT).show();
				break;
			}

			String nick;
			if( i.getStringExtra("nick") == null )
				nick = GetString("nick");
			else
				nick = i.getStringExtra("nick");
			
			// "무대" ends in a vowel, so it takes the "에요" ending; the other names take "이에요". A
			// nick passed in the intent wins over the stored "nick" value.
			String msg = nick+"님이 꼬지쪼물 인형놀이에서 만든 "+name+(name.equals("무대") ? "에요^^" : "이에요^^");
			
			// Flag "m" replaces the nickname message with a first-person one.
			if( i.getStringExtra("flag").equals("m") )
				msg = "[꼬지쪼물 인형놀이]앱에서 제가 만든 "+name+(name.equals("무대") ? "에요^^" : "이에요^^");
			
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(android.content.Intent.EXTRA_TITLE, msg);
			share.putExtra(android.content.Intent.EXTRA_TEXT, msg);
			share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile( new File(shareFile)) );
			
			// Sends the message as title and text with the image stream, then finishes once the
			// chooser is launched.
			startActivity(Intent.createChooser(share, "picture"));
			
			finish();
		}
	}
	
	private void uploadMadang() {
		// A null nwState means no network. The toast is chosen by type, and the activity finishes
		// without uploading.
		if( nwState() == null ) {
			int msg1 = 0;
			switch( Integer.parseInt( getIntent().getStringExtra("type") ) ) {
			case 0:
				msg1 = R.string.madang_upload_disconnect_doll;
				break;
				
			case 1:
				msg1 = R.string.madang_upload_disconnect_stage;
				break;
				
			case 2:
				msg1 = R.string.madang_upload_disconnect_play;
				break;
			}
			
			Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT).show();
			finish();
		}
		else {
			dialog = new ProgressDialog(this);
			dialog.setMessage( getResources().getString(R.string.wait_msg) );
			// Not cancelable, so the back key reaches onKeyDown while the thread runs.
			dialog.setCancelable( false );
			dialog.show();
			
			uploadTime = System.currentTimeMillis();
			
			thread = new UploadThread();
			thread.start();
		}
	}
	
	/**
	 * run calls fileCheck, then fileUpload, then inputData. Each ends by posting MSG_END with a
	 * result code, or MSG_UPLOAD_SUCCESS before inputData.
	 */
	private class UploadThread extends BaseThread {
		private Intent i;
		
		private String phone;
		private String file, type;
		
		public UploadThread() {
			// The phone identifier is the phone number (or, with none, the Android ID and serial)
			// joined to the SIM country code by "_".
			phone = telMgr.getPhoneNumber()+"_"+telMgr.getSimCountryIso();
		}
		
		@Override
		public synchronized void start() {
			super.start();
			// The start time is taken here so every result delay counts from thread start.
			diff = System.currentTimeMillis();
		}

		public void run() {
			
			try {
				Thread.sleep(100);
			}
			catch( Exception e ) {}
			
			String s = fileCheck();
			
			// "f" means the server refused the file. The delay keeps the wait at least 1500 ms: a
			// check that took 400 ms delays MSG_END by 1100 ms, and one over 1500 ms by 10 ms.
			if( s.equals("f") ) {
				diff = System.currentTimeMillis() - diff;
				diff = (diff < 1500) ? 1500 - diff : 10;
				
				Message msg = Message.obtain(handler, MSG_END,
						0, 0, MSG_END_FAIL);
				handler.sendMessageDelayed(msg, diff);
			}
			else if( s.equals("disconnect") ) {
				diff = System.currentTimeMillis() - diff;
				diff = (diff < 1500) ? 1500 - diff : 10;
				
				Message msg = Message.obtain(handler, MSG_END,
						0, 0, MSG_END_DISCONNECT);
				handler.sendMessageDelayed(msg, diff);
			}
			else {
				// Reached only on "t": shows the start toast and the indeterminate bar.
				handler.sendEmptyMessage( MSG_UPLOAD_START );
				handler.sendEmptyMessage( MSG_DEF_PROG );
				
				// 파일 업로드
				fileUpload();
				
				// END
				if( upload.isCancel() )
					handler.sendEmptyMessage( MSG_END );
				else {
					inputData();
					handler.sendEmptyMessage( MSG_DEF_PROG );
				}
			}
		}

		/**
		 * Sends the metadata as form parameters: phone, type, the "theme" extra, ck=1, the file
		 * base name and the thumbnail name. For type "2", file already holds file2 from
		 * fileUpload.
		 */
		private void inputData() {
			Log.i("d1", "@ upload >> thumb >> "+thumb);
			
			String code = i.getStringExtra("theme");

			downHtml = new DownHtml();
			String param = downHtml.AddParam("phone", phone)+"&";
			param += downHtml.AddParam("type", type)+"&";
			param += downHtml.AddParam("theme", code)+"&";
			param += downHtml.AddParam("ck", "1")+"&";
			param += downHtml.AddParam("file", file.substring(file.lastIndexOf("/")+1))+"&";
			param += downHtml.AddParam("thumb", "t_"+thumb+".fg");
			
			// Appends ",<file1 base name>" to the thumb value, so "t_p1.fg" becomes
			// "t_p1.fg,p1.png" before the title parameter.
			if( type.equals("2") ) {
				file = i.getStringExtra("file1");
				Log.i("d1", "@@ thumb >> "+file.substring(file.lastIndexOf("/")+1) );
				param += "," + file.substring(file.lastIndexOf("/")+1)+"&";
				param += downHtml.AddParam("title", i.getStringExtra("title"));
			}
			
			if( downHtml.DownloadHtml(ip.fileUpload(), param) == null ) {
				diff = System.currentTimeMillis() - diff;
				diff = (diff < 1500) ? 1500 - diff : 10;
				
				Message msg = Message.obtain(handler, MSG_END,
						0, 0, MSG_END_DISCONNECT);
				handler.sendMessageDelayed(msg, diff);
			}
			else {
				diff = System.currentTimeMillis() - diff;
				// Success waits at least 2500 ms from thread start; finishing at 1800 ms gives a
				// 700 ms delay.
				diff = (diff < 2500) ? 2500 - diff : 10;
				
				Message msg = Message.obtain(handler, MSG_END,
						0, 0, MSG_END_SUCCESS);
				handler.sendMessageDelayed(msg, diff);
			}
		}

		private void fileUpload() {
			i = getIntent();
			
			file = i.getStringExtra("file");
			type = i.getStringExtra("type");
			
			// The thumbnail comes from file1 for type "2", otherwise from file. It is saved at
			// half width and height.
			thumb = type.equals("2") ? i.getStringExtra("file1") : file;
			String f = thumb;
			
			CanvasSave s = new CanvasSave(getApplicationContext(), PATH_BASE);
			Bitmap src = imgHandler.getFileBitmap(thumb);
			Bitmap b = imgHandler.getScaleBitmap(src, src.getWidth() / 2, src.getHeight() / 2);
			
			// Strips directory and extension, so "/x/doll01.png" gives "doll01" and a saved
			// thumbnail named "t_doll01.fg".
			thumb = thumb.substring(thumb.lastIndexOf("/")+1);
			thumb = thumb.substring(0, thumb.lastIndexOf("."));
			
			imgHandler.recycleBitmap(src);
			
			s.saveView(b, "t_"+thumb, ".fg");
			imgHandler.recycleBitmap(b);
			
			// The total counts the thumbnail source, the saved thumbnail and, for type "2", file2.
			// These are the same files sent below, so progress can reach the max.
			long length = new File(f).length() + new File(s.getFile()).length();
			length += type.equals("2") ? new File(i.getStringExtra("file2")).length() : 0;
			
			
			handler.sendMessage( 
				Message.obtain(handler, MSG_UPLOAD, 0, 0, length) );

			try {
				Thread.sleep(50);
			}
			catch( Exception e ) {}
			
			upload = new fileUpload();
			upload.setHandler(handler);
			
			
			// Every file goes to the same URL, with type and phone in the query string.
			String url = ip.fileUpload()+
					"?type="+type+"&phone="+phone;

			// Type "2" sends file1 first; a failure cancels, reports MSG_END_CANCEL and skips the
			// rest. file2 then goes through the shared step below.
			if( type.equals("2") ) {
				file = i.getStringExtra("file1");
				if( !upload.HttpFileUpload(url, file) ) {
					upload.cancel( true );
					handler.sendMessage(
						Message.obtain(handler, MSG_END, 0, 0, MSG_END_CANCEL) );
					
					return ;
				}
				
				file = i.getStringExtra("file2");
			}
			
			
			if( !upload.HttpFileUpload(url, file) )  {
				upload.cancel( true );
				handler.sendMessage( 
					Message.obtain(handler, MSG_END, 0, 0, MSG_END_CANCEL) );
			}
			else {
				// Shadows the field so the thumbnail path does not change the file name inputData
				// reports. The thumbnail is sent last.
				String file = s.getFile();
				
				// THUMB
				if( !upload.HttpFileUpload(url, file) ) {
					upload.cancel( true );
					handler.sendMessage( Message.obtain(handler, MSG_END, 0, 0, MSG_END_CANCEL) );
				}
				else 
					handler.sendEmptyMessage( MSG_UPLOAD_SUCCESS );
			}
		}

		/**
		 * Asks the server about the main file's base name and phone: file2 for type "2", otherwise
		 * file. A null response gives "disconnect"; a JSON "success" of 0 gives "t", and any other
		 * number gives "f".
		 */
		private String fileCheck() {
			Intent i = getIntent();
			
			String file;

			if( i.getStringExtra("type").equals("2") )
				file = i.getStringExtra("file2");
			else
				file = i.getStringExtra("file");
			
			DownHtml html = new DownHtml();
			String param = html.AddParam("file", file.substring(file.lastIndexOf("/")+1))+"&";
			param += html.AddParam("phone", phone);
			
			String data = html.DownloadHtml(ip.fileCheck(), param);
			
			String flag;
			if( data == null )
				flag = "disconnect";
			else {
				JsonParser json = new JsonParser(data);
				Log.i("d1", "@ fileCheck >> "+Integer.parseInt( json.GetJsonString("success") ));
				flag = Integer.parseInt( json.GetJsonString("success") ) == 0 ? "t" : "f";
			}
			
			return flag;
		}
	}	
}
