/*
 * Shows one app icon at a time from the client's received list and cycles through the list on a
 * timer, moving the outgoing icon out of src while the next one enters in dst. A Handler posts
 * this view as a Runnable. run() shows the current/next pair and starts a transition, and the
 * transition's end callback advances the index and posts run() again, so each step takes about
 * 1000 ms of animation plus 2000 ms of waiting. Window visibility and detach start or stop this
 * loop by creating or dropping the handler. Tapping the icon broadcasts the shown app and opens
 * the main activity. The close button hides the view and records that choice in the client.
 */
package com.weldano.acpp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Random;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

public class CircleView extends RelativeLayout implements Runnable, Animation.AnimationListener {

	Context context;
	RelativeLayout baseView;
	/**
	 * Pair shown by one step: currentAppInfo goes into src and nextAppInfo into dst. Each keeps
	 * its last value when the list has no entry at the index read.
	 */
	AppInfo currentAppInfo = null;
	AppInfo nextAppInfo  = null;
	/**
	 * Index of the entry updateAppInfo will read as current. After each update it already points
	 * at the entry that was loaded into dst.
	 */
	int currentAppInfoIndex = 0;
	
	TextView title;
	TextView description;
	ImageView src;
	ImageView dst;
	ImageView icon;
	ImageView ivClose;
	
	Random rand = new Random(System.currentTimeMillis());
	int aniType = -1;	

	/**
	 * Length in milliseconds of every slide and zoom, and of most of their fades.
	 */
	private final int aniDuration = 1000;
	/**
	 * Delay in milliseconds between the end of one step and the next run(), and between polls
	 * while no data is loaded.
	 */
	private final int waitDuration = 2000;
	/**
	 * Null while the cycle is stopped; nextTransitionAnimation posts nothing until
	 * onWindowVisibilityChanged creates a new one.
	 */
	Handler handler;
	
