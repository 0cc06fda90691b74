/*
 * Panel-style dialog activity that replaces a character's face with one taken from a gallery image
 * or a new camera shot. init reads the character, body and theme from the Intent, finds the
 * matching mask in that theme's XML and stores its drawable id in res. The chosen picture goes to
 * FaceCrop.GetfacePath together with the mask bitmap, and on success the returned path is sent
 * back as the "path" extra. If it returns "error", the picture is saved as a temporary PNG, the
 * user is told, and the crop activity is started on that file; its square result goes through
 * FaceCrop.GetNotFace instead, and the temporary file is then deleted.
 */
package kr.co.tk.skt.playdoll.dialog;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import kr.co.belvetro.crop.FaceCrop;
import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.util.XmlParse;

public class DialogChangeFace extends BaseActivity implements View.OnClickListener{

	/**
	 * Request codes that onActivityResult uses to send each result to its handler.
	 */
	private static final int ALBUM = 1000;
	private static final int CAMERA = 2000;
	private static final int TRANS_CROP = 3000;
	/**
	 * File URI of the temporary PNG from saveView; it is set before cropTransmission runs and read
	 * in resultTransCrop to delete that file.
	 */
	private Uri uri;
	private ImageView left, right, icon;
	
	/**
	 * Drawable id of the mask chosen in init; it stays 0 if no list entry's body matches.
	 */
	private int res;
	private int character;
	private XmlParse parser;
 	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_changeface);
		init();
		icon = (ImageView)findViewById(R.id.dialog_changeface_icon);
		imgHandler.recycleBg(icon);
		icon.setImageDrawable(getIcon());
		
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid,
			boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Forces the panel style's attributes over the activity theme, so the dialog is drawn as a
		// floating panel.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	
	public void init(){
		left = (ImageView)findViewById(R.id.dialog_changeface_load);
		left.setOnClickListener(this);
		// Swaps the pressed and normal images. Returning false leaves the event unconsumed, so the
		// click listener still fires.
		left.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						left.setImageResource(R.drawable.icon_playdoll_popup_l_01_touch);
						break;
					case MotionEvent.ACTION_UP:
						left.setImageResource(R.drawable.icon_playdoll_popup_l_01_nor);
						break;
				}
				return false;
			}
		});
		
		right = (ImageView)findViewById(R.id.dialog_changeface_pic);
		right.setOnClickListener(this);
		right.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						right.setImageResource(R.drawable.icon_playdoll_popup_l_02_touch);
						break;
					case MotionEvent.ACTION_UP:
						right.setImageResource(R.drawable.icon_playdoll_popup_l_02_nor);
						break;
				}
				return false;
			}
		});
				
		Intent i = getIntent();
		// character is 0-based here, because the XML list is searched with num = character+1:
		// character 2 matches items whose num is "3". A missing extra gives -1, which searches for
		// num "0", and a missing theme looks up "theme-1_data".
		character = i.getIntExtra("character",-1);
		int body = i.getIntExtra("path",-1);
		int theme = i.getIntExtra("theme",-1);
		parser = new XmlParse(themeData.getXmlData("theme"+theme+"_data"));
		List<?> list = parser.getDataList("list", "item", "num", character+1+"");
		// pick the mask belonging to the body resource that was passed in
		for(int j = 0; j < list.size(); j++){
			Map<?, ?> m = (Map<?, ?>) list.get(j);
			// If several entries match the body, the last one wins.
			if(body == themeData.getData((String) m.get("body"))){
				res = themeData.getData((String) m.get("mask"));
			}
		}		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.dialog_changeface_load:
			Intent itemp = new Intent();
			itemp.setAction(Intent.ACTION_GET_CONTENT);
			itemp.setType("image/*");
			// Lets the user pick an image from any content provider; the result is handled by
			// resultAlbum.
			startActivityForResult(itemp, ALBUM);
			break;

		case R.id.dialog_changeface_pic:
			Toast.makeText(getApplicationContext(), R.string.dress_facecrop_noti, Toast.LENGTH_LONG).show();
			// No EXTRA_OUTPUT is given, so the camera returns only a small bitmap in the "data"
			// extra, which resultCamera reads.
			Intent icam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);			
			startActivityForResult(icam, CAMERA);			
			break;			
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel at any step, crop included, also ends with RESULT_OK but without a "path"
		// extra, so the result code alone does not show whether a face was set.
		if(resultCode != RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}else{
			switch(requestCode){
			case ALBUM:
				resultAlbum(data);
				break;
					
			case CAMERA:				
				resultCamera(data);
				break;
				
			case TRANS_CROP:
				resultTransCrop(data);
				break;
			}
		}
	}
	
	/**
	 * The crop activity was asked for return-data, so its 200x200 bitmap arrives in the "data"
	 * extra. If there are no extras, the dialog still finishes with RESULT_OK and no path.
	 */
	private void resultTransCrop(Intent data){
		FaceCrop fc = new FaceCrop(getApplicationContext());
		Intent i = new Intent();
		Bundle extras = data.getExtras(); 
        if (extras != null) {
            Bitmap b = extras.getParcelable("data");         
            i.putExtra("path", fc.GetNotFace(b, imgHandler.getResourceBitmap(res)));
            imgHandler.recycleBitmap(b);
        }
        // Deletes the temporary PNG that saveView wrote before cropping; both failure branches set
        // uri before cropTransmission is called.
        File f = new File(uri.getPath());
		if (f.exists()) {
			f.delete();
		}
        setResult(RESULT_OK,i);
		finish();			
	}
	
	private void resultCamera(Intent data){
		FaceCrop fc = new FaceCrop(getApplicationContext());
		Intent i = new Intent();	
		Bitmap b = (Bitmap)data.getExtras().get("data");	
				
		Log.i("d1","@ DialogChangeFace >> resultCamera >> w,h >> " + b.getWidth() + "," + b.getHeight());
		String path = fc.GetfacePath(b,imgHandler.getResourceBitmap(res));
		// GetfacePath reports failure with the literal string "error" in place of a path.
		if(!path.equals("error")){
			imgHandler.recycleBitmap(b);
			i.putExtra("path", path);
			setResult(RESULT_OK,i);
			finish();			
		}else{
			// Saves the camera picture to a file before it is recycled, so the crop activity has a
			// file to work on.
			String url = saveView((Bitmap)data.getExtras().get("data"));
			imgHandler.recycleBitmap(b);
			Toast.makeText(getApplicationContext(),R.string.dress_facecrop_fail_msg, Toast.LENGTH_SHORT).show();
			uri = Uri.fromFile(new File(url));
			cropTransmission();			
		}
	
	}	
		
	private void resultAlbum(Intent data){
		Uri imageUri = data.getData();
		String path = getRealImgPath(imageUri);
		FaceCrop fc = new FaceCrop(getApplicationContext());
		Intent i = new Intent();
		Bitmap b = null;
			
		Log.i("d1","@ resultAlbum >> " + path);		
		try{			
			// A null path or a non-positive width means the file could not be read as an image;
			// the dialog closes without setting a result.
			if(path == null || imgHandler.getBitmapWidth(path) <= 0){				
				Toast.makeText(getApplicationContext(),R.string.fileload_err, Toast.LENGTH_SHORT).show();
				finish();				
				return;
			}
			int w = imgHandler.getBitmapWidth(path);
			int h = imgHandler.getBitmapHeight(path);

			Log.i("d1","@ DialogChangeFace >> resultAlbum >> w,h >> " + w + "," + h);

			// Shrinks only when both sides exceed 800x480. For 3264x2448, widthRatio is 4.08 and
			// heightRatio 5.1, so the file is decoded at sample size 5 and then scaled to 800x480.
			// For 1200x700 the larger ratio is 1.5, which rounds to 2. A 1000x400 image skips this
			// and loads at full size.
			if(w> 800 && h > 480){
				float f;
				float widthRatio = (float) w / 800;
				float heightRatio = (float) h / 480;
				if(widthRatio > heightRatio){
					f = widthRatio;
				}else{
					f = heightRatio;
				}
				int sampleSize = Math.round(f);
				Bitmap tempb = null;
				tempb = imgHandler.decodeFile(path, sampleSize);				
				b = imgHandler.getScaleBitmap(tempb, 800, 480);
				imgHandler.recycleBitmap(tempb);
			}else{			
				b = imgHandler.getFileBitmap(path);
			}
			
		}catch(Exception e){
			Log.i("d1","@ acResult >> ALBUM >> "+e.toString());
		}
		path = fc.GetfacePath(b,imgHandler.getResourceBitmap(res));
		if(!path.equals("error")){
			imgHandler.recycleBitmap(b);
			i.putExtra("path", path);
			setResult(RESULT_OK,i);
			finish();			
		}else{
			// Reloads the file at full size instead of reusing the reduced copy, so the crop
			// screen gets the original resolution.
			b = imgHandler.getFileBitmap(getRealImgPath(imageUri));
			String url = saveView((b));
			imgHandler.recycleBitmap(b);
			Toast.makeText(DialogChangeFace.this, R.string.dress_facecrop_fail_msg,Toast.LENGTH_SHORT).show();
			uri = Uri.fromFile(new File(url));
			cropTransmission();			
		}
	}
	
	
	/**
	 * Writes the bitmap as PNG to PATH_BASE + "crop/tmp_<millis>.png", creating the folder if
	 * needed. PNG is lossless, so the quality value 80 has no effect. The path is returned even
	 * when writing failed.
	 */
	private String saveView(Bitmap b){
		File f = new File(PATH_BASE+"crop/");
		if(!f.exists()){
			f.mkdirs();
 		}
		String p = "/tmp_"+System.currentTimeMillis()+".png";
		FileOutputStream fos=null;
		
		try {
			fos = new FileOutputStream(PATH_BASE+"crop"+p);
		
			if (fos != null) {
				b.compress(Bitmap.CompressFormat.PNG, 80, fos);
				fos.close();
			}
		} catch (Exception e) {
			Log.e("d1","@ dialogchange >> saveView >> Exception: " + e.toString());
		}
		return PATH_BASE+"crop" +p;
	}
	
	
	private void cropTransmission(){		
		Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(uri, "image/*");		

		i.putExtra("outputX", 200); // crop한 결과 이미지 가로 픽셀수
		i.putExtra("outputY", 200); // crop한 결과 이미지 세로 픽셀수
		i.putExtra("aspectX", 1); // crop한 가로비율 , aspectX가 / aspectY 가로/세로 비율
		i.putExtra("aspectY", 1); // crop한 세로비율
		i.putExtra("scale", true);
		i.putExtra("return-data", true); // return data 를 bitmap으로 받겠다는 것.

		// The cropped result comes back to onActivityResult under TRANS_CROP.
		startActivityForResult(i, TRANS_CROP);
	}
	
}
