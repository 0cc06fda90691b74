/*
 * Each GetfacePath overload builds a FaceDetecting on the background, loads the crop shape into
 * the shared field bm, and hands off to saveFace. saveFace composes the detected face with the
 * crop in a SampleView. GetNotFace skips detection and composes the background itself.
 * CanvasSaveFace then draws the view at the crop's size into a PNG, and both bitmaps are recycled.
 * After the call, callers cannot use a bitmap they passed in as crop, or as GetNotFace's
 * background.
 */
package kr.co.belvetro.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kr.co.belvetro.facedetect.FaceDetecting;

/**
 * Masks a face image with a crop shape. The face is scaled to the crop's size and kept only where
 * the crop is opaque, then saved under "temp". Returns the saved file's name, or "error" when no
 * face is found or the crop cannot be read.
 */
public class FaceCrop {
	
	private Context c;
	private SampleView sv;
	private Bitmap bm;
	
	public FaceCrop(Context c){
		this.c = c;
	}
	
	public String GetfacePath(String bg, int crop) {
		
		FaceDetecting fd = new FaceDetecting(bg);
		// The cast assumes crop names a bitmap drawable; any other drawable type throws
		// ClassCastException.
		BitmapDrawable d = (BitmapDrawable) c.getResources().getDrawable(crop);
		// A copy: bm is recycled after saving, and the resources keep their own bitmap cached.
		bm = d.getBitmap().copy(d.getBitmap().getConfig(), false);
		
		return saveFace(fd);
	}
	
    public String GetfacePath(String bg, String crop){
    	
    	FaceDetecting fd = new FaceDetecting(bg);
    	InputStream is = null;
		try {
			is = new FileInputStream(crop);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A null drawable leaves bm null, which saveFace turns into "error".
		BitmapDrawable d = (BitmapDrawable) BitmapDrawable.createFromStream(is, "src");		
		try { if (is != null) is.close(); } catch (IOException e) { }
    	bm = (d == null) ? null : d.getBitmap();
    	
    	return saveFace(fd);
    }
	
	public String GetfacePath(Bitmap bg, String crop){
		
		FaceDetecting fd = new FaceDetecting(bg);
		
		// The previous crop is recycled before bm is replaced. If the file cannot be read, bm
		// becomes null and saveFace returns "error".
		recycleBitmap(bm); // recycle
		bm = getFileBitmap(crop);
		
		return  saveFace(fd);
	}
	
	public String GetfacePath(Bitmap bg, Bitmap crop){
		
		FaceDetecting fd = new FaceDetecting(bg);
		
		recycleBitmap(bm); // recycle
		bm = crop;
		
		return  saveFace(fd);
	}
	
	public String GetNotFace(Bitmap bg, String crop){
		
		recycleBitmap(bm); // recycle
		bm = getFileBitmap(crop);
		if(bm == null) return "error";
		
		sv = new SampleView(c);
		sv.SetBitmap(bg,bm);
		
		CanvasSaveFace cs = new CanvasSaveFace(sv);
		// The output takes the crop's size, and bg is scaled to that size inside SetBitmap.
		cs.SetWH(bm.getWidth(),bm.getHeight());
		cs.saveView("temp");
		
		recycleBitmap(bg); // recycle
		recycleBitmap(bm); // recycle
		
		return cs.getFile();
	}
	
	public String GetNotFace(Bitmap bg, Bitmap crop){
		
		recycleBitmap(bm); // recycle
		bm = crop;
		
		sv = new SampleView(c);
		sv.SetBitmap(bg,bm);
		
		CanvasSaveFace cs = new CanvasSaveFace(sv);
		cs.SetWH(bm.getWidth(),bm.getHeight());
		cs.saveView("temp");
		
		recycleBitmap(bg); // recycle
		recycleBitmap(bm); // recycle
		
		return cs.getFile();
	}
	
	private void recycleBitmap(Bitmap b){
		if(b != null){
			b.recycle(); 
		}
	}
	
	private String saveFace(FaceDetecting fd){
		
		// Checked first, so GetFace is not called when the crop is missing.
		if(bm == null) return "error"; // the crop could not be read
		Bitmap b = fd.GetFace();
		if(b == null) {
			recycleBitmap(bm); // recycle
			return "error"; 
		}
		
		sv = new SampleView(c);
		sv.SetBitmap(b,bm);
		
		CanvasSaveFace cs = new CanvasSaveFace(sv);
		cs.SetWH(bm.getWidth(),bm.getHeight());
		// Renders the composite at crop size into PATH_BASE + "crop/temp". The name returned comes
		// from CanvasSaveFace, which sets it before writing.
		cs.saveView("temp");
		
		recycleBitmap(b); // recycle
		recycleBitmap(bm); // recycle
		
		return cs.getFile();
	}
	
	protected Bitmap getFileBitmap(String p){
		File f = new File(p);
        Uri u = Uri.fromFile(f);
        
		Bitmap b = null;
		try {
			b = MediaStore.Images.Media.getBitmap(c.getContentResolver(), u);
		} catch (Exception e) {
			Log.e("d1", "@@ getFileBitmap >> Exception");
		}		
		return b;
	}
	
	public static class SampleView extends ImageView {
		
		private Bitmap  mDstB;
		public Bitmap mSrcB;
		private static final Xfermode sModes = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN ); //SRC_IN
		
	    public SampleView(Context context) {
	        super(context);
	    }
	    
	    public void SetBitmap(Bitmap face, Bitmap crop){
	    	// Scales the face to exactly the crop's width and height with no filtering, so the
	    	// aspect ratio is not kept: a 300x400 face on a 200x200 crop is squeezed to 200x200.
	    	mSrcB = Bitmap.createScaledBitmap(face, crop.getWidth(), crop.getHeight(), false);
	    	mDstB = crop;
	    }
	    
	    @Override
	    protected void onDraw(Canvas canvas) {
			
	    	Log.d("d1","@@ onDraw >> start");
	        Paint labelP = new Paint(Paint.ANTI_ALIAS_FLAG);
	        labelP.setTextAlign(Paint.Align.CENTER);
	        Paint paint = new Paint();
	        paint.setFilterBitmap(true);
	        // Multiplies each channel by 1 and adds 0x20, so every RGB channel rises by 32 and is
	        // clamped at 255. The paint keeps this filter for both draws, so the face is lightened
	        // too: (100,150,200) becomes (132,182,232).
	        paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00202020));
	        
	        canvas.drawBitmap(mDstB, 0, 0, paint);
	        paint.setXfermode(sModes);
	        // SRC_IN keeps the face's color scaled by the crop's alpha and drops the crop's own
	        // color. Where the crop is transparent the result is transparent, and where it is half
	        // transparent the face shows at half alpha.
	        canvas.drawBitmap(mSrcB, 0, 0, paint);
	        canvas.save();
	    }
	    
	   
	    
	    private BitmapDrawable BitmapResizePrc(Bitmap Src, int newHeight, int newWidth){

			int width = Src.getWidth();
			int height = Src.getHeight();
			
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createBitmap(Src, 0, 0, width, height, matrix, true);

			resizedBitmap.getWidth();
			resizedBitmap.getHeight();

			return new BitmapDrawable(resizedBitmap);
		}
	}
}
