/*
 * Shows the detailed license text. Each onCreate copies the raw web13 resource to web13.html under
 * PATH_BASE, then loads that file into a transparent WebView with JavaScript on and scale 100.
 */
package kr.co.tk.skt.playdoll.help;

import android.os.Bundle;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

/**
 * 사용자 라이센스 상세 
 */
public class HelpServiceDetail extends BaseActivity {

	final int BUF_SIZE = 4096;

	protected void onCreate(Bundle savedInstanceState) {

		setTheme(android.R.style.Theme_Black_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_service_detail);

		FileCopy();
		WebView wv = (WebView) findViewById(R.id.help_service_detail_web);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setBackgroundColor(0);
		wv.setInitialScale(100);

		wv.loadUrl("file://" + PATH_BASE + "web13.html");

	}

	private void FileCopy() {

		File f = new File(PATH_BASE);
		// The folder must exist before FileOutputStream can create the file in it.
		if (!f.exists()) f.mkdirs();

		InputStream is = this.getResources().openRawResource(R.raw.web13);
		int read;

		byte[] b = new byte[BUF_SIZE];

		// Both streams close when the block ends; a copy error is only printed, and onCreate still
		// loads whatever file is there.
		try (is; FileOutputStream fsOut = new FileOutputStream(PATH_BASE + "web13.html")) {

			while ((read = is.read(b, 0, BUF_SIZE)) != -1) {

				fsOut.write(b, 0, read);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
