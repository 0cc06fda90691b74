/*
 * Shows one of three help pages in a single image view, chosen with three tab buttons. The first
 * page comes from the "pass" intent extra, which is 0 when absent. Each tab click rewrites pass,
 * then btnTouch redraws the tab highlights and SetImage swaps the page image, so pass must stay
 * within 0–2 to index img. The back button finishes the activity and the download button calls
 * runFullIntent, each after playing the select sound.
 */
package kr.co.tk.skt.playdoll.help;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

/**
 * 도움말 내용
 */
public class HelpContents extends BaseActivity implements OnClickListener {

	/**
	 * Tab view ids; position i matches btn[i], img[i] and the pass value i.
	 */
	private int[] btnIds = {

			R.id.help_contents_menu1, R.id.help_contents_menu2,
			R.id.help_contents_menu3

	};
	private int[] btnTouch = {

			R.drawable.playdoll_help_btn01_release,
			R.drawable.playdoll_help_btn02_release,
			R.drawable.playdoll_help_btn03_release

	};

	private int[] btnNor = {

			R.drawable.playdoll_help_btn01_nor,
			R.drawable.playdoll_help_btn02_nor,
			R.drawable.playdoll_help_btn03_nor

	};

	private ImageView[] btn = new ImageView[btnIds.length];

	/**
	 * Index of the shown page, 0, 1 or 2, set in onCreate or onClick.
	 */
	private int pass;

	private int[] img = {
			
			R.drawable.playdoll_help_bg01,
			R.drawable.playdoll_help_bg02,
			R.drawable.playdoll_help_bg03

	};

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpcontents);
		// pass indexes img directly, so a value outside 0–2 would throw in SetImage.
		pass = getIntent().getIntExtra("pass", 0);
		initBtn();
		btnTouch();
		SetImage();

	}

	public void initBtn() {

		for (int i = 0; i < btn.length; i++) {

			btn[i] = (ImageView) findViewById(btnIds[i]);
			btn[i].setOnClickListener(this);

		}

		final ImageView back = (ImageView) findViewById(R.id.helpcontents_back);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				audio.startSound("e_select");
				finish();

			}

		});
		// Returning false lets the view keep handling the event, so the click listener still fires
		// after the image swap.
		back.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					back.setImageResource(R.drawable.btn_title_arrow_touch);
					break;

				case MotionEvent.ACTION_UP:
					back.setImageResource(R.drawable.btn_title_arrow_nor);
					break;

				}

				return false;
			}

		});
		
		final ImageView down = (ImageView) findViewById(R.id.help_contents_fulldown);
		down.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				audio.startSound("e_select");
				runFullIntent();

			}

		});
		down.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					down.setImageResource(R.drawable.playdoll_help_btn_down_touch);
					break;

				case MotionEvent.ACTION_UP:
					down.setImageResource(R.drawable.playdoll_help_btn_down_nor);
					break;

				}

				return false;

			}

		});

	}

	private void SetImage() {

		ImageView iv = (ImageView) findViewById(R.id.help_scroll_image);
		iv.setImageResource(img[pass]);

	}

	private void btnReSet() {

		btn[0].setImageResource(R.drawable.playdoll_help_btn01_nor);
		btn[1].setImageResource(R.drawable.playdoll_help_btn02_nor);
		btn[2].setImageResource(R.drawable.playdoll_help_btn03_nor);

	}

	/**
	 * Resets all three tabs to their normal image first, so only the tab for pass ends up
	 * highlighted; a pass outside 0–2 leaves none highlighted.
	 */
	private void btnTouch() {

		btnReSet();

		switch (pass) {

		case 0:
			btn[0].setImageResource(R.drawable.playdoll_help_btn01_release);
			break;

		case 1:
			btn[1].setImageResource(R.drawable.playdoll_help_btn02_release);
			break;

		case 2:
			btn[2].setImageResource(R.drawable.playdoll_help_btn03_release);
			break;

		}

	}

	public void onClick(View v) {

		audio.startSound("e_select");
		// A view id not listed here keeps the current pass, so the redraw below shows the same
		// page again.
		switch (v.getId()) {

		case R.id.help_contents_menu1:
			pass = 0;
			break;

		case R.id.help_contents_menu2:
			pass = 1;
			break;

		case R.id.help_contents_menu3:
			pass = 2;
			break;

		}

		btnTouch();
		SetImage();

	}

}
