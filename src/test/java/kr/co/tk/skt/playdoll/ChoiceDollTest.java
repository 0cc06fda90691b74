/*
 * Robolectric tests of the friend-choice screen reached from the title. The screen shows three
 * names, left, centre and right. Swipes, taps and arrows rotate them. The speaker turns on the
 * guide voice, and tapping the centre friend starts dressing with its theme, index and name. Two
 * more tests cover AudioClipManager: stopping all sounds releases every player, and a music volume
 * of 0 opens the sound dialog. openChoice and swipe are reused by DressTest.
 */
package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.belvetro.audio.AudioClipManager;
import kr.co.tk.skt.playdoll.activity.ChoiceDollActivity;
import kr.co.tk.skt.playdoll.activity.DressActivity;
import kr.co.tk.skt.playdoll.activity.TitleActivity;
import kr.co.tk.skt.playdoll.dialog.DialogSound;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 1: choose a friend from the title screen; the friends' rotation and index. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDollTest {

	private Activity choice;

	private static void musicVolume(int v) {
		((AudioManager) GameHost.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
	}

	/** The title's friend button, at music volume 5: the friend choice, and nothing else opens. */
	static Activity openChoice() throws Exception {
		GameHost.setUp();
		// A volume above 0 keeps the sound dialog away, which the null check on the next intent
		// confirms.
		musicVolume(5);
		GameHost.open(new Intent(GameHost.app, TitleActivity.class)).findViewById(R.id.title_img_center_left).performClick();
		Activity choice = GameHost.open(GameHost.next());
		assertTrue(choice instanceof ChoiceDollActivity);
		assertEquals(null, GameHost.next());
		return choice;
	}

	@Before
	public void setUp() throws Exception {
		choice = openChoice();
	}

	static void swipe(Activity a, int id, float from, float to) {
		// Down and up share time 0 and y 10, so only x differs: a from larger than to is a
		// leftward swipe, and equal values act as a tap.
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
	}

	private String names() {
		return ((TextView) choice.findViewById(R.id.choicedoll_text_left)).getText() + ","
				+ ((TextView) choice.findViewById(R.id.choicedoll_text_center)).getText() + ","
				+ ((TextView) choice.findViewById(R.id.choicedoll_text_right)).getText();
	}

	/** Taps the centre doll and returns the dressing intent it starts. */
	private Intent tapCentre() {
		swipe(choice, R.id.choicedoll_img_char_center, 50, 50);
		Intent i = GameHost.next();
		assertEquals(DressActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void chooseAFriendOpensDressing() throws Exception {
		assertEquals("Car,Robot,Stationery", names());
		// A leftward swipe on the centre moves the right friend into the centre.
		swipe(choice, R.id.choicedoll_img_char_center, 100, 10);
		assertEquals("Robot,Stationery,Weather", names());
		choice.findViewById(R.id.choicedoll_img_arrow_right).performClick();
		assertEquals("Car,Robot,Stationery", names());
		// The speaker turns the guide voice on: the next friend introduces itself.
		List<ShadowMediaPlayer> played = new ArrayList<>();
		// Every created player's shadow is collected, so the last one shows which sound played.
		ShadowMediaPlayer.setCreateListener((p, s) -> played.add(s));
		ImageView speaker = choice.findViewById(R.id.choicedoll_img_speaker);
		assertEquals(R.drawable.btn_speaker_off_nor, shadowOf(speaker.getDrawable()).getCreatedFromResId());
		speaker.performClick();
		assertEquals(R.drawable.btn_speaker_nor, shadowOf(speaker.getDrawable()).getCreatedFromResId());
		// With the voice on, a step to the next friend plays the introduction clip.
		choice.findViewById(R.id.choicedoll_img_arrow_left).performClick();
		assertEquals(DataSource.toDataSource("android.resource://" + choice.getPackageName() + "/" + R.raw.frineds_book_introduction),
				played.get(played.size() - 1).getDataSource());
		Intent dress = tapCentre();
		// After the left arrow, Stationery is in the centre. Indices count from 0 (Car 0, Robot
		// 1), so Stationery is 2.
		assertEquals(1, dress.getIntExtra("theme", 0));
		assertEquals(2, dress.getIntExtra("character", -1));
		assertEquals("Stationery", dress.getStringExtra("name"));
		assertTrue(GameHost.open(dress) instanceof DressActivity);
	}

	@Test
	public void stoppingAllSoundsReleasesThemAndCountsAfresh() throws Exception {
		AudioClipManager audio = AudioClipManager.getInstance(GameHost.app);
		List<ShadowMediaPlayer> made = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((p, s) -> made.add(s));
		for (String n : ("e_color e_color2 e_come e_out e_photo e_photo2 e_select e_select2 e_touch e_stage_start e_stage_change t2"
				+ " apk_main_1 apk_main_2 apk_custom apk_custom_save apk_stage_start apk_stage_capture apk_stage_record apk_share apk_mydoll").split(" "))
			audio.startSound(n);
		// With no name given, stopSound stops everything: each created player must reach END.
		audio.stopSound();
		for (ShadowMediaPlayer s : made)
			assertEquals(ShadowMediaPlayer.State.END, s.getState());
		// After the stop, a new start creates a fresh player and plays it.
		audio.startSound("e_touch");
		assertEquals(ShadowMediaPlayer.State.STARTED, made.get(made.size() - 1).getState());
	}

	@Test
	public void musicVolumeZeroOpensDialogSound() throws Exception {
		musicVolume(0);
		GameHost.open(new Intent(GameHost.app, ChoiceDollActivity.class).putExtra("theme", 1));
		assertEquals(DialogSound.class.getName(), GameHost.next().getComponent().getClassName());
	}

	@Test
	public void rotationKeepsTheIndexOnTheCentreFriend() throws Exception {
		// Right from the first friend wraps to the last one, index 11.
		choice.findViewById(R.id.choicedoll_img_arrow_right).performClick();
		// Tapping the left friend brings it to the centre. One step back from Car, index 0, wraps
		// round to index 11.
		swipe(choice, R.id.choicedoll_img_char_left, 50, 50);
		assertEquals("Stone,Excrement,Car", names());
		assertEquals(11, tapCentre().getIntExtra("character", -1));
		// Twelve steps left go once round.
		for (int k = 0; k < 12; k++)
			swipe(choice, R.id.choicedoll_img_char_right, 50, 50);
		// There are twelve friends, indices 0 to 11, so twelve single steps bring the same friend
		// back to the centre.
		assertEquals(11, tapCentre().getIntExtra("character", -1));
	}
}
