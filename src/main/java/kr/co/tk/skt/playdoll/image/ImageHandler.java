package kr.co.tk.skt.playdoll.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * Bitmap 이미지 관련 클래스로 
 * Bitmap 생성 및 소거 관련 함수 제공
 *
 */
public class ImageHandler {
	/**
	 * The instance is created lazily and without synchronization. The Context from the first
	 * getInstance() call is kept, and later Contexts are ignored.
	 */
	private static ImageHandler instance;	// singleton
	private Context context;				// application context
	
	/**
	 * singleton
	 * @param c					application context
	 * @return					singleton instance
	 */
	public static ImageHandler getInstance(Context c) {
		if(instance == null) {
			instance = new ImageHandler(c);
		}
		return instance;
	}
	
	/**
	 * 생성자
	 * @param c					application context
	 */
	public ImageHandler(Context c) {
		this.context = c;
	}
	
	/**
	 * ImageView의 Bitmap을 clear 해주는 함수
	 * @param iv				Bitmap을 clear하고자 하는 image view
	 */
	public void imgClear(ImageView iv) {
		if(iv != null) {
			if(iv.getDrawable()!= null) {
				// Callbacks are detached first, then the bitmaps are recycled, then the view's
				// references are dropped. Nothing is done when the view has no image drawable,
				// even if it has a background.
				setCallBackNull(iv);
				recycleImg(iv);
				recycleBg(iv);
				iv.destroyDrawingCache();
				iv.setImageDrawable(null);
				iv.getResources().flushLayoutCache();
				if (iv.getBackground() != null) {
					iv.setBackgroundDrawable(null);
				}
			}
		}
	}
	
	/**
	 * ImageView의 Bitmap을 recycle해주는 함수
	 * @param iv				Bitmap을 recylce하고자 하는 image view
	 */
	public void recycleImg(ImageView iv) {		
		if(iv != null && iv.getDrawable() != null) {
			recycleBitmap(getBitmap(iv));
		}
	}
	
	/**
	 * ImageView의 background를 recycle해주는 함수
	 * @param iv				Bitmap background를 recylce하고자 하는 image view
	 */
	public void recycleBg(ImageView iv) {
		// The background is recycled only when an image drawable is also present.
		if(iv != null && iv.getBackground() != null && iv.getDrawable() != null) {
			recycleBitmap(getBitmapBg(iv));
		}
	}
	
	/**
	 * RelativeLayout의 background를 recycle해주는 함수
	 * @param rl				Bitmap background를 recylce하고자 하는 RelativeLayout
	 */
	public void recycleBg(RelativeLayout rl) {
		if(rl != null && rl.getBackground() != null) {
			Bitmap b = getBitmapBg(rl);
			// getBitmapBg() casts to BitmapDrawable, so a background of any other Drawable type
			// throws ClassCastException.
			b.recycle();
		}
	}
	
	/**
	 * Bitmap을 recycle하는 함수
	 * @param bmp				Bitmap을 recylce하고자 하는 Bitmap
	 */
	public void recycleBitmap(Bitmap bmp) {
		if(bmp != null) {
			bmp.recycle();
		}
	}
	
	/**
	 * ImageView의 callback 해지
	 * @param iv				callback을 해지하고자 하는 ImageView
	 */
	public void setCallBackNull(ImageView iv) {
		if(iv != null) {
			if(iv.getDrawable() != null) {
				iv.getDrawable().setCallback(null);
			}
			if(iv.getBackground() != null) {
				iv.getBackground().setCallback(null);
			}
		}
	}

	/**
	 * ImageView의 현재 Bitmap을 반환하는 함수
	 * @param iv				Bitmap을 가져올 ImageView
	 * @return					현재 imageview에 적용된 Bitmap
	 */
	public Bitmap getBitmap(ImageView iv) {
		if(iv.getDrawable() == null) {
			return null;
		}
		// Works only for BitmapDrawable. Any other drawable type throws ClassCastException.
		return ((BitmapDrawable)iv.getDrawable()).getBitmap();
	}
	
	/**
	 * ImageView의 현재 Bitmapbg를 반환하는 함수
	 * @param iv				Bitmap background를 가져올 imageview
	 * @return					현재 imageview에 적용된 Bitmap background
	 */
	public Bitmap getBitmapBg(ImageView iv) {
		if(iv.getBackground() == null) {
			return null;
		}
		return ((BitmapDrawable)iv.getBackground()).getBitmap();		
	}	
	
	/**
	 * RelativeLayout의 현재 Bitmap background를 반환하는 함수
	 * @param rl				Bitmap background를 가져올 RelativeLayout
	 * @return						현재 RelativeLayout에 적용된 Bitmap background
	 */
	public Bitmap getBitmapBg(RelativeLayout rl) {
		if(rl.getBackground() == null) {
			return null;
		}
		return ((BitmapDrawable)rl.getBackground()).getBitmap();		
	}	
	
