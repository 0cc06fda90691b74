/*
 * Shows a panel that warns the user before sending them to an app market for a product, with a
 * "don't show again" checkbox. The product id, package, product name, market label and message
 * come from intent extras. When the saved setting is on, or both low-size flags are set, onCreate
 * goes straight to the market. Confirming calls goMarket: the market value "Android" opens the
 * platform market page for the package, and any other value logs and broadcasts the click, then
 * tries the store app's product page, falling back to its mobile web site. The checkbox choice
 * lives in AppConf and is saved on each toggle.
 */
package com.weldano.acpp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

public class TStoreWarningActivity extends Activity {
	
	TextView tvMsg;
	TextView tvCheckboxMsg;
	ImageView ivCheckbox;
	TextView tvClose;
	TextView tvOk;
	
	
	String pid;
	String package_name;
	String product_name;
	String market;
	String msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        View v = ViewBuilder.build(this, R.layout.help_service);
        // The content size is fixed at 369 by 321 pixels.
        setContentView(v, new ViewGroup.LayoutParams(369, 321));

        // 0. Variable init
        pid = getIntent().getStringExtra("pid");
        package_name = getIntent().getStringExtra("package_name");
        product_name = getIntent().getStringExtra("product_name");
        market = getIntent().getStringExtra("market");
        msg = getIntent().getStringExtra("msg");
        
        // 1. Skip the warning if the user turned it off
        AppConf.load(this);
        // AppConf.load above must run first so the saved choice and screen flags are read here.
        if (AppConf.notShowTStoreWarning) {
        	goMarket(market, pid, package_name, product_name);
        	finish();
        }

        // 1-2. Skip the warning on small screens
        else if (AppConf.lowHeight && AppConf.lowWidth) {
        	goMarket(market, pid, package_name, product_name);
        	finish();
        }
        
        // 2. Views and click listeners
		tvMsg = (TextView)findViewById(2131165255);
		tvCheckboxMsg = (TextView)findViewById(R.id.tvCheckbox);
		ivCheckbox = (ImageView)findViewById(R.id.ivCheckbox);
		tvClose = (TextView)findViewById(R.id.tvGuideClose);
		tvOk = (TextView)findViewById(R.id.tvTstore);
		
		Log.d("ACPP", String.format("[TStoreWarningActivity onCreate] market=%s", market));
		Log.d("ACPP", String.format("[TStoreWarningActivity onCreate] msg=%s", msg));
		// Missing extras get defaults before the replace below. With no market the label becomes
		// the store name, so goMarket later takes the non-"Android" branch.
		if (msg==null) {
			msg = ResourceManager.instance().getString(R.raw.apk_stage_record);
		}
		if (market==null) {
			market = "T Store";
		}
		// The market name fills the %s. A custom msg without %s, or with another %, is shown as is.
		tvMsg.setText(msg.replace("%s", market));
		tvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goMarket(market, pid, package_name, product_name);
				finish();
			}
		});

		// The checkbox starts from the saved setting, and its selected state picks the image.
		ivCheckbox.setSelected(AppConf.notShowTStoreWarning);
        setImageToCheckbox();
        ivCheckbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleCheckbox();
			}
		});
        tvCheckboxMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleCheckbox();
			}
		});
        
        
        
	}
	
	/**
	 * The choice is written to AppConf and saved at once, so it persists even if the user then
	 * closes the panel.
	 */
	private void toggleCheckbox() {
		if (ivCheckbox.isSelected()) ivCheckbox.setSelected(false);
        else ivCheckbox.setSelected(true);
		setImageToCheckbox();
		AppConf.notShowTStoreWarning = ivCheckbox.isSelected();
		AppConf.save(TStoreWarningActivity.this);
	}

	/**
	 * The checked and unchecked images are looked up by name in DrawableCacheManager.
	 */
	private void setImageToCheckbox() {
        if (ivCheckbox.isSelected()) {
        	ivCheckbox.setImageDrawable(DrawableCacheManager.instance().getFromResource("checkbox_s.png"));
        }
        else {
        	ivCheckbox.setImageDrawable(DrawableCacheManager.instance().getFromResource("checkbox_n.png"));
        }
	}
    
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    	super.onApplyThemeResource(theme, resid, first);
    	theme.applyStyle(android.R.style.Theme_Panel, true);
    }
    
	/**
	 * The match on "Android" is case-sensitive, and a null market goes to the else branch. If no
	 * app can open the market link, the exception is printed and nothing opens.
	 */
	private void goMarket(String market, String pid, String package_name, String product_name) {
		if(market!=null && market.equals("Android")) {
			Uri uri = Uri.parse("market://details?id="+package_name);
			Intent intent;
			Log.d("ACPP", String.format("uri %s", uri.toString()));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		else {
			showTstore(this, pid, package_name, product_name);
		}		
	}
	

	/**
	 * Logs event code 41 with the product id, then broadcasts the click with extras named
	 * packageName and productName, which differ from the incoming extra names. A result of 0 or
	 * less from showTStoreApp opens the web site instead.
	 */
	private static void showTstore(Activity context, String pid, String package_name, String product_name) {
		LogWriter.instance().write(41, pid, 0);

		Intent i = new Intent("com.weldano.acpp.action.TStoreClick");
		i.putExtra("pid", pid);
		i.putExtra("packageName", package_name);
		i.putExtra("productName", product_name);
		context.sendBroadcast(i);

		if (showTStoreApp(context, pid) <= 0) {
			String url = String.format("http://m.tstore.co.kr");
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(webIntent);
		}
	}
	
	/**
	 * Returns -1 with no PackageManager, -2 when the store app has no launch intent, -3 when
	 * starting it throws, and 1 on success.
	 */
	private static int showTStoreApp(Activity context, String strProductID) {
		PackageManager pm = context.getPackageManager();
		if (pm == null) return -1;

		Intent intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");

		if (intent == null) return -2;

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClassName("com.skt.skaf.A000Z00040",	"com.skt.skaf.A000Z00040.A000Z00040");
		intent.setAction("COLLAB_ACTION");

		// The product URI is sent as bytes; a pid of "123" gives "PRODUCT_VIEW/123/0", and a null
		// pid gives the text "null" in its place.
		intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + strProductID + "/0").getBytes());
		intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

		try {
			context.startActivity(intent);
			return 1;
		} catch (Exception e) {
		}

		return -3;
	}
}
