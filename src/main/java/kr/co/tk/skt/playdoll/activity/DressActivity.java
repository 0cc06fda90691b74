/*
 * Builds a dress-up screen in which a doll drawn over a swipeable background can be changed by
 * horizontal swipes. In the simple mode, swiping the body cycles through the character's body
 * images. When the theme data enables clothing change, four touch areas instead cycle hair, shoes,
 * clothes and prop through ChangeCloths helpers. A colour bar tints a translucent copy of the
 * current image. Save and share flatten the background and the doll into one bitmap and pass the
 * file to DollSave; share captures on the main thread through a worker thread and the handler.
 * charRes (index 0 is the body on screen), the reassigned parser and the saveCheck flag are shared
 * by most methods.
 */
package kr.co.tk.skt.playdoll.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.tk.app.view.pageloader.CardImageLoader;
import kr.co.tk.skt.playdoll.dialog.DialogChangeFace;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.image.ChangeCloths;
import kr.co.tk.skt.playdoll.image.ImageViewFlicking;
import kr.co.tk.skt.playdoll.image.ImageViewPos;
import kr.co.tk.skt.playdoll.save.DollSave;
import kr.co.tk.skt.playdoll.thread.BaseThread;
import kr.co.tk.skt.playdoll.util.CanvasSave;
import kr.co.tk.skt.playdoll.util.MyColor;
import kr.co.tk.skt.playdoll.util.XmlParse;

