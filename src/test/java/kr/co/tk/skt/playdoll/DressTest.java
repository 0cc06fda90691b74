/*
 * Robolectric tests of the dress screen, opened through openChoice and a tap on the centre friend.
 * The tests cover body images rotating through five with the face shown on some, backgrounds
 * sliding in, the colour bar tinting the body, and the back button. They also cover XmlParse
 * reading indented theme data and a guide line that hides without moving the doll area. Native
 * graphics mode lets the colour-bar bitmap be sampled for real pixels.
 */
package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import kr.co.tk.skt.playdoll.activity.DressActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.util.XmlParse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 2: dress up the friend chosen from the title; body rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DressTest {

	private Activity dress;

	/** Title, friend choice, centre friend (Robot): the dress screen. */
	static Activity openDress() throws Exception {
		Activity choice = ChoiceDollTest.openChoice();
		// Equal x values make a tap, which starts dressing for the centre friend.
		ChoiceDollTest.swipe(choice, R.id.choicedoll_img_char_center, 50, 50);
		Activity dress = GameHost.open(GameHost.next());
		assertTrue(dress instanceof DressActivity);
		return dress;
	}

	@Before
	public void setUp() throws Exception {
		dress = openDress();
	}

	private int shown(int id) {
		// Returns the resource id the ImageView's drawable was created from.
		return shadowOf(((ImageView) dress.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int face() {
		return dress.findViewById(R.id.dress_img_face).getVisibility();
	}

	@Test
	public void indentedThemeDataReadsLikeTheShippedOne() {
		// Whitespace between the tags must not enter the item maps.
		XmlParse x = new XmlParse("<theme>\n <list num=\"1\">\n  <item>\n   <body>car2.fg</body>\n   <x>60</x>\n  </item>\n </list>\n</theme>");
		List<Map<String, String>> items = List.of(Map.of("body", "car2.fg", "x", "60"));
		// Filtering by list num "1" gives that list's items. Without a filter there is one item
		// list per list element.
		assertEquals(items, x.getDataList("list", "item", "num", "1"));
		assertEquals(List.of(items), x.getDataList("list", "item"));
	}

	@Test
	public void dressUp() throws Exception {
		assertEquals(R.drawable.robot1_main, shown(R.id.dress_img_main));
		assertEquals(View.INVISIBLE, face());
		// Three leftward swipes move from body 1 to body 4. The face is hidden on body 1 and shown
		// on body 4.
		for (int k = 0; k < 3; k++)
			ChoiceDollTest.swipe(dress, R.id.dress_img_main, 100, 10);
		assertEquals(R.drawable.robot4, shown(R.id.dress_img_main));
		assertEquals(View.VISIBLE, face());
		// Each press slides the next background in over the one before.
		dress.findViewById(R.id.dress_img_bg).performClick();
		dress.findViewById(R.id.dress_img_bg).performClick();
		// After two presses, bg1 holds the second background and bg0 keeps the first one beneath
		// it.
		assertEquals(R.drawable.back_02, shadowOf(dress.findViewById(R.id.dress_bg1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.back_01, shadowOf(dress.findViewById(R.id.dress_bg0).getBackground()).getCreatedFromResId());
		// The colour bar: a drag tints the body with the bar's colour at the touch's height.
		View bar = dress.findViewById(R.id.dress_img_color_bar);
		dress.findViewById(R.id.dress_img_color).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		Bitmap colours = BitmapFactory.decodeResource(dress.getResources(), R.drawable.playdoll_color_bar);
		// The two sampled heights must differ. If they did not, the filter assert could not tell
		// the move's y from the down's y.
		assertNotEquals(colours.getPixel(22, 20), colours.getPixel(22, 250));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 250, 0));
		ImageView filter = (ImageView) dress.findViewById(R.id.dress_img_main_filter);
		// The tint equals the bar's pixel at column 22 and the move's y. The touch's x of 5 plays
		// no part in the expected colour.
		assertEquals(new PorterDuffColorFilter(colours.getPixel(22, 250), PorterDuff.Mode.SRC_IN), filter.getColorFilter());
		dress.findViewById(R.id.dress_img_back).performClick();
		assertTrue(dress.isFinishing());
	}

	@Test
	public void dollAreaStaysPutWhenTheGuideLineGoes() throws Exception {
		ViewGroup main = (ViewGroup) dress.findViewById(R.id.dress_layout_main);
		// Records where the doll area sits before the guide line hides.
		int[] opening = { main.getLeft(), main.getTop() };
		// 2.6 s lets the guide line, the area's last child, be hidden.
		GameHost.idle(2600);
		assertEquals(View.GONE, main.getChildAt(main.getChildCount() - 1).getVisibility());
		assertArrayEquals(opening, new int[] { main.getLeft(), main.getTop() });
	}

	@Test
	public void bodiesRotateRoundTheFive() throws Exception {
		// A rightward swipe from body 1 wraps back to body 5.
		ChoiceDollTest.swipe(dress, R.id.dress_img_main, 10, 100);
		assertEquals(R.drawable.robot5, shown(R.id.dress_img_main));
		// A 3-pixel move leaves body 5 as it is.
		ChoiceDollTest.swipe(dress, R.id.dress_img_main, 10, 13);
		assertEquals(R.drawable.robot5, shown(R.id.dress_img_main));
		for (int k = 0; k < 5; k++)
			ChoiceDollTest.swipe(dress, R.id.dress_img_main, 100, 10);
		// Five leftward swipes go once round and return to body 5. One more gives body 1, whose
		// drawable is robot1_main.
		assertEquals(R.drawable.robot5, shown(R.id.dress_img_main));
		ChoiceDollTest.swipe(dress, R.id.dress_img_main, 100, 10);
		assertEquals(R.drawable.robot1_main, shown(R.id.dress_img_main));
	}
}
