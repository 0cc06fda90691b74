/*
 * Shows one app entry at a time from the list AcppClient received, cycling through it as a
 * rotating banner with ten slide and zoom transitions taken in turn. Two copies of the same layout
 * are stacked: src holds the current entry, and dst is filled with the next one and animated in
 * over it. A Handler posts this view as a Runnable; run refreshes the panels and starts a
 * transition, and onAnimationEnd advances the entry and posts the next run, so handler posts and
 * animation callbacks drive the cycle in turn. Window visibility and attach/detach create or drop
 * the handler, and a tap broadcasts the current entry and opens AcppMainActivity.
 */
package com.weldano.acpp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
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

public class BarView extends RelativeLayout implements Runnable, Animation.AnimationListener {
	Handler handler;
	RelativeLayout src;
	RelativeLayout dst;
	Context context;
	TextView title;
	TextView description;	
	ImageView icon;
	/**
	 * Entry shown on src and entry prepared on dst; each stays null until the received list is
	 * long enough to supply it.
	 */
	AppInfo currentAppInfo = null;
	AppInfo nextAppInfo = null;
	/**
	 * After updateAppInfo this already holds the index of the next entry, not the current one:
	 * with 3 entries and index 0, current becomes item 0, next item 1, and the index becomes 1.
	 */
	int currentAppInfoIndex = 0;
	Random rand = new Random(System.currentTimeMillis()); 
	/**
	 * Starts at -1 so the first transitBanner call increments it to 0, the upward slide.
	 */
	int aniType = -1;
	private final int aniDuration = 1000;
	private final int waitDuration = 2000;
	/**
	 * Epoch milliseconds of the last attach and detach, used to log how long the view stayed
	 * attached.
	 */
	long attachedTime = 0;
	long detachedTime = 0;
	
	public BarView(Context c) {
		super(c);
		buildView(c);
	}
	public BarView(Context c, AttributeSet s) {
		super(c, s);
		buildView(c);
	}
	public BarView(Context c, AttributeSet s, int style) {
		super(c, s, style);
		buildView(c);
	}

