/*
 * Loads or receives a photo bitmap, runs FaceDetectManager face detection on its pixels and
 * returns a cropped bitmap of a detected face. The path constructor shrinks the image before
 * storing it, and the Bitmap constructor stores its argument as is. GetFace copies the stored
 * bitmap's pixels, recycles the bitmap, and from then on works only from the pixel array.
 */
package kr.co.belvetro.facedetect;

import android.graphics.Bitmap;
import android.util.Log;

import com.bc.object.face.FaceDetectManager;
import com.bc.object.face.common.Rectangle;

import java.util.List;

public class FaceDetecting {
	private String path;
	private Bitmap faceBitmap;
	
	public FaceDetecting() {
		
	}

	public FaceDetecting(String _path){
		path = _path;
		faceBitmap = FaceDetectManager.getInstance().scaleImageFile(path);

		Bitmap bm = faceBitmap;
		// Shrinks by a factor of 1.5 with filtering, e.g. 900x600 becomes 600x400; the
		// intermediate bitmap is recycled right after.
		faceBitmap = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()/1.5), (int)(bm.getHeight()/1.5), true);
		recycleBitmap(bm);
	}
	
	public FaceDetecting(Bitmap _bm){
		faceBitmap = _bm;
	}

	//Get Face
	public Bitmap GetFace() {
		
		Bitmap retFace = null;
		
		int fwidth = faceBitmap.getWidth();
		int fheight = faceBitmap.getHeight();
		// One int per pixel in row-major order with a stride equal to the width, the layout that
		// detectFaces and getClipFace are given.
		int []buffer = new int[fwidth * fheight];
		faceBitmap.getPixels(buffer, 0, fwidth, 0, 0, fwidth, fheight);
		
		Log.i("d1", "@ faceBitmap >> " + faceBitmap);
		
		recycleBitmap(faceBitmap);
		
		try{
			// An empty list leaves retFace null, so null also means no face was found.
			List<Rectangle> recList = FaceDetectManager.getInstance().detectFaces(buffer,fwidth,fheight);
			// every detected face is clipped; the last one is returned
			for(Rectangle rect:recList) {
				int w = rect.getWidth();
				int h = rect.getHeight();
				int x = rect.getX();
				int y = rect.getY();
				int[] clipData = FaceDetectManager.getInstance().getClipFace(buffer,fwidth,fheight,rect);
				
				// The clip from getClipFace is w by h pixels and is copied into a new RGB_565
				// bitmap.
				retFace = Bitmap.createBitmap(clipData,w,h, Bitmap.Config.RGB_565);
			}
		}catch(Exception e) {
			// Any exception from detection or clipping makes the method return null instead of a
			// partial result.
			Log.e("d1", "@ GetPace >> Exception >> " + e.toString());
			retFace = null;
		}
		
		return retFace;
	}

	private void recycleBitmap(Bitmap _bm) {
		if(_bm != null){
			Log.i("d1", "*** bitmapRecycle ***");
			_bm.recycle();
		}
	}
	
	private Bitmap copyBitmap(Bitmap bm){
		return bm.copy(Bitmap.Config.ARGB_8888, true);
	}
}
