/*
 * Builds view trees in code instead of inflating XML, for eight layout ids: a banner bar, two
 * floating icon squares, a gallery card, a list footer, a list row, a notice popup and a full main
 * screen. build is the only entry point: it checks an init flag and hands each id to one private
 * builder, and the main-screen builder calls six panel builders and nests their results. Widgets
 * get ids from R.id (and one from R.menu), so callers can look children up with findViewById on
 * the returned root. All sizes, margins, paddings and text sizes are raw pixels, and the
 * low-resolution flags in AppConf pick smaller or hidden variants.
 */
package com.weldano.acpp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

/**
 * All members are static, so the class is used without an instance and every result comes from
 * build.
 */
class ViewBuilder {

	/**
	 * Scratch references to the widget or params object created most recently. Each builder
	 * reassigns them before every use, and since they are private, no builder reads a value
	 * another builder left behind. Because they are static, two builds running at once on
	 * different threads would overwrite each other's references partway through construction.
	 */
	private static TextView lastTextView;
	private static Button lastButton;
	private static ImageView lastImageView;
	private static FrameLayout lastFrameLayout;
	private static FrameLayout.LayoutParams lastFrameLayoutParams;
	private static LinearLayout lastLinearLayout;
	private static LinearLayout.LayoutParams lastLinearLayoutParams;
	private static RelativeLayout lastRelativeLayout;
	private static RelativeLayout.LayoutParams lastRelativeLayoutParams;

	/**
	 * Returns a new, unattached view tree for one of eight layout ids, or null when AppConf.isInit
	 * is false or the id matches none of them. The chain compares ints with ==, and the first
	 * match wins. The id-to-builder pairing is fixed here; for example R.layout.choicedoll yields
	 * the bar view and R.layout.about yields the whole main screen. The context is passed
	 * unchanged to every widget constructor.
	 */
	public static View build(Context context, int resId) {
		// The init check runs first, so no widget is created and no drawable is requested before
		// initialization. Callers must handle the null return.
		if( !AppConf.isInit ) {
			Log.d("ACPP", String.format("[ViewBuilder build] ACPP is not initialized"));
			return null;
		}
		
		if( resId == R.layout.choicedoll ) {
			return build_layout_bar_view( context );
		} else if( resId == R.layout.dialog_madnag_nocontents ) {
			return build_layout_circle_view( context );
		} else if( resId == R.layout.dialog_delete ) {
			return build_layout_icon_view( context );
		} else if( resId == R.layout.dialog_share ) {
			return build_layout_cover_flow_item( context );
		} else if( resId == R.layout.dialog_themedown ) {
			return build_layout_list_bottom_ctl( context );
		} else if( resId == R.layout.dialog_themedown_msg ) {
			return build_layout_list_item( context );
		} else if( resId == R.layout.help_service ) {
			return build_layout_tstore_warning( context );
		} else if( resId == R.layout.about ) {
			return build_layout_acpp_main( context );
		} else {
			return null;
		}
	}