	private void buildView(Context context) {
		this.context = context;
		// When the layout cannot be built, src stays null and the view is only an orange block;
		// the visibility handler checks src, so no handler or cycle is ever started for it.
		src = (RelativeLayout) ViewBuilder.build(context, R.layout.choicedoll);
		if (src == null) {
			RectShape r = new RectShape();
			ShapeDrawable s = new ShapeDrawable(r);
			s.getPaint().setColor(Color.rgb(0xFF, 0x7F, 0x27));
			this.setBackgroundDrawable(s);
		}
		else {
			addView(src);

			// A second copy of the same layout, kept hidden until the first transition slides it
			// in over src.
			dst = (RelativeLayout) ViewBuilder.build(context, R.layout.choicedoll); 
			addView(dst);
			dst.setVisibility(RelativeLayout.INVISIBLE);
			
			// The search walks the children in the order they were added, so this finds the
			// trigger inside src, and only that copy gets the click listener.
			RelativeLayout twinkle = (RelativeLayout)findViewById(R.id.frTrigger);
			twinkle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startAcppMain();
				}
			});		
			
			// Both panels are filled before the first display, so a transition can start as soon
			// as the handler posts.
			updateAppInfo();

			setAppInfo();
		
			// start Banner View
			LogWriter.instance().write(11, null, 0);
		}
	}
	
	// APP 정보 세팅
	private void updateAppInfo() {
		// The size checks leave an entry unchanged when the list is too short, so with an empty
		// list currentAppInfo stays null and the banner stays hidden.
		if (AcppClient.instance().getReceivedAppListSize() > currentAppInfoIndex) {
			currentAppInfo = AcppClient.instance().getReceivedAppInfo(currentAppInfoIndex);
		}
		int nextIndex = getNextAppInfoIndex();
		if (AcppClient.instance().getReceivedAppListSize() > nextIndex) {
			nextAppInfo = AcppClient.instance().getReceivedAppInfo(nextIndex);
		}
		
		if (currentAppInfo != null) {
			// Logs event 31 for the entry that has just become current, before the index moves on.
			LogWriter.instance().write(31, currentAppInfo.pid, 3000);			
		}
		currentAppInfoIndex = nextIndex;
	}
	
	private int getNextAppInfoIndex() {
		int appListSize = AcppClient.instance().getReceivedAppListSize(); 
		// An empty list returns 0 instead of dividing by zero; otherwise it wraps, e.g. size 3 and
		// index 2 give 3 % 3 = 0.
		return (appListSize == 0) ? appListSize:((currentAppInfoIndex+1)%appListSize);
	}
	
	/**
	 * The whole banner is hidden while there is no current entry; dst is refilled only when a next
	 * entry exists, so otherwise it keeps what it held before.
	 */
	private void setAppInfo() {
		if (currentAppInfo != null) {
			setVisibility(View.VISIBLE);
			setAppView(src, currentAppInfo);
			src.invalidate();
			if (nextAppInfo != null) {
				setAppView(dst, nextAppInfo);
				dst.invalidate();
			}
		}
		else {
			setVisibility(View.INVISIBLE);
		}
	}
	
	private void setAppView(View v, AppInfo a) {
		ImageView iv = (ImageView)v.findViewById(R.id.ivIcon); 
		// The bundled icon is set first because panels are reused: a null filename or a file that
		// fails to load then shows the default icon rather than the previous entry's.
		iv.setImageDrawable(DrawableCacheManager.instance().getFromResource("icon.png"));
		if (a.iconFilename != null) {
			Drawable b = DrawableCacheManager.instance().getFromFile(a.iconFilename);
			if (b != null) {
				iv.setImageDrawable(b);
			}
		}
		
		TextView tv = (TextView)v.findViewById(R.id.tvName);
		tv.setText(a.name);
		
		tv = (TextView)v.findViewById(R.id.tvCategory);
		tv.setText(a.category);
		
		tv = (TextView)v.findViewById(R.id.tvDescription);
		tv.setText(a.description);
	}
	
	// start ACPPMainActivity
	private void startAcppMain() {
		// A tap does nothing until an entry has been loaded.
		if (currentAppInfo != null) {
			LogWriter.instance().write(3, currentAppInfo.pid, 0);
			
			Intent acppBroadcastIntent = new Intent("com.weldano.acpp.action.BarViewClick");
			acppBroadcastIntent.putExtra("pid", currentAppInfo.pid);
			acppBroadcastIntent.putExtra("packageName", currentAppInfo.package_name);
			acppBroadcastIntent.putExtra("productName", currentAppInfo.name);
			context.sendBroadcast(acppBroadcastIntent);
			
			Intent acppIntent = new Intent(context, AcppMainActivity.class);
			// Passes the entry's own index field, not currentAppInfoIndex, which already points
			// one entry ahead.
			acppIntent.putExtra("start_app_index", currentAppInfo.index);
			context.startActivity(acppIntent);
		}		
	}
	
	private void transitBanner() {
		// Steps through the ten transition kinds in order and wraps: after 9, 10 % 10 gives 0.
		aniType++;
		aniType %= 10;
		
		switch (aniType) {
			case 0 : ani_UpSliding();break;
			case 1 : ani_DownSliding();break;
			case 2 : ani_LeftSliding();break;
			case 3 : ani_RightSliding();break;
			case 4 : ani_UpLeftSliding();break;
			case 5 : ani_UpRightSliding();break;
			case 6 : ani_DownLeftSliding();break;
			case 7 : ani_DownRightSliding();break;
			case 8 : ani_ZoomIn();break;
			case 9 : ani_ZoomOut();break;
			default : ;
		}
	}
	
	// App view transition(sliding) Animation
	private void ani_UpSliding() {
		// Animation
		TranslateAnimation tAniOut = new TranslateAnimation(0,0,0,-src.getHeight());
		tAniOut.setDuration(aniDuration);
		// dst starts one full height below and ends in place while src leaves upward by the same
		// height, so the panels move together; only the incoming animation gets the listener, so
		// each transition ends in exactly one onAnimationEnd.
		TranslateAnimation tAniIn = new TranslateAnimation(0, 0, src.getHeight(), 0); 
		tAniIn.setDuration(aniDuration);
		tAniIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(tAniOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(tAniIn);
	}
	
	private void ani_DownSliding() {
		// Animation
		TranslateAnimation tAniOut = new TranslateAnimation(0,0,0,src.getHeight());
		tAniOut.setDuration(aniDuration);
		// Mirror of the upward slide: src leaves downward and dst enters from one height above.
		TranslateAnimation tAniIn = new TranslateAnimation(0, 0, -src.getHeight(), 0); 
		tAniIn.setDuration(aniDuration);
		tAniIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(tAniOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(tAniIn);
	}
	private void ani_LeftSliding() {
		// Animation
		TranslateAnimation tAniOut = new TranslateAnimation(0, -src.getWidth(), 0, 0);
		tAniOut.setDuration(aniDuration);
		// Horizontal slide to the left: src leaves by its full width and dst enters from one width
		// to the right.
		TranslateAnimation tAniIn = new TranslateAnimation(src.getWidth(), 0, 0, 0); 
		tAniIn.setDuration(aniDuration);
		tAniIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(tAniOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(tAniIn);
	}
	private void ani_RightSliding() {
		// Animation
		TranslateAnimation tAniOut = new TranslateAnimation(0, src.getWidth(), 0, 0);
		tAniOut.setDuration(aniDuration);
		// Mirror of the left slide: dst enters from one width to the left while src leaves
		// rightward.
		TranslateAnimation tAniIn = new TranslateAnimation(-src.getWidth(), 0, 0, 0); 
		tAniIn.setDuration(aniDuration);
		tAniIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(tAniOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(tAniIn);
	}
	
	private void ani_UpLeftSliding() {
		// Animation
		TranslateAnimation tAniOut = new TranslateAnimation(0, -src.getWidth(), 0, -src.getHeight());
		tAniOut.setDuration(aniDuration);
		// Diagonal slide combining the left and upward offsets, so dst enters from the lower right
		// corner.
		TranslateAnimation tAniIn = new TranslateAnimation(src.getWidth(), 0, src.getHeight(), 0); 
		tAniIn.setDuration(aniDuration);
		tAniIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(tAniOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(tAniIn);		
	}
	private void ani_UpRightSliding() {
		// Animation
		TranslateAnimation tAniOut = new TranslateAnimation(0, src.getWidth(), 0, -src.getHeight());
		tAniOut.setDuration(aniDuration);
		// Diagonal: src leaves toward the upper right and dst enters from the lower left.
		TranslateAnimation tAniIn = new TranslateAnimation(-src.getWidth(), 0, src.getHeight(), 0);
		tAniIn.setDuration(aniDuration);
		tAniIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(tAniOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(tAniIn);		
	}
	
	private void ani_DownLeftSliding() {
		// Animation
		TranslateAnimation tAniOut = new TranslateAnimation(0, -src.getWidth(), 0, src.getHeight());
		tAniOut.setDuration(aniDuration);
		// Diagonal: src leaves toward the lower left and dst enters from the upper right.
		TranslateAnimation tAniIn = new TranslateAnimation(src.getWidth(), 0, -src.getHeight(), 0); 
		tAniIn.setDuration(aniDuration);
		tAniIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(tAniOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(tAniIn);
	}
	private void ani_DownRightSliding() {
		// Animation
		TranslateAnimation tAniOut = new TranslateAnimation(0, src.getWidth(), 0, src.getHeight());
		tAniOut.setDuration(aniDuration);
		// Diagonal: src leaves toward the lower right and dst enters from the upper left.
		TranslateAnimation tAniIn = new TranslateAnimation(-src.getWidth(), 0, -src.getHeight(), 0);
		tAniIn.setDuration(aniDuration);
		tAniIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(tAniOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(tAniIn);
	}
	
	private void ani_ZoomIn() {
		// Animation
		AnimationSet animationSetOut = new AnimationSet(true);
		// src doubles in size around its center while fading out, and dst grows from nothing to
		// full size while fading in; passing true makes each set's parts share one interpolator.
		ScaleAnimation sAniOut = new ScaleAnimation(1, 2, 1, 2,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);   // width : widthScale, height : heightScale, scale point : center
		sAniOut.setDuration(aniDuration);
		animationSetOut.addAnimation(sAniOut);
		AlphaAnimation aAniOut = new AlphaAnimation(1.0f, 0.0f);
		aAniOut.setDuration(aniDuration);
		animationSetOut.addAnimation(aAniOut);
				
		AnimationSet animationSetIn = new AnimationSet(true);
		ScaleAnimation sAniIn = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);   // width : widthScale, height : heightScale, scale point : center
		sAniIn.setDuration(aniDuration);
		animationSetIn.addAnimation(sAniIn);
		AlphaAnimation aAniIn = new AlphaAnimation(0.0f, 1.0f);
		aAniIn.setDuration(aniDuration);
		animationSetIn.addAnimation(aAniIn);
		animationSetIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(animationSetOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(animationSetIn);
	}

	private void ani_ZoomOut() {
		// Animation
		AnimationSet animationSetOut = new AnimationSet(true);
		// Reverse of the zoom in: src shrinks to nothing while fading, and dst shrinks from twice
		// its size down to normal while fading in.
		ScaleAnimation sAniOut = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);   // width : widthScale, height : heightScale, scale point : center
		sAniOut.setDuration(aniDuration);
		animationSetOut.addAnimation(sAniOut);
		AlphaAnimation aAniOut = new AlphaAnimation(1.0f, 0.0f);
		aAniOut.setDuration(aniDuration);
		animationSetOut.addAnimation(aAniOut);
				
		AnimationSet animationSetIn = new AnimationSet(true);
		ScaleAnimation sAniIn = new ScaleAnimation(2, 1, 2, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);   // width : widthScale, height : heightScale, scale point : center
		sAniIn.setDuration(aniDuration);
		animationSetIn.addAnimation(sAniIn);
		AlphaAnimation aAniIn = new AlphaAnimation(0.0f, 1.0f);
		aAniIn.setDuration(aniDuration);
		animationSetIn.addAnimation(aAniIn);
		animationSetIn.setAnimationListener(this);
		
		// start transition animation
		src.startAnimation(animationSetOut);
		dst.setVisibility(RelativeLayout.VISIBLE);
		dst.startAnimation(animationSetIn);
	}
	public void run() {
		// While AcppMainActivity is running the banner does not animate; it only reposts itself,
		// so rotation resumes once that flag clears.
		if (AcppMainActivity.running) {
			nextTransitionAnimation();
		}
		else {
			// With no next entry there is nothing to slide in, so it reloads from the list and
			// reposts instead of animating; once the transition starts, its onAnimationEnd, not
			// run, posts the next cycle.
			if (nextAppInfo == null) {
				updateAppInfo();
				setAppInfo();
				nextTransitionAnimation();
			}
			else {
				setAppInfo();
				transitBanner();
			}
		}
	}
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE && src != null) {
			// A new Handler bound to the calling thread's Looper, created each time the window
			// becomes visible. The earlier one's pending callback is dropped first.
			stopTransitionAnimation();
			handler = new Handler();
			nextTransitionAnimation();
		}
		// When hidden with no data yet, it retries loading and reposts through the existing
		// handler, which does nothing if the window was never visible and no handler exists; with
		// data, the cycle stops.
		if (visibility == View.INVISIBLE && src != null) {
			if (currentAppInfo == null) {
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
	public void onAnimationEnd(Animation animation) {
		// Advances so the entry that just slid in becomes current, then waits waitDuration before
		// run refills the panels and starts the next transition.
		updateAppInfo();
		nextTransitionAnimation();
	}
	public void onAnimationRepeat(Animation animation) {}
	public void onAnimationStart(Animation animation) {}

	/**
	 * With no data yet it posts regardless of visibility so loading keeps being retried. With data
	 * it only posts while the view is shown. Each cycle is about waitDuration plus aniDuration,
	 * 2000 + 1000 ms. A callback still pending is replaced, so only one cycle runs.
	 */
	private void nextTransitionAnimation() {
		if (handler != null) {
			handler.removeCallbacks(this);
			if (currentAppInfo == null) {
				handler.postDelayed(this, waitDuration);
			}
			else if (isShown()) {
				handler.postDelayed(this, waitDuration);
			}
		}
	}
	
	private void stopTransitionAnimation() {
		// Drops the callback already posted, and nextTransitionAnimation posts nothing while the
		// handler is null.
		if (handler != null) {
			handler.removeCallbacks(this);
		}
		handler = null;
	}
	
	@Override
	protected void onAttachedToWindow() {
		Date now = new Date();
		// Epoch milliseconds, paired with detachedTime to compute the attached duration.
		attachedTime = now.getTime();
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		Date now = new Date();
		detachedTime = now.getTime();
		// The check skips logging when no attach time was recorded; otherwise event 21 is logged
		// with the attached duration in milliseconds.
		if ((attachedTime != 0) && (detachedTime != 0)) {
			LogWriter.instance().write(21, null, detachedTime - attachedTime);			
		}
		// Dropping the handler here keeps pending posts from running this view after it has left
		// the window.
		stopTransitionAnimation();
		super.onDetachedFromWindow();
	}
}
