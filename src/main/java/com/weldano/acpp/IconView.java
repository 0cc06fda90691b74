/*
 * Shows a chest image that plays its frame animation once when tapped. 400 ms after the tap it
 * broadcasts the tap and opens the main activity, and 1000 ms after that launch the animation is
 * reset to its first frame. Creation is logged, and on detach the time since attach is logged.
 */
package com.weldano.acpp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Date;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

public class IconView extends RelativeLayout {

	Context context;
	RelativeLayout baseView;
	ImageView ivChest;
	
	public IconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        buildView(context);
    }
    
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildView(context);
    }
    
    public IconView(Context context) {
    	super(context);
        buildView(context);
    }
    
    private void buildView(Context context) {
    	this.context = context;
    	baseView = (RelativeLayout)ViewBuilder.build(context, R.layout.dialog_delete);
    	if (baseView == null) {
        	setBackgroundColor(Color.rgb(0xff, 0x7f, 0x27));
        }
        else {
            addView(baseView);
            
            // The background of ivAnim must be an AnimationDrawable, since both the click handler
            // and the reset cast it.
            ivChest = (ImageView)findViewById(R.id.ivAnim);
            ivChest.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
		            AnimationDrawable frame = (AnimationDrawable)v.getBackground();
		            // One-shot, so the animation stops on its last frame instead of looping until
		            // the reset in startAcppMain.
		            frame.setOneShot(true);
		            frame.start();
		            // Created inside the click, which runs on the UI thread, so the delayed launch
		            // runs there too. Each tap schedules its own launch.
		            Handler handler = new Handler();

		            handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startAcppMain();
						}
					}, 400);

				}
			});

            LogWriter.instance().write(13, null, 0);
        }
    }
    
    /**
     * Logs the tap, sends a broadcast with no extras for any receiver of that action, and opens
     * the main activity.
     */
    private void startAcppMain() {
    	LogWriter.instance().write(3, null, 0);

        Intent intent = new Intent("com.weldano.acpp.action.IconViewClick");
        context.sendBroadcast(intent);	

        intent = new Intent(context, AcppMainActivity.class);
    	context.startActivity(intent);
    	
    	//여기서 상자를 시간창 닫아준다.
    	Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
	            // Stopping, starting and stopping again rewinds the one-shot animation to its
	            // first frame and leaves it still.
	            AnimationDrawable frame = (AnimationDrawable)ivChest.getBackground();
	            frame.stop();
	            frame.start();
	            frame.stop();
			}
		}, 1000);
    }
    
	/**
	 * Wall-clock milliseconds at attach and detach; their difference is logged, so a view attached
	 * for 3000 ms logs 3000.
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
			LogWriter.instance().write(23, null, detachedTime - attachedTime);
		}
		super.onDetachedFromWindow();
	}
}
