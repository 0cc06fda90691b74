/*
 * Renders an ImageView into a bitmap of a set size and writes it as a PNG under PATH_BASE +
 * "crop". It then frees that bitmap and the view's drawables. Callers set the size, call saveView,
 * then read the written path with getFile.
 */
package kr.co.belvetro.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.tk.skt.playdoll.activity.BaseActivity;

public class CanvasSaveFace {
	
	private ImageView v;
	private int W;
	private int H;
	private String filename;
	private File f;
	private String mSdCardPath = BaseActivity.PATH_BASE + "crop";
	
	public CanvasSaveFace(ImageView v) {
		// Before layout a view's width and height are 0, and createBitmap rejects a size of 0, so
		// a view that is not laid out needs SetWH before saveView.
		W = v.getWidth();
		H = v.getHeight(); 
		this.v = v;
	}
	
	public void SetWH(int width, int height){
		W = width;
		H = height;
	}
	
	public void saveView(String path) {
		Bitmap b = Bitmap.createBitmap( W, H, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// draw runs the view's own onDraw onto the bitmap, and anything painted beyond W by H is
		// clipped.
		v.draw(c);
		try {
			String savePath = mSdCardPath + File.separator + path;
			// Each save gets a new name from the current time in milliseconds. For example, path
			// "temp" gives PATH_BASE + "crop/temp/<millis>.fg". filename is set before the write,
			// so getFile returns this path even when the write throws.
			filename = savePath + File.separator +System.currentTimeMillis()+ ".fg";
			f = new File(savePath);
						
			if (!f.exists())
				f.mkdirs();
			
			FileOutputStream fos = new FileOutputStream(filename);
			if (fos != null) {
				try {
					b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
		            fos.close(); 
				}
			}	   
		} catch (Exception e) { 
			Log.e("d1", "Exception: " + e.toString());
		}
		recycleBitmap(b);
		// A view with no image drawable, such as one that paints only in onDraw, is left
		// untouched.
		imgClear(v); // Delete CanvasFace Data
	}
	
	public String getFile(){
		return filename;
	}
	
	private void recycleBitmap(Bitmap b){
		if(b != null){
			b.recycle(); 
		}
	}
	
	   /* CallBackReference(view) Null*/
    public void imgClear(ImageView iv){
    	if(iv != null && iv.getDrawable() != null){
    		setCallBackNull(iv);
    		recycleImg(iv);
    		recycleBg(iv);
    	     iv.destroyDrawingCache();
    	     iv.setImageDrawable(null);
    	     iv.getResources().flushLayoutCache();
    	     if(iv.getBackground() != null){
    	    	 iv.setBackgroundDrawable(null);
    	     }
    	}
    	
    }
    public void recycleImg(ImageView iv){
    	if( iv != null && iv.getDrawable() != null){
    		Bitmap b = getBitmap(iv);
        	b.recycle();
    	}
    }
	public void setCallBackNull(ImageView iv){
		if(iv != null){
			if(iv.getDrawable() != null){
				iv.getDrawable().setCallback(null);
			}
			if(iv.getBackground() != null){
				iv.getBackground().setCallback(null);
			}
		}
	}
	public Bitmap getBitmap(ImageView iv){
		// Throws ClassCastException when the drawable is not a BitmapDrawable; recycleImg and
		// imgClear reach this for any image drawable.
		return ((BitmapDrawable)iv.getDrawable()).getBitmap();
	}
	public void recycleBg(ImageView iv){
		if( iv != null && iv.getBackground() != null){
			Bitmap b = getBitmapBg(iv);
        	b.recycle();
    	}
	}
	public Bitmap getBitmapBg(ImageView iv){
		return iv.getBackground() == null ? null : ((BitmapDrawable)iv.getBackground()).getBitmap();
	}
}
