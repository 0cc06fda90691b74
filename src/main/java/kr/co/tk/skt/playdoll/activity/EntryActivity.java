/*
 * Opens TitleActivity once "agree1" is stored as true, and HelpService otherwise. It then
 * finishes, so going back does not return here.
 */
package kr.co.tk.skt.playdoll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import kr.co.tk.skt.playdoll.help.HelpService;

public class EntryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Class<?> c;
		if(GetBoolean("agree1")){
			c = TitleActivity.class;
		}else{
			c= HelpService.class;
		}
		startActivity(new Intent(getApplicationContext(), c));
		finish();
	}	
	
}