	/**
	 * Bitmap 복사 함수
	 * @param sourceBitmap	복사할 Bitmap
	 * @return				복사된 Bitmap
	 */
	public Bitmap copyBitmap(Bitmap sourceBitmap) {
		if(sourceBitmap == null) {
			return null;
		} else {
			// The copy is always a mutable ARGB_8888 bitmap, which is 4 bytes per pixel whatever
			// the source config is.
			return sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
	}
	
	/**
	 * 파일로부터 Bitmap을 가져오는 함수
	 * File path : 실제로 파일이 저장되어 있는 경로
	 * @param path		Bitmap을 가져올 경로
	 * @return			가져온 Bitmap 
	 */
	public Bitmap getFileBitmap(String path) {
		Bitmap bmp = null;
		try {
			// An unreadable or missing file gives null here, so callers must handle null as well
			// as the logged exception case.
			bmp = BitmapFactory.decodeFile(path);
		}catch(Exception e) {
			Log.e("d1", "@@ getFileBitmap >> Exception >> " + e.toString() + ", path >> " + path);
		}
		return bmp;
	}
	
	public Bitmap getFileBitmap(String path, int rate) {
		Bitmap b = null;
		File f = new File(path);
		Uri targetUri = Uri.fromFile(f);
		try {
			b = MediaStore.Images.Media.getBitmap(context.getContentResolver(), targetUri);
		}catch(Exception e) {
			Log.e("d1", "@@ getFileBitmap >> Exception >> " + e.toString() + ", path >> " + path);
			// Returns null when the content resolver cannot load the file.
			return b;
		}
		// Both sides are divided with integer division, e.g. 800x600 with rate 2 gives 400x300. A
		// rate of 0 throws ArithmeticException.
		Bitmap bmp = getScaleBitmap(b, b.getWidth()/rate, b.getHeight()/rate);
		recycleBitmap(b);
		return bmp;		
	}
	
	public Bitmap decodeFile(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder downsamples by this factor on each side, e.g. 4 gives a quarter of the width
		// and height, which is 1/16 of the pixels. Failures are swallowed and give null.
		options.inSampleSize = sampleSize;
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeFile(path, options);
		}catch(Exception e) {
		}
		return bmp;
	}
	
	/**
	 * 리소스로부터 Bitmap을 가져오는 함수
	 * @param res		리소스 ID
	 * @return			가져온 Bitmap 
	 */
	public Bitmap getResourceBitmap(int res) {
		return BitmapFactory.decodeResource(context.getResources(), res);
	}
	
	/**
	 * 리사이징된 Bitmap을 가져오는 함수
	 * @param source	크기 조정할 Bitamp
	 * @param imgW		크기 조정될 이미지의 Width
	 * @param imgH		크기 조정될 이미지의 Height
	 * @return			크기 조정된 Bitmap
	 */
	public Bitmap getScaleBitmap(Bitmap source, int imgW, int imgH) {
		return Bitmap.createScaledBitmap(source, imgW, imgH, true);
	}
	
	/**
	 * Bitmap으로부터 drawable를 가져오는 함수
	 * @param source	drawable로 변환할 Bitmap
	 * @return			변환된 drawable
	 */
	public Drawable getDrawable(Bitmap source) {
		return new BitmapDrawable(source);
	}
	
	/**
	 * Bitmap 중 현재 상태의 Bitmap을 가져오는 함수
	 * @param container	가져오고자 하는 viewgroup(LinearLayout, RelativeLayout..)
	 * @return			현재 상태의 Bitmap
	 */
	public Bitmap getCurrStateViewBitmap(View container) {
		// The returned bitmap belongs to the view's drawing cache, so it changes or goes away when
		// that cache is rebuilt or destroyed.
		container.buildDrawingCache();
		return container.getDrawingCache();
	}
	
	/**
	 * Width를 가져오는 함수
	 * @param res		이미지 파일 경로
	 * @return			Width
	 */
	public int getBitmapWidth(String res) {
		int w  = 0;
	    try {
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	    	// Only the header is read and no pixel memory is allocated. An undecodable file leaves
	    	// -1 in outWidth and outHeight rather than 0.
	    	options.inJustDecodeBounds = true;
	    	BitmapFactory.decodeFile(res, options);
	    	w = options.outWidth;
	    }catch(Exception e){
	    	w = 0;
	    }
	    return w;
	}
	
	/**
	 * Height를 가져오는 함수
	 * @param res		이미지 파일 경로
	 * @return			Height
	 */
	public int getBitmapHeight(String res) {
		int h  = 0;
	    try {
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	    	options.inJustDecodeBounds = true;
	    	BitmapFactory.decodeFile(res, options);
	    	h = options.outHeight;
	    }catch(Exception e){
	    	h = 0;
	    }
	    return h;
	}	
}