public class DressActivity extends BaseActivity implements OnClickListener, OnTouchListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int CROP = 1000;
	private static final int INFO = 2000;
	private static final int SAVE = 3000;

	private String charName;
	private String saveFile;
	private String[] imgRes;
	private String[] bgRes;
	private String[] thumbRes;
	private String em; // 감정값

	private ProgressDialog dialog;
	private SaveThread saveThread;
	private ProgressDialog shareDialog;
	private ShareThread shareThread;
	/**
	 * Each of these first holds a start timestamp and is later turned into the delay that is still
	 * needed before moving on.
	 */
	private long diff, shareDiff;

	private RelativeLayout bottom;
	private TextView saveCount;
	private ImageViewPos imgCrop;
	private ArrayList<Integer> bgList;
	private RelativeLayout main;
	private ImageView line;
	private long clickCrop;
	private boolean isCrop;
	private int theme;
	private int charNum;
	private XmlParse parser;
	private ArrayList<Integer> charRes;
	private ImageView character;
	private ImageView filter;
	private int sex;
	private MyColor mc;
	private float upX, downX, startX;
	private int touchCount;
	private Handler handler;

	/**
	 * The order here fixes the indices used by btnTouch, btnNor and the BACK..COLOR_BAR constants.
	 * btnTouch and btnNor have six entries, so index 6 (COLOR_BAR) must never index them;
	 * onTouchBtn checks for it.
	 */
	private int[] btnIds = { R.id.dress_img_back, //
			R.id.dress_img_bg, //
			R.id.dress_img_face, //
			R.id.dress_img_color, //
			R.id.dress_img_share, //
			R.id.dress_img_save, //
			R.id.dress_img_color_bar, //
	};
	/**
	 * Indices into btnIds and imgBtn; the colour button (3) and the save button (5) have no named
	 * constant.
	 */
	private final int BACK = 0;
	private final int BG = 1;
	private final int FACE = 2;
	private final int SHARE = 4;
	private final int COLOR_BAR = 6;

	private int[] btnTouch = { R.drawable.btn_arrow_touch, //
			R.drawable.btn_bg_touch, //
			R.drawable.btn_face_touch, //
			R.drawable.btn_color_touch, //
			R.drawable.btn_share_touch, //
			R.drawable.btn_save_touch, //
	};

	private int[] btnNor = { R.drawable.btn_arrow_nor, //
			R.drawable.btn_bg_nor, //
			R.drawable.btn_face_nor, //
			R.drawable.btn_color_nor, //
			R.drawable.btn_share_nor, //
			R.drawable.btn_save_nor, //
	};

	private ImageView[] imgBtn = new ImageView[btnIds.length];

	private boolean change;

	/**
	 * changeId, changeTouchId and filterId share one index order, HAIR, SHOES, CLOTHS, PROP, which
	 * the constants below name.
	 */
	private int[] changeId = { R.id.dress_img_hair, //
			R.id.dress_img_shoes, //
			R.id.dress_img_cloths, //
			R.id.dress_img_prop, //
	};
	private final int HAIR = 0;
	private final int SHOES = 1;
	private final int CLOTHS = 2;
	private final int PROP = 3;
	private ImageView[] changeImg = new ImageView[changeId.length];

	private ChangeCloths changeHair;
	private ChangeCloths changeShoes;
	private ChangeCloths changeCloths;
	private ChangeCloths changeProp;

	private int[] changeTouchId = { R.id.dress_img_hair_touch, //
			R.id.dress_img_shoes_touch, //
			R.id.dress_img_cloths_touch, //
			R.id.dress_img_prop_touch, //
	};
	private ImageViewPos[] changeTouch = new ImageViewPos[changeTouchId.length];

	private int[] filterId = { R.id.dress_img_hair_filter, //
			R.id.dress_img_shoes_filter, //
			R.id.dress_img_cloths_filter, //
			R.id.dress_img_prop_filter, //
	};
	private ImageView[] dressFilter = new ImageView[filterId.length];

	/**
	 * Index of the clothing part touched last. The colour bar and the end of a swipe act on
	 * dressFilter at this index.
	 */
	private int dressTouch = CLOTHS;
	/**
	 * Set true only by save() and set false by any change to the doll, so msgGoPlay1 captures the
	 * layout again only when something changed since the last save.
	 */
	private boolean saveCheck;
	/**
	 * Index in bgList of the next background to slide in; changeBg wraps it to 0.
	 */
	private int bgCount;
	private CardImageLoader loader = new CardImageLoader();
	private boolean imgAni;

	/**
	 * what codes for messages handled by the handler built in initHandler.
	 */
	private final int MSG_ANI = 0;
	private final int MSG_GOPLAY1 = 1;
	private final int MSG_GOPLAY2 = 2;
	private final int MSG_SHARE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.51f);
		Log.i("d0", "@ dress >> onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dress);
		// Views and the character are set up first, then the buttons. The handler is created last,
		// and it must exist before SaveThread or ShareThread, which start only later, post to it.
		init();
		initRightBtn();
		initHandler();
	}

	private void initHandler() {
		// Created on the main thread, so handleMessage runs on the UI thread and may touch views
		// sent from the worker threads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ANI:
					msgAni();
					break;
				case MSG_GOPLAY1:
					msgGoPlay1();
					break;
				case MSG_GOPLAY2:
					msgGoPlay2();
					break;
				case MSG_SHARE:
					msgShare();
					break;

				default:
					break;
				}
			}

			// Hides the guide line so it is not captured, writes the composite under PATH_SHARE
			// "temp/" with a timestamp name and ".fg" extension, and recycles the bitmap once it
			// has been written.
			private void msgShare() {
				line.clearAnimation();
				line.setVisibility(View.GONE);
				final CanvasSave c = new CanvasSave(getApplicationContext(), PATH_SHARE + "temp/");
				final Bitmap b = getBgDollBitmap();
				c.saveView(b, System.currentTimeMillis() + "", ".fg");
				imgHandler.recycleBitmap(b);
				LogNativeHeepSize();

				// Keeps the wait dialog up for at least 2500 ms from share(). For example, 900 ms
				// elapsed gives a 1600 ms delay, while 3000 ms elapsed gives only 10 ms.
				shareDiff = System.currentTimeMillis() - shareDiff;
				shareDiff = shareDiff < 2500L ? 2500L - shareDiff : 10L;
				Handler delay = new Handler();
				delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						// onPause may already have dismissed and nulled the dialog, so it is only
						// dismissed if it still exists.
						if (shareDialog != null) {
							shareDialog.dismiss();
							shareDialog = null;
						}
						shareThread.stop();
						Intent i = new Intent(getApplicationContext(), DollSave.class);
						i.putExtra("file", c.getFile());
						i.putExtra("share", true);
						// DollSave is started with share=true for result SAVE; resultSave then
						// opens the share chooser.
						startActivityForResult(i, SAVE);
					}

				}, shareDiff);
			}

			// If the current look was not already saved, captures the main layout into
			// PATH_DOLL_TEMP and records that file. It then scans the theme data for the item
			// whose body matches the body on screen and stores its em value. The break leaves only
			// the inner loop, so a match in a later sublist overwrites an earlier one.
			private void msgGoPlay1() {
				if (!saveCheck) {
					line.clearAnimation();
					line.setVisibility(View.GONE);
					CanvasSave c = new CanvasSave(getApplicationContext(), PATH_DOLL_TEMP);
					c.saveView(main, System.currentTimeMillis() + "", ".fg");
					saveFile = c.getFile();
				}
				saveCheck = false;
				XmlParse parser = new XmlParse(themeData.getXmlData("theme" + theme + "_data"));
				List list = parser.getDataList("list", "item");
				for (int i = 0; i < list.size(); i++) {
					ArrayList subList = (ArrayList) list.get(i);
					for (int j = 0; j < subList.size(); j++) {
						Map<String, String> m = (Map) subList.get(j);
						if (themeData.getData(m.get("body")) == charRes.get(0)) {
							em = m.get("em");
							break;
						}
					}
				}
				// Same minimum-wait arithmetic as sharing, with 2000 ms. diff was set when
				// SaveThread started; for example, 500 ms elapsed gives a 1500 ms delay.
				diff = System.currentTimeMillis() - diff;
				diff = diff < 2000L ? 2000L - diff : 10L;
				handler.sendEmptyMessageDelayed(MSG_GOPLAY2, diff);
			}

			private void msgGoPlay2() {
			}

			private void msgAni() {

			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		audio.stopSound("apk_custom");
		// Dismissed and nulled here so that the delayed share Runnable sees null and skips
		// dismissing.
		if (shareDialog != null) {
			shareDialog.dismiss();
			shareDialog = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("d1", "@ Dress >> onStop");
		// isCrop is true while the face dialog is open, from face() until resultCrop. In that case
		// the crop image is kept; otherwise its bitmap is freed, and onResume loads it again from
		// its path.
		if (!isCrop) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			imgHandler.imgClear(imgCrop);
			System.gc();
		}
	}

	@Override
	protected void onDestroy() {
		// dressFilter is filled only in change mode, so only then are its views cleared. Both
		// branches end with a GC hint and super.onDestroy().
		loader.deleteAll(new File(PATH_BASE + "crop/"));
		imgHandler.imgClear(imgCrop);
		imgHandler.imgClear(filter);
		imgHandler.imgClear(mc);
		if (change) {
			for (int i = 0; i < dressFilter.length; i++) {
				imgHandler.imgClear(dressFilter[i]);
				dressFilter[i] = null;
			}
			System.gc();
			super.onDestroy();
		} else {
			System.gc();
			super.onDestroy();
		}
	}

	/**
	 * Frees the bitmaps of the left, centre and right views of one ChangeCloths.
	 */
	private void clearChnageImg(ChangeCloths c) {
		imgHandler.imgClear(c.getLeft());
		imgHandler.imgClear(c.getCenter());
		imgHandler.imgClear(c.getRight());
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSaveCount();
		setFaceVisibility();
		// Reloads the face crop from its saved path, because onStop may have cleared the bitmap.
		if (imgCrop != null && imgCrop.getPath() != null) {
			imgCrop.setImageBitmap(imgHandler.getFileBitmap(imgCrop.getPath()));
		}
	}

	/**
	 * Hides the two side previews of a ChangeCloths and leaves the centre view as it is.
	 */
	private void changeGone(ChangeCloths c) {
		c.getLeft().setVisibility(View.GONE);
		c.getRight().setVisibility(View.GONE);
	}

	public void initRightBtn() {
		for (int i = 0; i < btnIds.length; i++) {
			imgBtn[i] = (ImageView) findViewById(btnIds[i]);
			imgBtn[i].setOnClickListener(this);
			// idx is copied to a final local so that each anonymous listener keeps its own button
			// index.
			final int idx = i;
			imgBtn[i].setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					return onTouchBtn(idx, e);
				}
			});
		}
	}

	private boolean onTouchBtn(int idx, MotionEvent e) {
		switch (e.getAction()) {
		// There is no break here on purpose: DOWN falls into MOVE. For a normal button, DOWN swaps
		// in the pressed image and then breaks. For the colour bar, both DOWN and MOVE apply a
		// tint and return true so that the following moves keep arriving. Other buttons return
		// false, so their click listener still fires.
		case MotionEvent.ACTION_DOWN:
			if (idx != COLOR_BAR) {
				imgBtn[idx].setImageResource(btnTouch[idx]);
			}
		case MotionEvent.ACTION_MOVE:
			if (idx == COLOR_BAR) {
				saveCheck = false;
				if (change) {
					// In change mode the tint goes to the overlay of the part touched last;
					// otherwise it goes to the body overlay.
					setFilter(dressFilter[dressTouch], changeImg[dressTouch], e);
				} else {
					setFilter(filter, character, e);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (idx != COLOR_BAR) {
				imgBtn[idx].setImageResource(btnNor[idx]);
			}
			break;
		}
		return false;
	}

	/**
	 * Frees the old overlay, copies the current image into it, and sets alpha 99 of 255. SRC_IN
	 * paints the colour that MyColor picks from the touch only where the copy is opaque, so the
	 * tint follows the garment's outline.
	 */
	private void setFilter(ImageView filter, ImageView img, MotionEvent e) {
		imgHandler.imgClear(filter);
		filter.setImageBitmap(imgHandler.copyBitmap(imgHandler.getBitmap(img)));
		filter.setAlpha(99);
		filter.setColorFilter(mc.getColor(e), PorterDuff.Mode.SRC_IN);
		System.gc();
	}

	private void initSaveCount() {
		// No saved dolls hides the bubble, 1 to 99 uses the first bubble background, and 100 or
		// more uses the second.
		int count = loader.getHouseDoll().size();
		bottom = (RelativeLayout) findViewById(R.id.dress_layout_bottom);
		saveCount = (TextView) findViewById(R.id.dress_text_save_count);
		if (count == 0) {
			bottom.setVisibility(View.GONE);
		} else if (count < 100) {
			bottom.setVisibility(View.VISIBLE);
			bottom.setBackgroundResource(R.drawable.icon_bubblechat01);
		} else {
			bottom.setVisibility(View.VISIBLE);
			bottom.setBackgroundResource(R.drawable.icon_bubblechat02);
		}
		saveCount.setText(count + "");
	}

	private void init() {
		Intent i = getIntent();
		// Both extras default to 0. charNum is zero-based, while the data's "num" field is
		// one-based, hence charNum + 1 below.
		theme = i.getIntExtra("theme", 0);
		charNum = i.getIntExtra("character", 0);
		charName = i.getStringExtra("name");
		imgCrop = (ImageViewPos) findViewById(R.id.dress_img_face_crop);
		main = (RelativeLayout) findViewById(R.id.dress_layout_main);
		line = new ImageView(getApplicationContext());
		// The guide line overlay is sized to main and added last, so it draws on top. It fades out
		// through guideline_out after 2500 ms.
		line.setLayoutParams(new RelativeLayout.LayoutParams(main.getLayoutParams().width, main.getLayoutParams().height));
		main.addView(line);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				line.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.guideline_out));
				line.setVisibility(View.GONE);
			}
		}, 2500);
		mc = new MyColor(getApplicationContext());
		initCharacter();
	}

	public void initCharacter() {
		parser = new XmlParse(themeData.getXmlData("theme" + theme + "_data"));
		// Change mode is on when the data's "change" value is "1", but any item with sex 0 in the
		// loop below turns it off again.
		change = parser.getDataString("change").equals("1");
		initBg();
		charRes = new ArrayList<Integer>();
		// Takes the items whose num is charNum + 1. Each adds its body resource in order, so index
		// 0 is the first body. sex ends up as the last item's value, and the item with main "1"
		// supplies the guide line image.
		List list = parser.getDataList("list", "item", "num", (charNum + 1) + "");
		for (int j = 0; j < list.size(); j++) {
			Map m = (Map) list.get(j);
			charRes.add(themeData.getData((String) m.get("body")));
			sex = Integer.parseInt((String) m.get("sex"));
			if (sex == 0) {
				change = false;
			}
			if (((String) m.get("main")).equals("1")) {
				line.setImageResource(themeData.getData((String) m.get("line")));
			}
		}
		line.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.guideline_in));
		character = (ImageView) findViewById(R.id.dress_img_main);
		character.setImageResource(charRes.get(0));
		character.setOnTouchListener(this);
		filter = (ImageView) findViewById(R.id.dress_img_main_filter);
		if (change) {
			for (int j = 0; j < dressFilter.length; j++) {
				dressFilter[j] = (ImageView) findViewById(filterId[j]);
			}
			setThemeChange();
		}
	}

	private void initBg() {
		bgList = new ArrayList<Integer>();
		ArrayList<String> bgTmp = parser.getDataListNoOverlap("bg");
		for (int i = 0; i < bgTmp.size(); i++) {
			bgList.add(themeData.getData(bgTmp.get(i)));
		}
	}

	private void setThemeChange() {
		// Reads the change data for this sex. The "cloths" value maps 0 to hair, 1 to clothes, 2
		// to shoes and 3 to prop; other numbers are skipped, and a value that is not a number
		// makes parseInt throw.
		parser = new XmlParse(themeData.getXmlData("theme" + theme + "_change"));
		List list = parser.getDataList("list", "item", "sex", "" + sex);
		ArrayList<Integer> hairList = new ArrayList<Integer>();
		ArrayList<Integer> shoesList = new ArrayList<Integer>();
		ArrayList<Integer> clothsList = new ArrayList<Integer>();
		ArrayList<Integer> propList = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			Map m = (Map) list.get(i);
			String img = (String) m.get("img");
			String clothType = (String) m.get("cloths");
			switch (Integer.parseInt(clothType)) {
			case 0:
				hairList.add(themeData.getData(img));
				break;
			case 1:
				clothsList.add(themeData.getData(img));
				break;
			case 2:
				shoesList.add(themeData.getData(img));
				break;
			case 3:
				propList.add(themeData.getData(img));
				break;
			}
		}
		// Moves this character's own item, at index charNum, to the front, so each list needs more
		// than charNum entries. In theme 1 the shoes list is left in data order unless charNum is
		// 4.
		hairList = clothsSwap(hairList);
		clothsList = clothsSwap(clothsList);
		propList = clothsSwap(propList);
		if (theme != 1 || charNum == 4) {
			shoesList = clothsSwap(shoesList);
		}

		for (int i = 0; i < changeId.length; i++) {
			changeImg[i] = (ImageView) findViewById(changeId[i]);
			changeImg[i].setVisibility(View.VISIBLE);
			changeTouch[i] = (ImageViewPos) findViewById(changeTouchId[i]);
			changeTouch[i].setVisibility(View.VISIBLE);
			changeTouch[i].setOnTouchListener(this);
		}
		initTouchPos();
		// The zero-length array only gives toArray its element type.
		Integer[] empty = new Integer[] {};
		initCloths(hairList.toArray(empty), //
				shoesList.toArray(empty), //
				clothsList.toArray(empty), //
				propList.toArray(empty));
	}

	private void initTouchPos() {
		parser = new XmlParse(themeData.getXmlData("theme" + theme + "_change"));

		// Uses entry sex - 1, so sex 1 reads the first entry and sex 2 the second. Spaces are
		// removed before splitting, so "10, 20, 100, 50" becomes four numbers.
		String[] hair = parser.getDataString("hair", sex - 1).replace(" ", "").split(",");
		String[] dress = parser.getDataString("dress", sex - 1).replace(" ", "").split(",");
		String[] shoes = parser.getDataString("shoes", sex - 1).replace(" ", "").split(",");
		String[] prop = parser.getDataString("prop", sex - 1).replace(" ", "").split(",");

		setTouch(changeTouch[HAIR], hair);
		setTouch(changeTouch[CLOTHS], dress);
		setTouch(changeTouch[SHOES], shoes);
		setTouch(changeTouch[PROP], prop);
	}

	/**
	 * hair : 0 = x축 시작 위치, 1 = y축위치, 2 = 가로 길이, 3 = 세로 길이 dress : 0 = x축 시작 위치, 1 = y축위치, 2
	 * = 가로 길이, 3 = 세로 길이 shoes : 0 = x축 시작 위치, 1 = y축위치, 2 = 가로 길이, 3 = 세로 길이 prop : 0 =
	 * x축 시작 위치, 1 = y축위치, 2 = 가로 길이, 3 = 세로 길이
	 */
	private void setTouch(ImageViewPos iv, String[] values) {
		// The constructor takes width, height, x, y, so "10,20,100,50" gives a 100x50 touch area
		// at (10, 20).
		iv.setLayoutParams(new AbsoluteLayout.LayoutParams(//
				Integer.parseInt(values[2]), //
				Integer.parseInt(values[3]), //
				Integer.parseInt(values[0]), //
				Integer.parseInt(values[1]) //
		));
	}

	private void initCloths(Integer[] hair, Integer[] shoes, Integer[] cloths, Integer[] prop) {
		// Each part gets its own ChangeCloths, with the two numbers passed as the min and max for
		// setInitPos; the prop uses its own pair.
		changeHair = setChange(changeHair, changeImg[HAIR], hair, -130, 130);
		changeCloths = setChange(changeCloths, changeImg[CLOTHS], cloths, -130, 130);
		changeShoes = setChange(changeShoes, changeImg[SHOES], shoes, -130, 130);
		changeProp = setChange(changeProp, changeImg[PROP], prop, -105, 125);
		// For theme 1 characters with charNum above 2, the shoes view and its overlay are raised
		// above their siblings so they draw over the other parts.
		if (theme == 1 && charNum > 2) {
			changeImg[SHOES].bringToFront();
			changeImg[SHOES].invalidate();
			dressFilter[SHOES].bringToFront();
			dressFilter[SHOES].invalidate();
		}
	}

	public ArrayList<Integer> clothsSwap(ArrayList<Integer> list) {
		// Swaps index charNum with index 0 in place and returns the same list. For example,
		// charNum 2 turns [a,b,c,d] into [c,b,a,d].
		int temp = list.get(charNum);
		list.set(charNum, list.get(0));
		list.set(0, temp);
		return list;
	}

	public ChangeCloths setChange(ChangeCloths c, ImageView iv, Integer[] resources, float minPos, float maxPos) {
		// Always builds a fresh ChangeCloths whose centre view iv shows resources[0], so resources
		// must not be empty.
		ChangeCloths newChange = new ChangeCloths(getApplicationContext());
		newChange.setCenter(iv);
		iv.setImageResource(resources[0]);
		newChange.setInitPos(minPos, maxPos);
		newChange.setRes(resources);
		newChange.setLayout(main);
		newChange.setImg(character);
		newChange.setImg();
		return newChange;
	}

	public void onClick(View v) {
		LogNativeHeepSize();
		switch (v.getId()) {
		case R.id.dress_img_back:
			audio.startSound("e_select");
			finish();
			break;
		case R.id.dress_img_bg:
			audio.startSound("e_stage_change");
			changeBg();
			break;
		case R.id.dress_img_face:
			// Taps within 800 ms of the last accepted tap are ignored, so the face dialog is not
			// opened twice.
			if (System.currentTimeMillis() - clickCrop > 800L) {
				clickCrop = System.currentTimeMillis();
				audio.startSound("e_select");
				face();
			}
			break;
		case R.id.dress_img_color:
			audio.startSound("e_color");
			color();
			break;
		case R.id.dress_img_save:
			audio.startSound("e_photo");
			save();
			break;
		case R.id.dress_img_share:
			audio.startSound("e_select");
			share();
			break;
		}
	}

	private boolean firstChangeBg;

	private void changeBg() {
		ImageView iv0 = (ImageView) findViewById(R.id.dress_bg0);
		// iv0 gets the background iv1 is showing now, or the default stage on the first call, so
		// it stays behind while iv1 slides in. With three backgrounds the calls give (default, 0),
		// (0, 1), (1, 2), and then (2, 0) once the count has wrapped.
		iv0.setBackgroundResource(firstChangeBg ? bgCount - 1 < 0 ? bgList.get(bgList.size() - 1) : bgList.get(bgCount - 1) : R.drawable.playdoll_stage02_bg);
		firstChangeBg = true;
		ImageView iv1 = (ImageView) findViewById(R.id.dress_bg1);
		iv1.setBackgroundResource(bgList.get(bgCount++));
		iv1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
		if (bgCount == bgList.size())
			bgCount = 0;
		LogNativeHeepSize();
	}

	private void share() {
		// The dialog cannot be cancelled. shareDiff marks the start for the minimum wait worked
		// out in msgShare, and the capture itself runs on the main thread when ShareThread posts
		// MSG_SHARE.
		shareDialog = new ProgressDialog(this);
		shareDialog.setMessage(getResources().getString(R.string.wait_msg));
		shareDialog.setCancelable(false);
		shareDialog.show();
		shareDiff = System.currentTimeMillis();
		shareThread = new ShareThread();
		shareThread.start();
	}

	private void color() {
		// INVISIBLE becomes VISIBLE; any other state, including GONE, becomes INVISIBLE.
		imgBtn[COLOR_BAR].setVisibility(imgBtn[COLOR_BAR].getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
	}

	private void face() {
		// isCrop is set before launching so that onStop keeps the crop image; the current body
		// resource id is sent as "path".
		saveCheck = false;
		isCrop = true;
		Intent i = new Intent(getApplicationContext(), DialogChangeFace.class);
		i.putExtra("theme", theme);
		i.putExtra("character", charNum);
		i.putExtra("path", charRes.get(0));
		startActivityForResult(i, CROP);
	}

	/**
	 * Builds comma-split lists of doll, stage and thumbnail entries, with the current theme first
	 * and then every other theme directory under PATH_THEME. It then moves the stage that belongs
	 * to the current body to the front of bgRes. Runs on SaveThread.
	 */
	public void setThemeCharacter() {
		parser = new XmlParse(themeData.getXmlData("theme" + theme + "_data"));
		StringBuilder sbDoll = new StringBuilder();
		StringBuilder sbStage = new StringBuilder();
		StringBuilder sbThumb = new StringBuilder();
		Map<String, String> map = themeData.getThemeRes();
		String t = "theme";
		sbDoll.append(map.get(t + theme + "_doll"));
		sbThumb.append(map.get(t + theme + "_thumb"));
		sbStage.append(map.get(t + theme + "_stage"));
		loader.setPath(PATH_THEME);
		for (int i = 0; i < loader.length(); i++) {
			if (!loader.getPath(i).equals(t + theme)) {
				String prefix = loader.getPath(i);
				sbDoll.append(map.get(prefix + "_doll"));
				sbStage.append(map.get(prefix + "_stage"));
				sbThumb.append(map.get(prefix + "_thumb"));
			}
		}
		thumbRes = sbThumb.toString().split(",");
		imgRes = sbDoll.toString().split(",");
		bgRes = sbStage.toString().split(",");
		List list = parser.getDataList("list", "item", "num", (charNum + 1) + "");
		for (int i = 0; i < list.size(); i++) {
			Map m = (Map) list.get(i);
			if (charRes.get(0) == themeData.getData((String) m.get("body"))) {
				String bg = PATH_THEME + "theme" + theme + "/stage/" + (String) m.get("bg");
				int j = checkBg(bg);
				String t1 = bgRes[j];
				bgRes[j] = bgRes[0];
				bgRes[0] = t1;
				break;
			}
		}
	}

	/**
	 * Returns the index of an exact match, or 0 when there is none, in which case the caller's
	 * swap changes nothing.
	 */
	private int checkBg(String bg) {
		for (int i = 0; i < bgRes.length; i++) {
			if (bgRes[i].equals(bg)) {
				return i;
			}
		}
		return 0;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CROP:
				resultCrop(data);
				break;
			case INFO:
				runPlayActivity();
				break;
			case SAVE:
				resultSave(data);
				break;
			}
		}
	}

	private void resultSave(Intent data) {
		if (data != null) {
			// Shares the saved file as an image through an ACTION_SEND chooser, with the file's
			// URI as the stream.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("image/*");
			i.putExtra(Intent.EXTRA_TITLE, getString(R.string.dialog_share_doll));
			i.putExtra(Intent.EXTRA_TEXT, getString(R.string.dialog_share_doll));
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(data.getStringExtra("file"))));
			startActivity(Intent.createChooser(i, "picture"));
		}
	}

	private void resultCrop(Intent data) {
		if (data != null) {
			String p = data.getStringExtra("path");
			// The old crop bitmap is recycled before the new file loads. The start position comes
			// from checkCropPos, and alpha goes back to 255 because setCharacter hides the crop by
			// setting it to 0.
			imgHandler.recycleImg(imgCrop);
			imgCrop.setPath(p);
			imgCrop.setImageBitmap(imgHandler.getFileBitmap(p));
			imgCrop.setVisibility(View.VISIBLE);
			imgCrop.setInitPos(checkCropPos());
			imgCrop.initImgPos();
			imgCrop.setAlpha(255);
			isCrop = false;
		}
	}

	/**
	 * Returns the x, y of the data item matching the body on screen, or null if none matches.
	 */
	private PointF checkCropPos() {
		parser = new XmlParse(themeData.getXmlData("theme" + theme + "_data"));
		List list = parser.getDataList("list", "item", "num", (charNum + 1) + "");
		for (int i = 0; i < list.size(); i++) {
			Map m = (Map) list.get(i);
			if (charRes.get(0) == themeData.getData((String) m.get("body"))) {
				return new PointF(Integer.parseInt((String) m.get("x")), //
						Integer.parseInt((String) m.get("y")));
			}
		}
		return null;
	}

	private synchronized void save() {
		// The guide line and animations are stopped first so the capture shows the final, still
		// state.
		line.clearAnimation();
		line.setVisibility(View.GONE);
		clearAnimation(character);
		clearAnimation(filter);
		// substring needs at least four characters. The file name carries the phone id's last four
		// characters, plus theme and time.
		String t = telMgr.getPhoneNumber();
		t = t.substring(t.length() - 4);
		CanvasSave c = new CanvasSave(getApplicationContext(), PATH_BASE);
		Bitmap b = getBgDollBitmap();

		c.saveView(b, "d" + theme + "_" + t + "_" + System.currentTimeMillis(), ".png");
		saveFile = c.getFile();
		// Marks the look as saved so that msgGoPlay1 reuses saveFile instead of capturing again.
		saveCheck = true;
		imgHandler.recycleBitmap(b);
		LogNativeHeepSize();
		Intent i = new Intent(getApplicationContext(), DollSave.class);
		i.putExtra("file", saveFile);
		startActivity(i);
	}

	private void clearAnimation(ImageView iv) {
		if (iv != null) {
			iv.clearAnimation();
		}
	}

	/**
	 * Snapshots the background view and the doll layout, then draws the doll centred on a copy of
	 * the background. The caller owns the result and recycles it.
	 */
	private Bitmap getBgDollBitmap() {
		ImageView bg = (ImageView) findViewById(R.id.dress_bg1);

		Bitmap bgBitmap = imgHandler.getCurrStateViewBitmap(bg);
		Bitmap mainBitmap = imgHandler.getCurrStateViewBitmap(main);

		// The integer divisions happen before the float conversion. For example, a 480x800
		// background and a 400x600 doll give left 40 and top 100.
		float left = (bgBitmap.getWidth() / 2) - (mainBitmap.getWidth() / 2);
		float top = (bgBitmap.getHeight() / 2) - (mainBitmap.getHeight() / 2);

		Bitmap result = imgHandler.copyBitmap(bgBitmap);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(mainBitmap, left, top, null);
		return result;
	}

	private synchronized void runPlay() {
		// Shows a dialog that cannot be cancelled, then starts SaveThread, whose start() records
		// the time used for the minimum wait in msgGoPlay1.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.dress_goplay));
		dialog.setCancelable(false);
		dialog.show();
		saveThread = new SaveThread();
		saveThread.start();
	}

	private void runPlayActivity() {
	}

	/**
	 * On DOWN, records the x position, prepares the side images and shows them. On MOVE, drags
	 * both previews. On UP, hides and clears the previews. If the finger moved more than 4 px, it
	 * swaps left when moving left and right otherwise, then sets the touched part's tint overlay
	 * back to fully transparent.
	 */
	public void clothsTouch(int id, MotionEvent e) {
		ChangeCloths c = princessGetDress(id);
		LogNativeHeepSize();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchCount++;
			downX = e.getX();
			startX = e.getX();
			c.setCloths();
			c.getLeft().setVisibility(View.VISIBLE);
			c.getRight().setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_MOVE:
			touchEventActionMove(e, c.getLeft(), c.getRight());
			break;
		case MotionEvent.ACTION_UP:
			upX = e.getX();
			touchEventActionUp(c.getLeft(), c.getRight());
			if (!(Math.abs(downX - upX) <= 4.0f)) {
				saveCheck = false;
				if (upX < downX) {
					c.imgSwapLeft();
				} else {
					c.imgSwapRight();
				}
				saveCheck = false;
				dressFilter[dressTouch].setAlpha(0);
			}
			break;
		}
	}

	/**
	 * Maps a touch area id to its ChangeCloths and records dressTouch; an unknown id returns null
	 * and leaves dressTouch as it was.
	 */
	private ChangeCloths princessGetDress(int id) {
		ChangeCloths c = null;
		switch (id) {
		case R.id.dress_img_hair_touch:
			c = changeHair;
			dressTouch = HAIR;
			break;
		case R.id.dress_img_cloths_touch:
			c = changeCloths;
			dressTouch = CLOTHS;
			break;
		case R.id.dress_img_shoes_touch:
			c = changeShoes;
			dressTouch = SHOES;
			break;
		case R.id.dress_img_prop_touch:
			c = changeProp;
			dressTouch = PROP;
			break;
		}
		return c;
	}

	private void touchEventActionMove(MotionEvent e, ImageViewFlicking leftView, ImageViewFlicking rightView) {
		// startX is moved forward after each event, so each call gets only the movement since the
		// previous event.
		leftView.touchEventActionMove(startX, e.getX());
		rightView.touchEventActionMove(startX, e.getX());
		startX = e.getX();
	}

	public void touchEventActionUp(ImageViewFlicking leftView, ImageViewFlicking rightView) {
		leftView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
		leftView.touchEventActionUp();
		rightView.touchEventActionUp();
		imgHandler.imgClear(leftView);
		imgHandler.imgClear(rightView);
		System.gc();
	}

	public boolean onTouch(View v, MotionEvent e) {
		// When touchCount is a multiple of 3 (0 included), an UP event triggers a GC hint.
		if (touchCount % 3 == 0) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				System.gc();
			}
		}
		// Events on the four clothing touch areas go to clothsTouch; body touches are handled
		// below only when change mode is off.
		for (int i = 0; i < changeTouchId.length; i++) {
			if (changeTouchId[i] == v.getId()) {
				clothsTouch(v.getId(), e);
				return true;
			}
		}

		if (!change) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = e.getX();
				break;
			case MotionEvent.ACTION_UP:
				upX = e.getX();
				// A tap of 4 px or less changes nothing. A swipe changes the body and replaces the
				// overlay with a transparent copy of the new body, which removes the tint until
				// the colour bar is touched again.
				if (touchUpCheck())
					break;
				imgHandler.recycleImg(filter);
				filter.setImageBitmap(imgHandler.copyBitmap(imgHandler.getBitmap(character)));
				filter.setAlpha(0);
				break;
			}
		}
		return true;
	}

	private boolean touchUpCheck() {
		// Returns true for a tap and does nothing; returns false after it has swapped.
		if (Math.abs(downX - upX) <= 4.0f) {
			return true;
		}
		if (upX < downX) {
			imgSwapLeft();
		} else {
			imgSwapRight();
		}
		return false;
	}

	/**
	 * Rotates left, so [a,b,c] becomes [b,c,a]; a one-item list is unchanged.
	 */
	public void imgSwapLeft() {
		int first = charRes.get(0);
		for (int i = 0; i < charRes.size(); i++) {
			if (i == charRes.size() - 1) {
				charRes.set(i, first);
				break;
			}
			charRes.set(i, charRes.get(i + 1));
		}
		setCharacter(R.anim.push_left_in);
	}

	/**
	 * Rotates right, so [a,b,c] becomes [c,a,b].
	 */
	public void imgSwapRight() {
		int last = charRes.get(charRes.size() - 1);
		for (int i = charRes.size() - 1; i >= 0; i--) {
			if (i == 0) {
				charRes.set(i, last);
				break;
			}
			charRes.set(i, charRes.get(i - 1));
		}
		setCharacter(R.anim.push_right_in);
	}

	/**
	 * Shows the new index-0 body and plays the same animation on the body and its overlay. It also
	 * hides the face crop, which was placed for the previous body, and updates the face button.
	 */
	private void setCharacter(int anim) {
		audio.startSound("e_touch");
		saveCheck = false;
		character.setImageResource(charRes.get(0));
		clearAnimation(character);
		clearAnimation(filter);
		character.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), anim));
		filter.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), anim));

		imgCrop.setAlpha(0);
		setFaceVisibility();
	}

	/**
	 * The face button is shown for a matching item unless its "face" is "0"; if no item matches,
	 * its visibility is left unchanged.
	 */
	private void setFaceVisibility() {
		parser = new XmlParse(themeData.getXmlData("theme" + theme + "_data"));
		List list = parser.getDataList("list", "item", "num", (charNum + 1) + "");
		for (int i = 0; i < list.size(); i++) {
			Map m = (Map) list.get(i);
			if (charRes.get(0) == themeData.getData((String) m.get("body"))) {
				imgBtn[FACE].setVisibility(View.VISIBLE);
				if (((String) m.get("face")).equals("0")) {
					imgBtn[FACE].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Records diff right after starting. run() then pauses 50 ms, ignoring interruption, builds
	 * the resource lists off the UI thread, and posts MSG_GOPLAY1.
	 */
	private class SaveThread extends BaseThread {
		@Override
		public synchronized void start() {
			super.start();
			diff = System.currentTimeMillis();
		}

		@Override
		public void run() {
			try {
				Thread.sleep(50L);
			} catch (Exception e) {
			}
			setThemeCharacter();
			handler.sendEmptyMessage(MSG_GOPLAY1);
		}
	}

	/**
	 * Pauses 30 ms, ignoring interruption, then posts MSG_SHARE, so the capture runs on the UI
	 * thread.
	 */
	class ShareThread extends BaseThread {
		@Override
		public void run() {
			try {
				Thread.sleep(30L);
			} catch (Exception e) {
			}
			handler.sendEmptyMessage(MSG_SHARE);
		}
	}
}