	/**
	 * Builds an 86 px tall, full-width banner with an icon and its frame at the left, a row
	 * holding name and category to their right, and a one-line description below. When both
	 * lowWidth and lowHeight are set, the row fills the banner and only the name stays visible,
	 * centred vertically. The local variable view is pointed at the inner row and back again, so
	 * what gets returned depends on the reset before the description.
	 */
	private static View build_layout_bar_view( Context context ) {

		ViewGroup view = null;

		view = new RelativeLayout( context );
		view.setId(R.id.frTrigger);
		// -1 is MATCH_PARENT, so the width follows the parent while the height is fixed at 86 px.
		view.setLayoutParams( new RelativeLayout.LayoutParams( -1, 86 ) );
		
		view.setBackgroundDrawable( DrawableCacheManager.instance().getFromResource("acpp_banner_bg.png") );
		
		//icon
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivIcon);
		// The 60x60 icon sits at (9,16) and the 68x68 frame at (5,12). The frame starts 4 px left
		// of and above the icon and ends 4 px past it (5+68 = 73 = 9+60+4), so it rings the icon
		// evenly. The frame is added second, so it draws on top of the icon.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(60, 60);
		lastRelativeLayoutParams.leftMargin = 9;
		lastRelativeLayoutParams.topMargin = 16;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("icon.png"));
		// FIT_XY stretches whatever image is loaded to exactly 60x60, ignoring its aspect ratio.
		lastImageView.setScaleType( ScaleType.FIT_XY );
		view.addView(lastImageView);

		//ivIconFrame
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivIconFrame);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(68, 68);
		lastRelativeLayoutParams.leftMargin = 5;
		lastRelativeLayoutParams.topMargin = 12;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("acpp_banner_icon_frame.png"));
		view.addView(lastImageView);
		
		// lastView keeps the banner root while view is pointed at the inner row below.
		ViewGroup lastView = view;
		lastLinearLayout = new LinearLayout( context );
		// In low-resolution mode the row fills the whole banner with no alignment rules. Otherwise
		// it is 46 px tall, pinned to the top and stretched between both sides.
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -1 );
		}
		else
		{
			lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, 46 );
			lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		// The 87 px left margin, applied in both branches, clears the icon frame, which ends at
		// x=73, and leaves a 14 px gap before the text.
		lastRelativeLayoutParams.leftMargin = 87;
		lastLinearLayout.setLayoutParams( lastRelativeLayoutParams );
		view.addView(lastLinearLayout);
		
		view = lastLinearLayout;
		//tvName
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvName);
		// In low-resolution mode the name fills the row and is centred vertically, because it is
		// the only text left. Otherwise it wraps its content and sits on the row's bottom edge
		// beside the category.
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -1);
			lastTextView.setGravity( Gravity.CENTER_VERTICAL );
		}
		else
		{
			lastLinearLayoutParams = new LinearLayout.LayoutParams(-2, -2);
			lastTextView.setGravity( Gravity.BOTTOM );
		}
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		// This is placeholder text. COMPLEX_UNIT_PX draws it at 26 raw pixels, bypassing density
		// and the user's font scale.
		lastTextView.setText("Name");
		lastTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, 26 );
		lastTextView.setTextColor(Color.argb(255, 255, 255, 255));
		// Draws a 1 px black shadow, offset one pixel right and down, under the white glyphs.
		lastTextView.setShadowLayer( 1, 1, 1, Color.argb(255, 0, 0, 0) );
		view.addView(lastTextView);

		//tvCategory
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvCategory);
		// The category fills the rest of the row after the name plus a 9 px gap. Bottom gravity
		// puts its text on the same bottom edge as the name.
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -1);
		lastLinearLayoutParams.leftMargin = 9;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText("Category");
		lastTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, 16 );
		lastTextView.setTextColor(Color.argb(255, 255, 99, 0));
		lastTextView.setGravity( Gravity.BOTTOM );
		view.addView(lastTextView);
		// The category is hidden with GONE so it takes no space. It is still added, so
		// findViewById for R.id.tvCategory still succeeds in low-resolution mode.
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastTextView.setVisibility( View.GONE );
			Log.d("ACPP", "BarView tvCategory GONE");
		}
		
		// Back to the banner root. Without this line the description would be added inside the 46
		// px row, and the row rather than the banner would be returned.
		view = lastView;
		//tvDescription
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvDescription);
		// The description is 30 px tall starting at y=52, so it ends at 82 inside the 86 px
		// banner. It is indented 87 px to line up with the row above.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, 30 );
		lastRelativeLayoutParams.leftMargin = 87;
		lastRelativeLayoutParams.topMargin = 52;
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("Description");
		lastTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, 14 );
		lastTextView.setTextColor(Color.argb(255, 255, 255, 255));
		// setLines(1) fixes the height at exactly one line of text.
		lastTextView.setLines(1);
		lastTextView.setMarqueeRepeatLimit(1000);
		view.addView(lastTextView);
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastTextView.setVisibility( View.GONE );
			Log.d("ACPP", "BarView tvDescription GONE");
		}
		
		return view;
	}
	
	/**
	 * Builds a 130x130 transparent square with an icon cluster in its bottom-right corner: a 72x72
	 * holder with two stacked icons, a frame around the holder, and a close image above the frame.
	 * The root wraps one full-size transparent container, and every visible piece hangs off that
	 * inner container rather than the root.
	 */
	private static View build_layout_circle_view( Context context ) {

		RelativeLayout view = null;

		//frTrigger
		view = new RelativeLayout( context );
		view.setId(R.id.frTrigger);
		view.setLayoutParams( new RelativeLayout.LayoutParams( 130, 130 ) );
		// Alpha 0 makes the colour fully transparent, so its RGB part has no visible effect.
		view.setBackgroundColor(Color.argb(0, 255, 255, 255));

		//full size container
		RelativeLayout rootView = view;
		lastRelativeLayout = new RelativeLayout( context );
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -1 );
		lastRelativeLayout.setLayoutParams( lastRelativeLayoutParams );
		lastRelativeLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
		view.addView(lastRelativeLayout);

		//icon container
		RelativeLayout lastView = lastRelativeLayout;
		lastRelativeLayout = new RelativeLayout( context );
		// The 72x72 holder has a 20 px right margin and a 26 px bottom margin. It spans 20 to 92
		// px from the right edge and 26 to 98 px from the bottom of the 130 px square.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( 72, 72 );
		lastRelativeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE );
		lastRelativeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE );
		lastRelativeLayoutParams.rightMargin = 20;
		lastRelativeLayoutParams.bottomMargin = 26;
		lastRelativeLayout.setLayoutParams( lastRelativeLayoutParams );
		lastRelativeLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
		lastView.addView(lastRelativeLayout);

		//ivIcon
		view = lastRelativeLayout;
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivIcon);
		// Both icons are 82x82 with no alignment rules, so each starts at the holder's top-left
		// corner and extends 10 px past its right and bottom edges. ivIcon2 is added second and
		// draws over ivIcon at the same spot.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(82, 82);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("icon.png"));
		lastImageView.setScaleType( ScaleType.FIT_XY );
		view.addView(lastImageView);
		
		//ivIcon2
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivIcon2);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(82, 82);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("icon.png"));
		lastImageView.setScaleType( ScaleType.FIT_XY );
		view.addView(lastImageView);
		
		// Back to the inner full-size container, so the frame and close image become siblings of
		// the holder rather than its children.
		view = lastView;

		//ivIconFrame
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivIconFrame);
		// The 89x89 frame with margins 11 right and 18 bottom spans 11 to 100 px from the right
		// and 18 to 107 px from the bottom. That puts 8 to 9 px of frame outside the holder on
		// every side.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(89, 89);
		lastRelativeLayoutParams.rightMargin = 11;
		lastRelativeLayoutParams.bottomMargin = 18;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("acpp_icon_frame.png"));
		view.addView(lastImageView);
		
		//btnClose
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.btnClose);
		// The close image spans 5 to 44 px from the right and 84 to 123 px from the bottom. It
		// overlaps the frame's upper-right area by 23 px vertically and is added last, so it draws
		// above the frame.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(39, 39);
		lastRelativeLayoutParams.rightMargin = 5;
		lastRelativeLayoutParams.bottomMargin = 84;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		// An ImageView is not clickable by default. Without this it would not react to taps or
		// enter the pressed state its state-list image depends on.
		lastImageView.setClickable( true );
		lastImageView.setImageDrawable(ResourceManager.instance().getStateListDrawable(
				"acpp_icon_close_n.png",
				"acpp_icon_close_p.png", null));
		view.addView(lastImageView);

		// Returns the 130x130 root, not the inner container, so the caller receives the root's
		// layout params.
		view = rootView;
		
		return view;
	}
	
	
	/**
	 * Builds a 130x130 transparent square holding a one-shot, four-frame animation in its
	 * bottom-right corner. The animation drawable is configured here and attached as the image
	 * view's background, and the root square is what is returned.
	 */
	private static View build_layout_icon_view( Context context ) {

		RelativeLayout view = null;

		//frTrigger
		view = new RelativeLayout( context );
		view.setId(R.id.frTrigger);
		view.setLayoutParams( new RelativeLayout.LayoutParams( 130, 130 ) );
		view.setBackgroundColor(Color.argb(0, 255, 255, 255));

		//bottom container
		RelativeLayout lastView = view;
		lastRelativeLayout = new RelativeLayout( context );
		// The inner container is full width, 130 px tall and bottom-aligned, so it exactly covers
		// the root square.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, 130 );
		lastRelativeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE );
		lastRelativeLayout.setLayoutParams( lastRelativeLayoutParams );
		lastRelativeLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
		view.addView(lastRelativeLayout);

		//ivAnim
		view = lastRelativeLayout;
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivAnim );
		// Four frames of 100 ms each make a single 400 ms pass. setOneShot(true) stops on the last
		// frame instead of looping.
		AnimationDrawable ad = new AnimationDrawable();
		ad.addFrame(DrawableCacheManager.instance().getFromResource("acpp_icon_ani01.png"), 100);
		ad.addFrame(DrawableCacheManager.instance().getFromResource("acpp_icon_ani02.png"), 100);
		ad.addFrame(DrawableCacheManager.instance().getFromResource("acpp_icon_ani03.png"), 100);
		ad.addFrame(DrawableCacheManager.instance().getFromResource("acpp_icon_ani04.png"), 100);
		ad.setOneShot(true);
		// With restart set, the drawable behaves as if it had just become visible and resets to
		// its first frame.
		ad.setVisible(true, true);
		// As a background, each frame is stretched to the view's 120x107 bounds. No scale type
		// applies as it would to an image drawable.
		lastImageView.setBackgroundDrawable(ad);
		// The 120x107 view is pinned bottom-right, leaving 10 px free on its left and 23 px free
		// above it inside the 130 px square.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(120, 107);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		view.addView(lastImageView);

		view = lastView;
		
		return view;
	}
	
	
	/**
	 * Builds a 395x293 card with an icon and frame at the top left, name and category to their
	 * right, a price row and a grade row each led by a bullet image, a hidden capacity row and a
	 * multi-line description. Most positions are absolute pixel margins from the card's top-left
	 * corner. The value labels instead chain after their labels with RIGHT_OF.
	 */
	private static View build_layout_cover_flow_item( Context context ) {

		RelativeLayout view = null;

		view = new RelativeLayout( context );
		view.setId(R.id.frTrigger);
		// The root carries Gallery.LayoutParams, the params type a Gallery uses for its children,
		// and is sized 395x293.
		view.setLayoutParams( new Gallery.LayoutParams( 395, 293 ) );
		
		view.setBackgroundDrawable( DrawableCacheManager.instance().getFromResource("coverflow_bg.png") );
		
		//icon
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivIcon);
		// The 78x78 icon sits at (53,19) under an 88x88 frame at (48,14). The frame overhangs by 5
		// px on each side (48+88 = 136 = 53+78+5).
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(78, 78);
		lastRelativeLayoutParams.leftMargin = 53;
		lastRelativeLayoutParams.topMargin = 19;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("icon.png"));
		lastImageView.setScaleType( ScaleType.FIT_XY );
		view.addView(lastImageView);

		//ivIconFrame
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivIconFrame);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(88, 88);
		lastRelativeLayoutParams.leftMargin = 48;
		lastRelativeLayoutParams.topMargin = 14;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("bottom_app_icon_frame.png"));
		view.addView(lastImageView);
		
		//tvName
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvName);
		// Name and category start at x=149, 13 px right of the frame's edge at 136. Both are 192
		// px wide, so they end at 341 inside the 395 px card.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( 192, 34 );
		lastRelativeLayoutParams.topMargin = 28;
		lastRelativeLayoutParams.leftMargin = 149;
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("Name");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
		lastTextView.setTextColor(Color.argb(255, 54, 54, 54));
		view.addView(lastTextView);
		
		//tvCategory
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvCategory);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( 192, 20 );
		lastRelativeLayoutParams.topMargin = 65;
		lastRelativeLayoutParams.leftMargin = 149;
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("Category");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 0, 142, 195));
		view.addView(lastTextView);
		
		// row1_top is the y of the bullet images. Texts in the same row use row1_top -
		// diff_sym_txt, which is 109, so each label box starts 5 px above its bullet.
		int row1_top 		= 114;
		int diff_sym_txt	= 5;
		
		//ivSymbol1
		lastImageView = new ImageView(context);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
		// The bullets sit at x=52 and x=194. Each row's first label starts 19 px to the right of
		// its bullet, at 71 and 213.
		lastRelativeLayoutParams.leftMargin = 52;
		lastRelativeLayoutParams.topMargin = row1_top;
		lastImageView.setLayoutParams(lastRelativeLayoutParams);
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("coverflow_text_symbol.png"));
		view.addView(lastImageView);

		//ivSymbol2
		lastImageView = new ImageView(context);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
		lastRelativeLayoutParams.leftMargin = 194;
		lastRelativeLayoutParams.topMargin = row1_top;
		lastImageView.setLayoutParams(lastRelativeLayoutParams);
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("coverflow_text_symbol.png"));
		view.addView(lastImageView);
		
		//tvIsFreePreName
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvIsFreePreName);
		// The price pieces are chained: the value follows the pre-label, and the post-label
		// follows the value. Each piece wraps its content, so a longer value such as "12000"
		// instead of "0" pushes the suffix further right. Anchors are matched by id among siblings
		// of this RelativeLayout when layout runs.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, 19);
		lastRelativeLayoutParams.topMargin = row1_top - diff_sym_txt;
		lastRelativeLayoutParams.leftMargin = 71;
		lastTextView.setLayoutParams(lastRelativeLayoutParams);
		lastTextView.setText("가격 : ");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		
		//tvIsFree
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvIsFree);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, 19);
		lastRelativeLayoutParams.topMargin = row1_top - diff_sym_txt;
		// This view has no left margin, so it starts flush at the right edge of the view whose id
		// it names.
		lastRelativeLayoutParams.addRule( RelativeLayout.RIGHT_OF , R.id.tvIsFreePreName );
		lastTextView.setLayoutParams(lastRelativeLayoutParams);
		lastTextView.setText("0");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 245, 58, 0));
		view.addView(lastTextView);
		
		//tvIsFreePostName
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvIsFreePostName);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, 19);
		lastRelativeLayoutParams.topMargin = row1_top - diff_sym_txt;
		lastRelativeLayoutParams.addRule( RelativeLayout.RIGHT_OF , R.id.tvIsFree );
		lastTextView.setLayoutParams(lastRelativeLayoutParams);
		lastTextView.setText(" 원");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		
		//tvGradePreName
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvGradePreName);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, 19);
		lastRelativeLayoutParams.leftMargin = 213;
		lastRelativeLayoutParams.topMargin = row1_top - diff_sym_txt;
		lastTextView.setLayoutParams(lastRelativeLayoutParams);
		lastTextView.setText("등급 : ");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		
		//tvGrade
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvGrade);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, 19);
		lastRelativeLayoutParams.topMargin = row1_top - diff_sym_txt;
		lastRelativeLayoutParams.addRule( RelativeLayout.RIGHT_OF , R.id.tvGradePreName );
		lastTextView.setLayoutParams(lastRelativeLayoutParams);
		lastTextView.setText("전체이용가");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		
		//tvCapacityPreName
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvCapacityPreName);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, 19);
		// The capacity pre-label sits at a fixed (229,132) and is hidden with GONE right after
		// being added. tvCapacity, anchored to it, is hidden too, so the row takes no space while
		// both ids still resolve.
		lastRelativeLayoutParams.leftMargin = 229;
		lastRelativeLayoutParams.topMargin = 132;
		lastTextView.setLayoutParams(lastRelativeLayoutParams);
		lastTextView.setText("용량 : ");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		lastTextView.setVisibility( View.GONE );
		
		//tvCapacity
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvCapacity);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, 19);
		lastRelativeLayoutParams.topMargin = 132;
		lastRelativeLayoutParams.addRule( RelativeLayout.RIGHT_OF , R.id.tvCapacityPreName );
		lastTextView.setLayoutParams(lastRelativeLayoutParams);
		lastTextView.setText("0 KB");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		lastTextView.setVisibility( View.GONE );
		
		//tvDescription
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvDescription);
		// The description box is 266x56 at (62,155). setLineSpacing(7, 1) adds 7 px between lines
		// and leaves the multiplier at 1, so at 18 px text about two lines fit in the 56 px box.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( 266, 56 );
		lastRelativeLayoutParams.leftMargin = 62;
		lastRelativeLayoutParams.topMargin = 155;
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("Description");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		lastTextView.setLineSpacing( 7, 1 );
		view.addView(lastTextView);
		
		return view;
	}
	
	
	/**
	 * Builds a 65 px tall white row with two equal buttons side by side, each with a press-state
	 * background and a 20x20 icon on its left. The root uses AbsListView.LayoutParams, the params
	 * type list views give their child rows.
	 */
	private static View build_layout_list_bottom_ctl( Context context ) {

		LinearLayout view = null;

		view = new LinearLayout( context );
		view.setId(R.id.frTrigger);
		view.setLayoutParams( new AbsListView.LayoutParams( -1, 65 ) );
		view.setBackgroundColor(Color.argb(255, 255, 255, 255));
		view.setOrientation( LinearLayout.HORIZONTAL );

		lastButton = new Button( context );
		lastButton.setId(R.id.btnLeft);
		// Both buttons are MATCH_PARENT wide with weight 1. LinearLayout first measures each at
		// the full width, then spreads the negative excess by weight: on a 480 px row each gets
		// 480 - 960/2... more exactly 480 + (480 - 960) / 2, which is 240 px.
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, -1 );
		lastLinearLayoutParams.weight = 1;
		lastLinearLayoutParams.gravity = Gravity.CENTER;
		lastButton.setLayoutParams( lastLinearLayoutParams );
		// The left button has 80 px padding on the left and 60 px on the right, which narrows the
		// area its icon and text are centred in.
		lastButton.setPadding(80, 0, 60, 0);
		lastButton.setClickable( true );
		lastButton.setBackgroundDrawable(ResourceManager.instance().getStateListDrawable(
				"list_more_left_n.png",
				"list_more_left_p.png", null));
		lastButton.setCompoundDrawablePadding( 6 );
		Drawable drawable = ResourceManager.instance().getStateListDrawable(
				"list_more_icon_n.png",
				"list_more_icon_p.png", null); 
		// setCompoundDrawables draws the icon using the drawable's own bounds, so setting them to
		// 20x20 fixes the icon size whatever the image's pixel size.
		drawable.setBounds( 0, 0, 20, 20 );
		lastButton.setCompoundDrawables( drawable, null, null, null );
		lastButton.setText("더 보기");
		lastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		lastButton.setTextColor(Color.argb(255, 25, 25, 25));
		lastButton.setGravity( Gravity.CENTER );
		view.addView(lastButton);
		
		lastButton = new Button( context );
		lastButton.setId(R.id.btnRight);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, -1 );
		lastLinearLayoutParams.weight = 1;
		lastLinearLayoutParams.gravity = Gravity.CENTER;
		lastButton.setLayoutParams( lastLinearLayoutParams );
		// The right button gets 80 px of padding on both sides, unlike the 80 and 60 of the left
		// one.
		lastButton.setPadding(80, 0, 80, 0);
		lastButton.setClickable( true );
		lastButton.setBackgroundDrawable(ResourceManager.instance().getStateListDrawable(
				"list_more_right_n.png",
				"list_more_right_p.png", null));
		lastButton.setCompoundDrawablePadding( 6 );
		drawable = ResourceManager.instance().getStateListDrawable(
				"list_up_icon_n.png",
				"list_up_icon_p.png", null); 
		drawable.setBounds( 0, 0, 20, 20 );
		lastButton.setCompoundDrawables( drawable, null, null, null );
		lastButton.setText("TOP");
		lastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		lastButton.setTextColor(Color.argb(255, 25, 25, 25));
		lastButton.setGravity( Gravity.CENTER );
		view.addView(lastButton);
		
		return view;
	}
	
	
	/**
	 * Builds a 97 px list row on a light grey background with a framed icon at the left, name and
	 * a two-line description in the middle, and a download button at the right. In low-resolution
	 * mode only the description is hidden.
	 */
	private static View build_layout_list_item( Context context ) {

		RelativeLayout view = null;

		view = new RelativeLayout( context );
		view.setId(R.id.frTrigger);
		view.setLayoutParams( new AbsListView.LayoutParams( -1, 97 ) );
		view.setBackgroundColor(Color.argb(255, 232, 232, 232));

		//icon
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivIcon);
		// The 70x70 icon sits at (11,13) and the 80x80 frame at (6,8), giving a 5 px frame on
		// every side. The frame ends at x=86.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(70, 70);
		lastRelativeLayoutParams.leftMargin = 11;
		lastRelativeLayoutParams.topMargin = 13;
		lastRelativeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
		lastRelativeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("icon.png"));
		lastImageView.setScaleType( ScaleType.FIT_XY );
		view.addView(lastImageView);

		//ivIconFrame
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivIconFrame);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(80, 80);
		lastRelativeLayoutParams.leftMargin = 6;
		lastRelativeLayoutParams.topMargin = 8;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("list_app_icon_frame.png"));
		view.addView(lastImageView);

		//tvName
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvName);
		// Name and description start at x=104, 18 px past the frame, and keep 130 px free on the
		// right. The download button uses 114 + 10 = 124 px of that space, leaving a 6 px gap.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -2 );
		lastRelativeLayoutParams.leftMargin = 104;
		lastRelativeLayoutParams.topMargin = 13;
		lastRelativeLayoutParams.rightMargin = 130;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastTextView.setLayoutParams(lastRelativeLayoutParams);
		lastTextView.setText("1. T News");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		lastTextView.setTextColor(Color.argb(255, 55, 56, 55));
		view.addView(lastTextView);

		//tvDescription
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvDescription);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -2 );
		lastRelativeLayoutParams.leftMargin = 104;
		// The description starts at y=44, below the name at y=13. setMaxLines(2) caps it at two
		// lines, with 4 extra pixels between them.
		lastRelativeLayoutParams.topMargin = 44;
		lastRelativeLayoutParams.rightMargin = 130;
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("스마트한 통합 신문, 언론사 통합 뉴스 어플리케이션 T News");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 78, 78, 78));
		lastTextView.setLineSpacing(4, 1);
		lastTextView.setMaxLines(2);
		view.addView(lastTextView);
		// The description is hidden only when both flags are set; a low height alone keeps it.
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastTextView.setVisibility( View.GONE );
			Log.d("ACPP", "ListItem tvDescription GONE");
		}

		//btnDown
		lastButton = new Button( context );
		lastButton.setId(R.id.btnDown);
		// The 114x47 button sits at y=25 with a 10 px right margin. 25+47 = 72 leaves 25 px below
		// it in the 97 px row, so it is vertically centred.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( 114, 47 );
		lastRelativeLayoutParams.topMargin = 25;
		lastRelativeLayoutParams.rightMargin = 10;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lastButton.setLayoutParams(lastRelativeLayoutParams);
		// Only 8 px of left padding, so the 19x19 icon and the text start near the button's left
		// edge.
		lastButton.setPadding(8, 0, 0, 0);
		lastButton.setClickable(true);
		lastButton.setBackgroundDrawable(ResourceManager.instance().getStateListDrawable(
				"list_down_btn_n.png",
				"list_down_btn_p.png", null));
		Drawable drawable = ResourceManager.instance().getStateListDrawable(
				"list_down_icon_n.png",
				"list_down_icon_p.png", null); 
		drawable.setBounds(0, 0, 19, 19);
		lastButton.setCompoundDrawables( drawable, null, null, null );
		lastButton.setText("다운로드");
		lastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		lastButton.setTextColor( Color.rgb(78, 78, 78) );
		view.addView(lastButton);
		
		return view;
	}
	
	
	/**
	 * Builds a 369x321 popup panel with a centred title, body text loaded from a raw resource, a
	 * clickable check image with a label, and a bottom strip of two equal text buttons. Child
	 * margins are measured inside the panel's 20 px padding, so the title's topMargin of 20 places
	 * it 40 px below the panel's top edge.
	 */
	private static View build_layout_tstore_warning( Context context ) {

		RelativeLayout view = null;

		view = new RelativeLayout( context );
		view.setId(R.id.rlTstorePopupBg);
		view.setLayoutParams( new RelativeLayout.LayoutParams( 369, 321 ) );
		view.setBackgroundDrawable( DrawableCacheManager.instance().getFromResource("popup_bg.png") );
		view.setPadding(20, 20, 20, 20);
		
		//tvTitle
		lastTextView = new TextView(context);
		// The title gets no id, so it cannot be looked up by findViewById.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -2 );
		lastRelativeLayoutParams.topMargin = 20;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("안내");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
		lastTextView.setTextColor(Color.argb(255, 54, 54, 54));
		lastTextView.setGravity( Gravity.CENTER );
		view.addView(lastTextView);
		
		//tvDescription
		lastTextView = new TextView(context);
		lastTextView.setId(2131165255);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -2 );
		lastRelativeLayoutParams.topMargin = 105;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		// The body text is fetched through ResourceManager.getString with a raw resource id and
		// shown unformatted, centred across the panel's inner width.
		lastTextView.setText( ResourceManager.instance().getString(R.raw.apk_stage_record) );
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		lastTextView.setTextColor(Color.argb(255, 83, 83, 83));
		lastTextView.setGravity( Gravity.CENTER );
		view.addView(lastTextView);

		//ivCheckbox
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivCheckbox);
		// The check image is 23x23 at (9,189). Its label sits at (40,190), also 23 px tall, and
		// vertical-centre gravity lines the label's text up with the image.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(23, 23);
		lastRelativeLayoutParams.leftMargin = 9;
		lastRelativeLayoutParams.topMargin = 189;
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		Drawable drawable = ResourceManager.instance().getStateListDrawable(
				"checkbox_n.png",
				null, "checkbox_s.png"); 
		lastImageView.setImageDrawable( drawable );
		// Clickable so it can receive taps and the pressed state; an ImageView has neither by
		// default.
		lastImageView.setClickable(true);
		view.addView(lastImageView);
		
		//tvCheckbox
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvCheckbox);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, 23 );
		lastRelativeLayoutParams.leftMargin = 40;
		lastRelativeLayoutParams.topMargin = 190;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("다음부터 이 화면을 보여주지 않음");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 83, 83, 83));
		lastTextView.setGravity( Gravity.CENTER_VERTICAL );
		view.addView(lastTextView);

		//BottomClick layout
		lastLinearLayout = new LinearLayout( context );
		// The 56 px strip is aligned to the bottom. Because of the panel's padding, it sits 20 px
		// above the panel's bottom edge and 20 px in from each side.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, 56 );
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lastLinearLayout.setLayoutParams( lastRelativeLayoutParams );
		lastLinearLayout.setOrientation( LinearLayout.HORIZONTAL );
		view.addView(lastLinearLayout);

		//left
		LinearLayout lastView = lastLinearLayout;
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvGuideClose);
		// Equal weights over MATCH_PARENT widths split the strip evenly. Each button also has a 4
		// px right margin, so the right one ends 4 px short of the strip's edge.
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, -1 );
		lastLinearLayoutParams.weight = 1;
		lastLinearLayoutParams.rightMargin = 4;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		drawable = ResourceManager.instance().getStateListDrawable("popup_btn_n.png", "popup_btn_p.png", null);
		lastTextView.setBackgroundDrawable( drawable );
		// These are TextViews, not Buttons, so setClickable is what makes them respond to taps and
		// show their pressed background.
		lastTextView.setClickable( true );
		lastTextView.setText("닫기");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
		lastTextView.setTextColor(Color.argb(255, 255, 255, 255));
		lastTextView.setGravity( Gravity.CENTER );
		lastView.addView(lastTextView);
		
		//right
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvTstore);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, -1 );
		lastLinearLayoutParams.weight = 1;
		lastLinearLayoutParams.rightMargin = 4;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		drawable = ResourceManager.instance().getStateListDrawable("popup_btn_n.png", "popup_btn_p.png", null);
		lastTextView.setBackgroundDrawable( drawable );
		lastTextView.setClickable( true );
		lastTextView.setText("이동");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
		lastTextView.setTextColor(Color.argb(255, 255, 255, 255));
		lastTextView.setGravity( Gravity.CENTER );
		lastView.addView(lastTextView);

		return view;
	}
	
	
	/**
	 * Builds the full screen: a transparent root with a 440 or 442 px panel pinned to its bottom.
	 * The panel holds a 51 px title bar and, below it, the main area. The main area contains a
	 * bottom menu of four text buttons, a frame above that menu stacking five content panels, and
	 * an information panel added over all of them. Every content panel starts INVISIBLE, so the
	 * main area shows only white until a panel's visibility is changed. The method returns the
	 * outer root.
	 */
	private static View build_layout_acpp_main( Context context ) {

		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams( new RelativeLayout.LayoutParams( -1, -1 ) );
		layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		
		//menu_menudetail
		lastRelativeLayout = new RelativeLayout(context);
		// The panel is 442 px tall when AppConf.lowHeight is set, otherwise 440 px.
		if( AppConf.lowHeight ) {
			lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-1, 442);
		}
		else
		{
			lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-1, 440);
		}
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lastRelativeLayout.setLayoutParams(lastRelativeLayoutParams);
		layout.addView(lastRelativeLayout);

		// parent and view track the current container and the one above it. Each descent saves
		// view into parent, and each climb copies parent back; reordering these assignments would
		// attach later widgets at the wrong level.
		ViewGroup parent = null;
		ViewGroup view = null;

		view = lastRelativeLayout;

		//menu_menuview
		lastRelativeLayout = new RelativeLayout( context );
		// The title bar's id comes from R.menu.menuview. setId only needs an int, and the main
		// area's BELOW rule uses the same value, so the two must stay the same.
		lastRelativeLayout.setId(R.menu.menuview);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, 51 );
		lastRelativeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP , RelativeLayout.TRUE );
		lastRelativeLayout.setLayoutParams( lastRelativeLayoutParams );
		Drawable titlebg = DrawableCacheManager.instance().getFromResource("title_bg.png");
		lastRelativeLayout.setBackgroundDrawable( titlebg );
		view.addView(lastRelativeLayout);

		parent = view;
		view = lastRelativeLayout;

		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivHome);
		// Home and info share one 39x39 slot at (5,4) on the left. Info is added later and draws
		// over home. The title is anchored RIGHT_OF home, so it clears the info image as well.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(39, 39);
		lastRelativeLayoutParams.leftMargin = 5;
		lastRelativeLayoutParams.topMargin = 4;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		Drawable titleicon = ResourceManager.instance().getStateListDrawable(
				"title_btn_home_n.png",
				"title_btn_home_p.png", null); 
		lastImageView.setImageDrawable( titleicon );
		lastImageView.setClickable( true );
		view.addView(lastImageView);
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivInfo);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(39, 39);
		lastRelativeLayoutParams.leftMargin = 5;
		lastRelativeLayoutParams.topMargin = 4;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		titleicon = ResourceManager.instance().getStateListDrawable(
				"title_btn_info_n.png",
				"title_btn_info_p.png", null); 
		lastImageView.setImageDrawable( titleicon );
		lastImageView.setClickable( true );
		view.addView(lastImageView);
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivClose);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(39, 39);
		lastRelativeLayoutParams.rightMargin = 5;
		lastRelativeLayoutParams.topMargin = 4;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		titleicon = ResourceManager.instance().getStateListDrawable(
				"title_btn_close_n.png",
				"title_btn_close_p.png", null); 
		lastImageView.setImageDrawable( titleicon );
		lastImageView.setClickable( true );
		view.addView(lastImageView);
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvTitle);
		// The title is 47 px tall and sits between home and close with 15 px margins on both
		// sides. It is bold through DEFAULT_BOLD plus the BOLD style.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, 47);
		lastRelativeLayoutParams.leftMargin = 15;
		lastRelativeLayoutParams.rightMargin = 15;
		lastRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ivHome);
		lastRelativeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ivClose);
		lastTextView.setLayoutParams(lastRelativeLayoutParams);
		lastTextView.setText("오늘의 추천 어플");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
		lastTextView.setTextColor(Color.argb(255, 255, 255, 255));
		lastTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		lastTextView.setGravity(Gravity.CENTER);
		view.addView(lastTextView);

		// Climb back to the bottom panel so the main area becomes a sibling of the title bar.
		view = parent;

		//mainview
		lastRelativeLayout = new RelativeLayout( context );
		// The main area sits BELOW the title bar and is aligned to the panel's bottom. Its height
		// is 440 - 51 = 389 px, or 391 when lowHeight is set.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -1 );
		lastRelativeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE );
		lastRelativeLayoutParams.addRule( RelativeLayout.BELOW , R.menu.menuview );
		lastRelativeLayout.setLayoutParams( lastRelativeLayoutParams );
		lastRelativeLayout.setBackgroundColor( Color.rgb(255, 255, 255) );
		view.addView(lastRelativeLayout);

		// Descend: parent is now the main area and view the bottom menu.
		parent = view;
		view = lastRelativeLayout;

		//main_bottom_menu
		lastLinearLayout = new LinearLayout( context );
		lastLinearLayout.setId(R.id.lMainBottomMenu);
		// The bottom menu is 84 px tall at the bottom. With 10 px top padding, the 66 px buttons
		// end at 76, leaving 8 px below them.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, 84 );
		lastRelativeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE );
		lastLinearLayout.setLayoutParams( lastRelativeLayoutParams );
		lastLinearLayout.setPadding( 9, 10, 8, 0 );
		titlebg = DrawableCacheManager.instance().getFromResource("bottom_menu_bg.png");
		lastLinearLayout.setBackgroundDrawable( titlebg );
		lastLinearLayout.setOrientation( LinearLayout.HORIZONTAL );
		view.addView(lastLinearLayout);

		parent = view;
		view = lastLinearLayout;

		//btnFamilyRecommand
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.btnFamilyRecommand);
		// Four MATCH_PARENT buttons with weight 1 split the menu's inner width, after its 9 and 8
		// px side padding, into four equal parts.
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, 66 );
		lastLinearLayoutParams.weight = 1;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		titleicon = ResourceManager.instance().getStateListDrawable(
				"bottom_menu_bg_n_center2.png",
				"bottom_menu_bg_p_center2.png", null);
		lastTextView.setBackgroundDrawable( titleicon );
		// Low-resolution mode uses the shorter label without the trailing word.
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastTextView.setText("패밀리");
		}
		else
		{
			lastTextView.setText("패밀리 어플");
		}
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		lastTextView.setTextColor(Color.argb(255, 255, 255, 255));
		lastTextView.setGravity( Gravity.CENTER );
		lastTextView.setClickable( true );
		view.addView(lastTextView);

		//btnDeveloperRecommand
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.btnDeveloperRecommand);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, 66 );
		lastLinearLayoutParams.weight = 1;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		titleicon = ResourceManager.instance().getStateListDrawable(
				"bottom_menu_bg_n_center2.png",
				"bottom_menu_bg_p_center2.png", null);
		lastTextView.setBackgroundDrawable( titleicon );
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastTextView.setText("인기");
		}
		else
		{
			lastTextView.setText("인기 어플");
		}
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		lastTextView.setTextColor(Color.argb(255, 255, 255, 255));
		lastTextView.setGravity( Gravity.CENTER );
		lastTextView.setClickable( true );
		view.addView(lastTextView);

		//btnOftenRecommand
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.btnOftenRecommand);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, 66 );
		lastLinearLayoutParams.weight = 1;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		titleicon = ResourceManager.instance().getStateListDrawable(
				"bottom_menu_bg_n_center2.png",
				"bottom_menu_bg_p_center2.png", null);
		lastTextView.setBackgroundDrawable( titleicon );
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastTextView.setText("추천");
		}
		else
		{
			lastTextView.setText("추천 어플");
		}
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		lastTextView.setTextColor(Color.argb(255, 255, 255, 255));
		lastTextView.setGravity( Gravity.CENTER );
		lastTextView.setClickable( true );
		view.addView(lastTextView);

		//btnShare
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.btnShare);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, 66 );
		lastLinearLayoutParams.weight = 1;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		titleicon = ResourceManager.instance().getStateListDrawable(
				"bottom_menu_bg_n_center2.png",
				"bottom_menu_bg_p_center2.png", null);
		lastTextView.setBackgroundDrawable( titleicon );
		lastTextView.setText("공유");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		lastTextView.setTextColor(Color.argb(255, 255, 255, 255));
		lastTextView.setGravity( Gravity.CENTER );
		lastTextView.setClickable( true );
		view.addView(lastTextView);

		// Climb back to the main area so the frame becomes a sibling of the bottom menu. The ABOVE
		// rule only resolves against a sibling.
		view = parent; 

		//main_frame_layout
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setId(R.id.flContainer);
		// The frame fills the space from the top of the main area down to the bottom menu's top
		// edge: 389 - 84 = 305 px in the 440 case.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -1 );
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.lMainBottomMenu);
		frameLayout.setLayoutParams(lastRelativeLayoutParams);
		frameLayout.setBackgroundColor( Color.rgb(255, 255, 255) );
		view.addView( frameLayout );

		// The panels are added in this order, so where more than one is visible, later ones draw
		// over earlier ones. Each builder gives its root FrameLayout.LayoutParams to match this
		// parent.
		frameLayout.addView( build_layout_acpp_main_TodayRecommanded(context) );
		frameLayout.addView( build_layout_acpp_main_FamilyRecommanded(context) );
		frameLayout.addView( build_layout_acpp_main_DeveloperRecommanded(context) );
		frameLayout.addView( build_layout_acpp_main_PopularRecommanded(context) );
		frameLayout.addView( build_layout_acpp_main_Share(context) );
		// The information panel goes into the main area itself, not the frame, so when shown it
		// covers the bottom menu too. It is added last, so it draws above everything else there.
		view.addView( build_layout_acpp_main_Infomation(context) );
		
		// Returns the outermost layout, not view or parent.
		return layout;
	}
	
	
	/**
	 * Builds an INVISIBLE full-size panel with a background image and a page-indicator image
	 * centred horizontally, 10 px above its bottom edge. Its FrameLayout.LayoutParams match the
	 * frame in build_layout_acpp_main that receives it.
	 */
	private static View build_layout_acpp_main_TodayRecommanded( Context context ) {

		RelativeLayout view = null;
		
		//flTodayRecommand
		lastRelativeLayout = new RelativeLayout(context);
		lastRelativeLayout.setId(R.id.flTodayRecommand2);
		lastFrameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
		lastRelativeLayout.setLayoutParams(lastFrameLayoutParams);
		lastRelativeLayout.setBackgroundDrawable(DrawableCacheManager.instance().getFromResource("main_bg.png"));
		lastRelativeLayout.setVisibility( View.INVISIBLE );

		view = lastRelativeLayout;
		
		//ivPageSign
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivPageSign);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -2, -2 );
		lastRelativeLayoutParams.bottomMargin = 10;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lastImageView.setLayoutParams(lastRelativeLayoutParams);
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("coverflow_page_sign01.png"));
		view.addView(lastImageView);

		return view;
	}
	
	
	/**
	 * Builds an INVISIBLE full-size vertical panel holding a single list view with an image
	 * divider and an image background. No adapter is set here.
	 */
	private static View build_layout_acpp_main_FamilyRecommanded( Context context ) {

		LinearLayout view = null;
		
		//flFamilyRecommand
		lastLinearLayout = new LinearLayout(context);
		lastLinearLayout.setId(R.id.flFamilyRecommand2);
		lastFrameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
		lastLinearLayout.setLayoutParams(lastFrameLayoutParams);
		lastLinearLayout.setBackgroundColor( Color.argb(255, 255, 255, 255) );
		lastLinearLayout.setVisibility( View.INVISIBLE );
		lastLinearLayout.setOrientation( LinearLayout.VERTICAL);

		view = lastLinearLayout;
		
		ListView listView = new ListView(context);
		listView.setId(R.id.lvFamilyRecommand2);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
		listView.setLayoutParams(lastRelativeLayoutParams);
		// With the scrolling cache off, rows are drawn directly during scrolls instead of from
		// cached bitmaps.
		listView.setScrollingCacheEnabled( false );
		listView.setDivider( DrawableCacheManager.instance().getFromResource("list_line.png") );
		// setDivider resets the divider height to the drawable's intrinsic height, so the 2 px
		// height must be set after it.
		listView.setDividerHeight( 2 );
		listView.setBackgroundDrawable( DrawableCacheManager.instance().getFromResource("list_bg.png") );
		view.addView(listView);
				
		return view;
	}
	
	
	/**
	 * Same structure as the family panel, with its own panel and list ids.
	 */
	private static View build_layout_acpp_main_DeveloperRecommanded( Context context ) {

		LinearLayout view = null;
		
		//flDeveloperRecommand
		lastLinearLayout = new LinearLayout(context);
		lastLinearLayout.setId(R.id.flDeveloperRecommand2);
		lastFrameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
		lastLinearLayout.setLayoutParams(lastFrameLayoutParams);
		lastLinearLayout.setBackgroundColor( Color.argb(255, 255, 255, 255) );
		lastLinearLayout.setVisibility( View.INVISIBLE );
		lastLinearLayout.setOrientation( LinearLayout.VERTICAL);

		view = lastLinearLayout;
		
		ListView listView = new ListView(context);
		listView.setId(R.id.lvDeveloperRecommand2);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
		listView.setLayoutParams(lastRelativeLayoutParams);
		listView.setScrollingCacheEnabled( false );
		listView.setDivider( DrawableCacheManager.instance().getFromResource("list_line.png") );
		listView.setDividerHeight( 2 );
		listView.setBackgroundDrawable( DrawableCacheManager.instance().getFromResource("list_bg.png") );
		view.addView(listView);
				
		return view;
	}
	
	
	/**
	 * Builds an INVISIBLE vertical panel with a 59 px tab strip holding three equal text tabs
	 * separated by 2x26 line images, then a 6 px line under the strip, then a list filling the
	 * rest.
	 */
	private static View build_layout_acpp_main_PopularRecommanded( Context context ) {

		LinearLayout view = null;
		
		//flPopularRecommand
		lastLinearLayout = new LinearLayout(context);
		lastLinearLayout.setId(R.id.flPopularRecommand2);
		lastFrameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
		lastLinearLayout.setLayoutParams(lastFrameLayoutParams);
		lastLinearLayout.setBackgroundColor( Color.argb(255, 255, 255, 255) );
		lastLinearLayout.setVisibility( View.INVISIBLE );
		lastLinearLayout.setOrientation( LinearLayout.VERTICAL);

		view = lastLinearLayout;
		
		//Daily , Weekly, Monthly
		LinearLayout subView = null;

		subView = view;
		lastLinearLayout = new LinearLayout(context);
		lastLinearLayout.setId(R.id.flPopularRecommand2);
		// The strip is full width and 59 px tall, with its own background image behind the tabs.
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, 59);
		lastLinearLayout.setLayoutParams(lastLinearLayoutParams);
		lastLinearLayout.setBackgroundDrawable( DrawableCacheManager.instance().getFromResource("tab_bg_n.png") );
		lastLinearLayout.setOrientation( LinearLayout.HORIZONTAL );
		subView.addView(lastLinearLayout);

		//Daily
		subView = lastLinearLayout;
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvDaliy);
		// The tabs are MATCH_PARENT with weight 1, and the two 2 px separators are fixed. On a
		// strip W px wide each tab gets (W - 4) / 3; for W = 480 that is about 158 px.
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -1);
		lastLinearLayoutParams.weight = 1;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		Drawable drawable = ResourceManager.instance().getStateListDrawable(
				"tab_bg_nn.png",
				"tab_bg_p.png", "tab_bg_s.png");
		lastTextView.setBackgroundDrawable( drawable );
		lastTextView.setText("오늘");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
		lastTextView.setTextColor( Color.argb(255, 69, 69, 69) );
		lastTextView.setGravity( Gravity.CENTER );
		// Clickable so a tab can take taps and show the pressed image of its state-list
		// background.
		lastTextView.setClickable( true );
		subView.addView(lastTextView);

		//line
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivDaliyRightLine);
		// Each separator is 2x26 and centred vertically in the 59 px strip.
		lastLinearLayoutParams = new LinearLayout.LayoutParams( 2, 26 );
		lastLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		lastImageView.setLayoutParams( lastLinearLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("tab_bg_line.png"));
		lastImageView.setScaleType( ScaleType.FIT_XY );
		subView.addView(lastImageView);

		//Weekly
		subView = lastLinearLayout;
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvWeekly);
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -1);
		lastLinearLayoutParams.weight = 1;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		drawable = ResourceManager.instance().getStateListDrawable(
				"tab_bg_nn.png",
				"tab_bg_p.png", "tab_bg_s.png");
		lastTextView.setBackgroundDrawable( drawable );
		lastTextView.setText("주간");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
		lastTextView.setTextColor( Color.argb(255, 69, 69, 69) );
		lastTextView.setGravity( Gravity.CENTER );
		lastTextView.setClickable( true );
		subView.addView(lastTextView);

		//line
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivWeeklyRightLine);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( 2, 26 );
		lastLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		lastImageView.setLayoutParams( lastLinearLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("tab_bg_line.png"));
		lastImageView.setScaleType( ScaleType.FIT_XY );
		subView.addView(lastImageView);

		//Monthly
		subView = lastLinearLayout;
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvMonthly);
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -1);
		lastLinearLayoutParams.weight = 1;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		drawable = ResourceManager.instance().getStateListDrawable(
				"tab_bg_nn.png",
				"tab_bg_p.png", "tab_bg_s.png");
		lastTextView.setBackgroundDrawable( drawable );
		lastTextView.setText("월간");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
		lastTextView.setTextColor( Color.argb(255, 69, 69, 69) );
		lastTextView.setGravity( Gravity.CENTER );
		lastTextView.setClickable( true );
		subView.addView(lastTextView);

		//line bottom
		lastImageView = new ImageView(context);
		// This line is added to the panel, not the strip, so it sits below the strip at full width
		// and 6 px tall.
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, 6 );
		lastImageView.setLayoutParams( lastLinearLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("tab_bg_bottom.png"));
		lastImageView.setScaleType( ScaleType.FIT_XY );
		view.addView(lastImageView);
		
		// In a vertical LinearLayout a MATCH_PARENT child is measured against the height still
		// left, so the list gets the panel height minus 59 + 6 = 65 px.
		ListView listView = new ListView(context);
		listView.setId(R.id.lvPopularRecommand2);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
		listView.setLayoutParams(lastRelativeLayoutParams);
		listView.setScrollingCacheEnabled( false );
		listView.setDivider( DrawableCacheManager.instance().getFromResource("list_line.png") );
		listView.setDividerHeight( 2 );
		listView.setBackgroundDrawable( DrawableCacheManager.instance().getFromResource("list_bg.png") );
		view.addView(listView);
				
		return view;
	}
	
	
	/**
	 * Builds an INVISIBLE panel with 19 px side and 10 px vertical padding. A 58 px strip of two
	 * buttons sits at its bottom. Above the strip is a translucent dark box holding an app header
	 * (icon slot, frame, name, category and info rows) and a grey text area. rootView keeps the
	 * panel so it can be returned after view and subView have moved down to the deepest rows.
	 */
	private static View build_layout_acpp_main_Share( Context context ) {

		ViewGroup view = null;
		
		//flShare
		lastRelativeLayout = new RelativeLayout(context);
		lastRelativeLayout.setId(R.id.flShare);
		lastFrameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
		lastRelativeLayout.setLayoutParams(lastFrameLayoutParams);
		lastRelativeLayout.setVisibility( View.INVISIBLE );
		lastRelativeLayout.setBackgroundDrawable(DrawableCacheManager.instance().getFromResource("main_bg.png"));
		lastRelativeLayout.setPadding(19, 10, 19, 10);

		view = lastRelativeLayout;
		
		//lShareButton
		lastLinearLayout = new LinearLayout(context);
		lastLinearLayout.setId(R.id.lShareButton);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-1, 58);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lastLinearLayout.setLayoutParams(lastRelativeLayoutParams);
		lastLinearLayout.setBackgroundColor( Color.argb(0, 255, 255, 255) );
		lastLinearLayout.setOrientation( LinearLayout.HORIZONTAL );
		view.addView(lastLinearLayout);

		// subView saves the panel while view descends into the button strip; the two are swapped
		// back after the second button.
		ViewGroup subView = null;
		subView = view;
		view = lastLinearLayout;

		lastButton = new Button( context );
		lastButton.setId(R.id.btnCheongu);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, -1 );
		lastLinearLayoutParams.weight = 1;
		lastButton.setLayoutParams( lastLinearLayoutParams );
		// In low-resolution mode the button keeps its default padding; otherwise it gets 60 px on
		// each side.
		if( AppConf.lowWidth && AppConf.lowHeight ) {
		}
		else
		{
			lastButton.setPadding(60, 0, 60, 0);
		}
		lastButton.setClickable( true );
		lastButton.setBackgroundDrawable(ResourceManager.instance().getStateListDrawable(
				"btn_share_n.png",
				"btn_share_p.png", null));
		// Zero compound padding places the icon directly beside the text.
		lastButton.setCompoundDrawablePadding( 0 );
		Drawable drawable = ResourceManager.instance().getStateListDrawable(
				"btn_icon_share_n.png",
				"btn_icon_share_p.png", null); 
		// The 20x20 bounds set the icon's drawn size, since setCompoundDrawables uses the bounds
		// as they are.
		drawable.setBounds( 0, 0, 20, 20 );
		lastButton.setCompoundDrawables( drawable, null, null, null );
		lastButton.setText("친구공유");
		lastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		lastButton.setTextColor( Color.rgb(78, 78, 78) );
		lastButton.setGravity( Gravity.CENTER );
		view.addView(lastButton);
		
		lastButton = new Button( context );
		lastButton.setId(R.id.btnPostScript);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, -1 );
		lastLinearLayoutParams.weight = 1;
		lastButton.setLayoutParams( lastLinearLayoutParams );
		if( AppConf.lowWidth && AppConf.lowHeight ) {
		}
		else
		{
			lastButton.setPadding(60, 0, 60, 0);
		}
		lastButton.setClickable( true );
		lastButton.setBackgroundDrawable(ResourceManager.instance().getStateListDrawable(
				"btn_share_n.png",
				"btn_share_p.png", null));
		lastButton.setCompoundDrawablePadding( 0 );
		drawable = ResourceManager.instance().getStateListDrawable(
				"btn_icon_epilogue_n.png",
				"btn_icon_epilogue_p.png", null); 
		drawable.setBounds( 0, 0, 20, 20 );
		lastButton.setCompoundDrawables( drawable, null, null, null );
		lastButton.setText("사용후기");
		lastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		lastButton.setTextColor( Color.rgb(78, 78, 78) );
		lastButton.setGravity( Gravity.CENTER );
		view.addView(lastButton);
		
		
		view = subView;
		
		//l_append_to_wait
		lastLinearLayout = new LinearLayout(context);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
		// The box fills the space above the button strip with a 9 px gap. Its black colour at
		// alpha 64, about 25% opacity, darkens the panel background under it.
		lastRelativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.lShareButton);
		lastRelativeLayoutParams.bottomMargin = 9;
		lastLinearLayout.setLayoutParams(lastRelativeLayoutParams);
		lastLinearLayout.setBackgroundColor( Color.argb(64, 0, 0, 0) );
		lastLinearLayout.setOrientation( LinearLayout.VERTICAL );
		lastLinearLayout.setPadding(10, 10, 10, 10);
		view.addView(lastLinearLayout);
		
		// rootView holds the panel while subView and view both point at the box, ready for the
		// header and text area.
		ViewGroup rootView = view;
		subView = lastLinearLayout;
		view = lastLinearLayout;

		//Share Top
		lastRelativeLayout = new RelativeLayout( context );
		// The header is 88 px tall, the same as the frame, with 10 px below it.
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, 88 );
		lastLinearLayoutParams.bottomMargin = 10;
		lastRelativeLayout.setLayoutParams( lastLinearLayoutParams );
		view.addView(lastRelativeLayout);

		//icon
		view = lastRelativeLayout;
		// The icon slot is a plain View, not an ImageView, 76x76 at (6,6), so 6 + 76 + 6 = 88
		// centres it in the frame. Any picture has to come through its background.
		View iconView = new View(context);
		iconView.setId(R.id.ivShareIcon);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(76, 76);
		lastRelativeLayoutParams.leftMargin = 6;
		lastRelativeLayoutParams.topMargin = 6;
		iconView.setLayoutParams( lastRelativeLayoutParams );
		view.addView(iconView);
		
		//ivIconFrame
		lastImageView = new ImageView(context);
		lastImageView.setId(R.id.ivShareIconFrame);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(88, 88);
		// The 88x88 frame sits at (0,0) and is added after the icon slot, so it draws over it.
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("bottom_app_icon_frame.png"));
		view.addView(lastImageView);
		
		//tvShareName
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvShareName);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
		// Name and category start at x=100, 12 px past the frame's right edge.
		lastRelativeLayoutParams.leftMargin = 100;
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("");
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		}
		else
		{
			lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
		}
		lastTextView.setTextColor(Color.argb(255, 54, 54, 54));
		view.addView(lastTextView);

		//tvShareCategory
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvShareCategory);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
		lastRelativeLayoutParams.leftMargin = 100;
		// The category sits BELOW the name. The info container below is anchored to the category's
		// id in turn.
		lastRelativeLayoutParams.addRule( RelativeLayout.BELOW , R.id.tvShareName );
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("");
		lastTextView.setTextColor( Color.argb(255, 0, 142, 195) );
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		view.addView(lastTextView);
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastTextView.setVisibility( View.GONE );
			Log.d("ACPP", "Share tvShareCategory GONE");
		}
		
		//Share Info
		lastLinearLayout = new LinearLayout( context );
		// The info container sits 4 px below the category at x=94 and lays its rows out
		// horizontally.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -2 );
		lastRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.tvShareCategory);
		lastRelativeLayoutParams.topMargin = 4;
		lastRelativeLayoutParams.leftMargin = 94;
		lastLinearLayout.setLayoutParams( lastRelativeLayoutParams );
		lastLinearLayout.setOrientation( LinearLayout.HORIZONTAL );
		view.addView(lastLinearLayout);
		
		ViewGroup shareInfo = lastLinearLayout;

		//Row1
		view = shareInfo;
		lastLinearLayout = new LinearLayout( context );
		// The rows are MATCH_PARENT wide inside a horizontal container, so negative excess is
		// shared by weight. With row 3 GONE, on 400 px a 1.1-weighted row 1 ends near 190 px and
		// row 2 near 210 px. Each row is 20 px tall.
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, 20 );
		if( AppConf.lowHeight ) {
			lastLinearLayoutParams.weight = 1;
		}
		else
		{
			lastLinearLayoutParams.weight = 1.1f;
		}
		lastLinearLayout.setLayoutParams( lastLinearLayoutParams );
		lastLinearLayout.setOrientation( LinearLayout.HORIZONTAL );
		view.addView( lastLinearLayout );
		
		//lShareRow1
		view = lastLinearLayout;
		lastImageView = new ImageView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		// Each bullet has 6 px margins on all sides and is centred in its row.
		lastLinearLayoutParams.setMargins( 6, 6, 6, 6 );
		lastLinearLayoutParams.gravity = Gravity.CENTER;
		lastImageView.setLayoutParams( lastLinearLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("coverflow_text_symbol.png"));
		view.addView(lastImageView);
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		lastLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText("가격 : ");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvShareIsFree);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		lastLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		lastLinearLayoutParams.setMargins(6, 0, 6, 0);
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText("0");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 245, 58, 0));
		view.addView(lastTextView);
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		lastLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText("원");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		
		view = shareInfo;
		
		//Row2
		lastLinearLayout = new LinearLayout( context );
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, 20 );
		lastLinearLayoutParams.weight = 1;
		lastLinearLayout.setLayoutParams( lastLinearLayoutParams );
		lastLinearLayout.setOrientation( LinearLayout.HORIZONTAL );
		view.addView( lastLinearLayout );
		
		//lShareRow2
		view = lastLinearLayout;
		lastImageView = new ImageView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		lastLinearLayoutParams.setMargins( 6, 6, 6, 6 );
		lastLinearLayoutParams.gravity = Gravity.CENTER;
		lastImageView.setLayoutParams( lastLinearLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("coverflow_text_symbol.png"));
		view.addView(lastImageView);
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		lastLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText("등급 : ");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvShareGrade);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		lastLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText("");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		
		view = shareInfo;
		
		//Row3
		lastLinearLayout = new LinearLayout( context );
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, 20 );
		if( AppConf.lowHeight ) {
			lastLinearLayoutParams.weight = 1;
		}
		else
		{
			lastLinearLayoutParams.weight = 1.1f;
		}
		lastLinearLayout.setLayoutParams( lastLinearLayoutParams );
		lastLinearLayout.setOrientation( LinearLayout.HORIZONTAL );
		view.addView( lastLinearLayout );
		
		//lShareRow3
		view = lastLinearLayout;
		lastImageView = new ImageView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		lastLinearLayoutParams.setMargins( 6, 6, 6, 6 );
		lastLinearLayoutParams.gravity = Gravity.CENTER;
		lastImageView.setLayoutParams( lastLinearLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("coverflow_text_symbol.png"));
		view.addView(lastImageView);
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		lastLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText("용량 : ");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);
		lastTextView = new TextView(context);
		lastTextView.setId(2131165216);
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -2, -2 );
		lastLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText("");
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		view.addView(lastTextView);	
		// After it is filled, row 3 is set GONE, so it takes no space and its weight is not
		// counted.
		view.setVisibility( View.GONE );

		view = shareInfo;
		// In low-resolution mode the whole info container is hidden, along with the category it is
		// anchored below.
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			view.setVisibility( View.GONE );
			Log.d("ACPP", "Share GONE");
		}
		
		view = subView;
		
		//l_append
		lastRelativeLayout = new RelativeLayout( context );
		// The text area fills the rest of the box below the header, on a light grey at alpha 200.
		lastLinearLayoutParams = new LinearLayout.LayoutParams( -1, -1 );
		lastRelativeLayout.setLayoutParams( lastLinearLayoutParams );
		lastRelativeLayout.setBackgroundColor( Color.argb(200, 220, 220, 220) );
		
		view.addView(lastRelativeLayout);
		
		//tvShareInfo
		lastTextView = new TextView(context);
		lastTextView.setId(R.id.tvShareInfo);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
		// With lowHeight the text gets 18 px side and 5 px vertical margins; otherwise 10 px all
		// round.
		if( AppConf.lowHeight ) {
			lastRelativeLayoutParams.leftMargin = 18;
			lastRelativeLayoutParams.topMargin = 5;
			lastRelativeLayoutParams.rightMargin = 18;
			lastRelativeLayoutParams.bottomMargin = 5;
		}
		else
		{
			lastRelativeLayoutParams.leftMargin = 10;
			lastRelativeLayoutParams.topMargin = 10;
			lastRelativeLayoutParams.rightMargin = 10;
			lastRelativeLayoutParams.bottomMargin = 10;
		}
		lastTextView.setLayoutParams( lastRelativeLayoutParams );
		lastTextView.setText("Description");
		if( AppConf.lowWidth && AppConf.lowHeight ) {
			lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
		}
		else
		{
			lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		}
		lastTextView.setTextColor(Color.argb(255, 63, 63, 63));
		// The text is added through lastRelativeLayout directly; view still points at the box.
		lastRelativeLayout.addView(lastTextView);
				
		// Return the panel, not the box that view currently points at.
		view = rootView;

		return view;
	}
	
	
	/**
	 * Builds an INVISIBLE full-size panel of texts loaded from raw resources. It has a 104 px
	 * clickable strip of update notes at the bottom, an image at the bottom right, and a padded
	 * column above the strip with three formatted paragraphs. Some texts go through Html.fromHtml
	 * to turn markup into styled spans, and some through Linkify to make links clickable.
	 */
	private static View build_layout_acpp_main_Infomation( Context context ) {
		
		ViewGroup view = null;
		
		//flInfomation
		lastRelativeLayout = new RelativeLayout(context);
		lastRelativeLayout.setId(R.id.flInfomation);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
		// The panel uses RelativeLayout params because its parent is the main area. At full width
		// and height the centring rule changes nothing.
		lastRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
		lastRelativeLayout.setLayoutParams(lastRelativeLayoutParams);
		lastRelativeLayout.setBackgroundDrawable(DrawableCacheManager.instance().getFromResource("main_bg.png"));
		lastRelativeLayout.setVisibility( View.INVISIBLE );

		view = lastRelativeLayout;
		
		//lUpdateInfo
		lastLinearLayout = new LinearLayout( context );
		lastLinearLayout.setId(R.id.lUpdateInfo);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, 104 );
		lastRelativeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE );
		lastLinearLayout.setLayoutParams( lastRelativeLayoutParams );
		lastLinearLayout.setPadding(26, 16, 26, 16);
		lastLinearLayout.setOrientation( LinearLayout.VERTICAL );
		// Clickable, so taps on the strip are consumed by it and not passed to the bottom menu it
		// covers.
		lastLinearLayout.setClickable( true );
		// argb(54, 54, 54, 38) is a dark tint at about 21% opacity.
		lastLinearLayout.setBackgroundColor( Color.argb(54, 54, 54, 38) );
		
		view.addView(lastLinearLayout);
		
		ViewGroup subView = null;
		subView = view;
		view = lastLinearLayout;
		
		//tvUpdateInfoTitle
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		// Html.fromHtml converts the raw string's tags into styled spans before the text is set.
		lastTextView.setText( Html.fromHtml( ResourceManager.instance().getString(R.raw.apk_main_2) ) );
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 78, 78, 78));
		view.addView(lastTextView);
		
		//tvUpdateInfoGuide
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText( ResourceManager.instance().getString(R.raw.apk_doll_select) );
		// addLinks scans the text already set, so it must come after setText. Linkify.ALL covers
		// web, email, phone and map-address patterns.
		Linkify.addLinks( lastTextView, Linkify.ALL );
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 78, 78, 78));
		lastTextView.setLinksClickable( true );
		// This guide text is built and linkified but hidden with GONE, so it takes no space in the
		// strip.
		lastTextView.setVisibility( View.GONE );
		view.addView(lastTextView);
		
		//tvUpdateInfo
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText( ResourceManager.instance().getString(R.raw.apk_main_1) );
		Linkify.addLinks( lastTextView, Linkify.ALL );
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		lastTextView.setTextColor(Color.argb(255, 78, 78, 78));
		lastTextView.setLinksClickable( true );
		view.addView(lastTextView);
		
		view = subView;
		
		lastImageView = new ImageView(context);
		// The 120x107 image with a 10 px bottom margin spans 10 to 117 px from the bottom, rising
		// 13 px above the 104 px strip. It is added after the strip, so it draws over the strip's
		// right end.
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams(120, 107);
		lastRelativeLayoutParams.bottomMargin = 10;
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lastRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lastImageView.setLayoutParams( lastRelativeLayoutParams );
		lastImageView.setImageDrawable(DrawableCacheManager.instance().getFromResource("acpp_icon_ani04.png"));
		view.addView(lastImageView);
		
		//lInfomationScroll
		lastLinearLayout = new LinearLayout( context );
		lastLinearLayout.setId(R.id.lInfomationScroll);
		lastRelativeLayoutParams = new RelativeLayout.LayoutParams( -1, -1 );
		lastRelativeLayoutParams.addRule( RelativeLayout.ABOVE , R.id.lUpdateInfo );
		lastLinearLayout.setLayoutParams( lastRelativeLayoutParams );
		// Vertical padding is 20 px when lowHeight is set, otherwise 26 px; side padding is 26 px
		// in both cases.
		if( AppConf.lowHeight ) {
			lastLinearLayout.setPadding(26, 20, 26, 20);
		}
		else
		{
			lastLinearLayout.setPadding(26, 26, 26, 26);
		}
		lastLinearLayout.setOrientation( LinearLayout.VERTICAL );
		lastLinearLayout.setBackgroundColor( Color.argb(0, 255, 255, 255) );
		view.addView(lastLinearLayout);
		
		subView = view;
		view = lastLinearLayout;
		
		//mydoll
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		// Three 17 px paragraphs. The middle one uses its own colour, a 10 px top margin and 10 px
		// line spacing, while the others use 3 px.
		lastTextView.setText( Html.fromHtml( ResourceManager.instance().getString(R.raw.apk_mydoll) ) );
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17);
		lastTextView.setTextColor(Color.argb(255, 78, 78, 78));
		lastTextView.setLineSpacing( 3, 1 );
		view.addView(lastTextView);
		
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		lastLinearLayoutParams.topMargin = 10;
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText( Html.fromHtml( ResourceManager.instance().getString(R.raw.apk_share) ) );
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17);
		lastTextView.setTextColor(Color.argb(255, 205, 81, 0));
		lastTextView.setLineSpacing( 10, 1 );
		view.addView(lastTextView);
		
		lastTextView = new TextView(context);
		lastLinearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		lastTextView.setLayoutParams( lastLinearLayoutParams );
		lastTextView.setText( Html.fromHtml( ResourceManager.instance().getString(R.raw.apk_stage_capture) ) );
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17);
		lastTextView.setTextColor(Color.argb(255, 78, 78, 78));
		lastTextView.setLineSpacing( 3, 1 );
		view.addView(lastTextView);
		
		view = subView;

		// Returns the panel root, not the column that view pointed at last.
		return view;
	}
}