	public CircleView(Context context) {		
        super(context);
		buildView(context);
	}
    
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
		buildView(context);
    }
    
    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		buildView(context);
    }
    
    /**
     * If inflation yields null, the view falls back to a plain orange background with no children
     * and src and dst stay null. The baseView checks in onWindowVisibilityChanged then keep the
     * cycle from starting.
     */
    private void buildView(Context context) {
    	this.context = context;
    	baseView = (RelativeLayout)ViewBuilder.build(context, R.layout.dialog_madnag_nocontents);
        if (baseView == null) {
        	setBackgroundColor(Color.rgb(0xff, 0x7f, 0x27));
        }
        else {
            addView(baseView);
        	// A close tapped earlier is stored in the client, so views built later start with
        	// their content hidden.
        	if(AcppClient.instance().isCircleViewVisible() == false) {
        		baseView.setVisibility(View.INVISIBLE);
        	}
        	
	        src = (ImageView)baseView.findViewById(R.id.ivIcon);
	        dst = (ImageView)baseView.findViewById(R.id.ivIcon2);
	        dst.setVisibility(View.INVISIBLE);
	        
	        src.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					startAcppMain();
				}
			});
	        
	        // Looked up on this view rather than on baseView; the search still reaches it because
	        // baseView is a child.
	        ivClose = (ImageView)findViewById(R.id.btnClose);
	        ivClose.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					AcppClient.instance().setCircleViewVisible(false);
					// Both the inner layout and this view are hidden; the flag in the client is
					// what keeps later instances hidden too.
					baseView.setVisibility(View.INVISIBLE);
					setVisibility(View.INVISIBLE);
				}
			});
	
	        // Loads and shows the first current/next pair before any animation; this view's
	        // visibility follows whether a current entry exists.
	        updateAppInfo();
	        setAppInfo();
	        
	        LogWriter.instance().write(12, null, 0);
        }
    }
    
    /**
     * Reads the entry at currentAppInfoIndex as current and the following one (wrapping) as next,
     * then advances the index. With 3 entries and index 0 it loads 0 and 1 and sets the index to
     * 1. The third call loads 2 and 0 and sets it back to 0.
     */
    private void updateAppInfo() {
    	if(AcppClient.instance().getReceivedAppListSize() > currentAppInfoIndex) {
    		currentAppInfo = AcppClient.instance().getReceivedAppInfo(currentAppInfoIndex);
    	}
		int nextIdx = getNextAppInfoIndex();
    	if(AcppClient.instance().getReceivedAppListSize() > nextIdx) {
    		nextAppInfo = AcppClient.instance().getReceivedAppInfo(nextIdx);
    	}
    	if(currentAppInfo != null) {
    		LogWriter.instance().write(32, currentAppInfo.pid, 3000);
    	}
    	currentAppInfoIndex = nextIdx;
    }
    
    /**
     * Wraps to the start: with total 3 and index 2 it returns 0. An empty list gives 0.
     */
    private int getNextAppInfoIndex() {
    	int ret = 0;
    	int total = AcppClient.instance().getReceivedAppListSize();
    	if(total == 0) {
    		ret = total;
    	}
    	else {
    		ret = (currentAppInfoIndex+1) % total;
    	}
    	return ret;
    }
    
    /**
     * Hides this whole view when no current entry is loaded. dst is refreshed only when a next
     * entry exists, so it can still hold an older icon.
     */
    private void setAppInfo() {
    	if(currentAppInfo != null) {
    		setVisibility(View.VISIBLE);
    		setAppView(src, currentAppInfo);
    		src.invalidate();
    		if(nextAppInfo != null) {
    			setAppView(dst, nextAppInfo);
    			dst.invalidate();
    		}
    	}
    	else {
    		setVisibility(View.INVISIBLE);	
    	}
    }
    
	/**
	 * Sets the default icon first, so a missing path, a file that fails to decode or an
	 * OutOfMemoryError all leave that icon showing.
	 */
	private void setAppView(View v, AppInfo appInfo) {
		ImageView iv = (ImageView) v;
		iv.setImageDrawable(DrawableCacheManager.instance().getFromResource("icon.png"));
        if(appInfo.iconFilename != null) {
        	try {
	        	//신규 이미지 로딩을 여기서 처리한다.
        		Bitmap sourceBitmap = BitmapFactory.decodeFile(appInfo.iconFilename);
	            if(sourceBitmap != null) {
	            	Bitmap cornered = getRoundedCornerBitmap(sourceBitmap, 80);
	       			
	        		BitmapDrawable drawable = new BitmapDrawable(cornered);
	                iv.setImageDrawable(drawable);
	                // The source can be recycled here because getRoundedCornerBitmap has already
	                // drawn its pixels into a separate output bitmap.
	                sourceBitmap.recycle();
	            }
        	} catch (OutOfMemoryError e) {
                 e.printStackTrace();
            }
        }
	}
	   
    /**
     * Masks the bitmap to a rounded rectangle of the same size with corner radius pixel. An opaque
     * round rectangle is drawn first, then SRC_IN keeps the source only where that shape covers.
     * With a 160x160 icon and radius 80 the result is a circle.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixel) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        
        final int color = 0xff000000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixel;
        
        
        paint.setAntiAlias(true);
        // Clears the new bitmap to transparent so the area outside the rounded shape stays empty
        // after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        return output;
   }
    
    
    /**
     * Logs the tap and broadcasts the shown app's pid, package and name for any receiver of that
     * action. It then opens the main activity at that app's index.
     */
    private void startAcppMain() {
    	LogWriter.instance().write(3, currentAppInfo.pid, 0);

        Intent intent = new Intent("com.weldano.acpp.action.CircleViewClick");
        intent.putExtra("pid", currentAppInfo.pid);
        intent.putExtra("packageName", currentAppInfo.package_name);
        intent.putExtra("productName", currentAppInfo.name);
        context.sendBroadcast(intent);	

    	intent = new Intent(context, AcppMainActivity.class);
    	intent.putExtra("start_app_index", currentAppInfo.index);
    	context.startActivity(intent);
    }
    
    /**
     * Starts the transition chosen by aniType. In every case only the incoming dst animation has
     * this view as listener, so onAnimationEnd runs once per step.
     */
    private void transitBanner() {
    	aniType++;
    	aniType = 8;

    	switch(aniType) {
    		case 0 :
    			ani_UpSliding();
    			break;
    			
    		case 1 :
    			ani_DownSliding();
    			break;
    			
    		case 2 :
    			ani_LeftSliding();
    			break;
    			
    		case 3 :
    			ani_RightSliding();
    			break;
    			
    		case 4 :
    			ani_UpLeftSliding();
    			break;
    			
    		case 5 :
    			ani_UpRightSliding();
    			break;
    			
    		case 6 :
    			ani_DownLeftSliding();
    			break;
    			
    		case 7 :
    			ani_DownRightSliding();
    			break;
    			
    		case 8 :
    			ani_ZoomIn();
    			break;
    			
    		case 9 :
    			ani_ZoomOut();
    			break;
    	}
    }
    
    // aniType:0 up sliding
    private void ani_UpSliding() {
		// The outgoing icon moves up by its own height while the incoming one rises from one
		// height below into place. No fill-after is set, so src is drawn at its layout position
		// again once its animation ends.
		TranslateAnimation fakeAni = new TranslateAnimation(0, 0, 0, -src.getHeight());
		fakeAni.setDuration(aniDuration);
    	
		TranslateAnimation realAni = new TranslateAnimation(0, 0, src.getHeight(), 0);
		realAni.setDuration(aniDuration);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);

		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }
    
    // aniType:1 down sliding
    private  void ani_DownSliding() {
		TranslateAnimation fakeAni = new TranslateAnimation(0, 0, 0, src.getHeight());
		fakeAni.setDuration(aniDuration);
    	
		TranslateAnimation realAni = new TranslateAnimation(0, 0, -src.getHeight(), 0);
		realAni.setDuration(aniDuration);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);

		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }

    // aniType:2 left sliding
    private  void ani_LeftSliding() {
		TranslateAnimation fakeAni = new TranslateAnimation(0,-src.getWidth(), 0, 0);
		fakeAni.setDuration(aniDuration);
		
		TranslateAnimation realAni = new TranslateAnimation(src.getWidth(),0,0,0);
		realAni.setDuration(aniDuration);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);

		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }
    
    // aniType:3 right sliding
    private  void ani_RightSliding() {
		TranslateAnimation fakeAni = new TranslateAnimation(0,src.getWidth(), 0, 0);
		fakeAni.setDuration(aniDuration);
		
		TranslateAnimation realAni = new TranslateAnimation(-src.getWidth(),0,0,0);
		realAni.setDuration(aniDuration);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);

		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }
    
    // aniType:4 up_left sliding
    private void ani_UpLeftSliding() {
		// The diagonal variants combine both offsets: src leaves by its full width and height, and
		// dst enters from the opposite corner.
		TranslateAnimation fakeAni = new TranslateAnimation(0, -src.getWidth(), 0,-src.getHeight());
		fakeAni.setDuration(aniDuration);
    	
		TranslateAnimation realAni = new TranslateAnimation(src.getWidth(), 0, src.getHeight(), 0);
		realAni.setDuration(aniDuration);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);

		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }

    // aniType:5 up_right sliding
    private void ani_UpRightSliding() {
		TranslateAnimation fakeAni = new TranslateAnimation(0,src.getWidth(),0,-src.getHeight());
		fakeAni.setDuration(aniDuration);
    	
		TranslateAnimation realAni = new TranslateAnimation(-src.getWidth(), 0, src.getHeight(), 0);
		realAni.setDuration(aniDuration);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);

		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }

    // aniType:6 down_left sliding
    private void ani_DownLeftSliding() {
		TranslateAnimation fakeAni = new TranslateAnimation(0,-src.getWidth(), 0, src.getHeight());
		fakeAni.setDuration(aniDuration);
    	
		TranslateAnimation realAni = new TranslateAnimation(src.getWidth(), 0, -src.getHeight(), 0);
		realAni.setDuration(aniDuration);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);

		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }

    // aniType:7 down_right sliding
    private void ani_DownRightSliding() {
		TranslateAnimation fakeAni = new TranslateAnimation(0, src.getWidth(), 0, src.getHeight());
		fakeAni.setDuration(aniDuration);
    	
		TranslateAnimation realAni = new TranslateAnimation(-src.getWidth(), 0, -src.getHeight(), 0);
		realAni.setDuration(aniDuration);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);

		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }
    
    // aniType:8 zoom-in
    private void ani_ZoomIn() {
		// src doubles in size around its centre over 1000 ms while fading out in only 200 ms. dst
		// grows from nothing to full size and fades in over the full 1000 ms. AnimationSet(true)
		// makes the children of each set share that set's interpolator.
		AnimationSet fakeAni = new AnimationSet(true);
		ScaleAnimation scaleFakeAni = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleFakeAni.setDuration(aniDuration);
		fakeAni.addAnimation(scaleFakeAni);
		
		AlphaAnimation alphaFakeAni = new AlphaAnimation(1.0f, 0);
		alphaFakeAni.setDuration(200);
		fakeAni.addAnimation(alphaFakeAni);

		AnimationSet realAni = new AnimationSet(true);
		ScaleAnimation scaleRealAni = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleRealAni.setDuration(aniDuration);
		realAni.addAnimation(scaleRealAni);
		
		AlphaAnimation alphaRealAni = new AlphaAnimation(0, 1.0f);
		alphaRealAni.setDuration(aniDuration);
		realAni.addAnimation(alphaRealAni);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);

		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }
    
    // aniType:9 zoom-out
    private void ani_ZoomOut() {
		// Mirror of zoom-in: src shrinks to nothing and fades out over 1000 ms, while dst shrinks
		// from double size to normal as it fades in.
		AnimationSet fakeAni = new AnimationSet(true);
		ScaleAnimation scaleFakeAni = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleFakeAni.setDuration(aniDuration);
		fakeAni.addAnimation(scaleFakeAni);
		
		AlphaAnimation alphaFakeAni = new AlphaAnimation(1.0f, 0);
		alphaFakeAni.setDuration(aniDuration);
		fakeAni.addAnimation(alphaFakeAni);
		
		AnimationSet realAni = new AnimationSet(true);
		ScaleAnimation scaleRealAni = new ScaleAnimation(2.f, 1.0f, 2.f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleRealAni.setDuration(aniDuration);
		realAni.addAnimation(scaleRealAni);
		
		AlphaAnimation alphaRealAni = new AlphaAnimation(0, 1.0f);
		alphaRealAni.setDuration(aniDuration);
		realAni.addAnimation(alphaRealAni);
		realAni.setAnimationListener(this);
		
		src.startAnimation(fakeAni);
		dst.setVisibility(View.VISIBLE);
		dst.startAnimation(realAni);
    }

	@Override
	public void run() {
		if(AcppMainActivity.running) {
			nextTransitionAnimation();
		}
		else if (nextAppInfo == null) {
			updateAppInfo();
			setAppInfo();
			nextTransitionAnimation();
		}
		else {
			setAppInfo();
			transitBanner();
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(visibility == View.VISIBLE && baseView != null) {
			stopTransitionAnimation();
			handler = new Handler();
			nextTransitionAnimation();
		}
		if(visibility == View.INVISIBLE && baseView != null) {
			if(currentAppInfo == null) {
				updateAppInfo();
				setAppInfo();
				nextTransitionAnimation();
			}
			else {
				stopTransitionAnimation();
			}
		}

		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		updateAppInfo();
		nextTransitionAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * With no handler nothing is posted. With data loaded, rescheduling also requires the view to
	 * be shown; without data it keeps polling regardless. A callback still pending is replaced.
	 */
	private void nextTransitionAnimation() {
		if(handler != null) {
			handler.removeCallbacks(this);
			if(currentAppInfo == null) {
				handler.postDelayed(this, waitDuration);
			}
			else {
				if(isShown()) {
					handler.postDelayed(this, waitDuration);
				}
			}
		}
	}
	
	/**
	 * Drops the callback already posted; with no handler nothing is rescheduled.
	 */
	private void stopTransitionAnimation() {
		if(handler != null) {
			handler.removeCallbacks(this);
		}
		// With the handler cleared, later calls such as the reschedule in onAnimationEnd post
		// nothing until the window becomes visible again.
		handler = null;
	}
		 
	/**
	 * Wall-clock milliseconds set on attach and detach; their difference is logged as time
	 * attached. For example, a view attached 4500 ms before detach logs 4500.
	 */
	long attachedTime = 0;
	long detachedTime = 0;
	@Override
	protected void onAttachedToWindow() {
		Date date = new Date();
		attachedTime = date.getTime();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
 		Date date = new Date();
		detachedTime = date.getTime();
		if(attachedTime != 0 && detachedTime != 0) {
			LogWriter.instance().write(22, null, detachedTime - attachedTime);
		}
		// Detaching ends the cycle, so no posted callback runs against a view that has left its
		// window.
		stopTransitionAnimation();
		super.onDetachedFromWindow();
	}
}
