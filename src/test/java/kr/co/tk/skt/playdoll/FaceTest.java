/*
 * Robolectric tests for putting a photo's face on the doll and for the face-mask helpers. setUp
 * opens the dress screen, swipes three times to reach a body with a face slot and clicks it; the
 * intent that starts DialogChangeFace is kept so its result can later be handed back to the dress
 * screen. In the album and camera tests the dialog writes the photo to a temporary file and starts
 * a crop intent. crop() answers that intent with a bitmap in a "data" extra, passed through a
 * Parcel, and checks that the dialog deleted the file and finished. The last three tests call
 * FaceCrop and FaceDetectManager directly on generated PNGs.
 */
package kr.co.tk.skt.playdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import com.bc.object.face.FaceDetectManager;

import kr.co.belvetro.crop.FaceCrop;
import kr.co.tk.skt.playdoll.dialog.DialogChangeFace;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;
import kr.co.tk.skt.playdoll.image.ImageViewPos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a face from a photo, put on the body; the face mask. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest {

	/**
	 * The dress screen and the face dialog it opened, both rebuilt for each test.
	 */
	private Activity dress, dialog;
	/**
	 * Kept so the dialog's result can be delivered to the dress screen under the same request it
	 * started.
	 */
	private Intent faceRequest;

	@Before
	public void setUp() throws Exception {
		dress = DressTest.openDress();
		// Robot's fourth body has a face slot (mask robot4_face02, face at 60, 90).
		for (int k = 0; k < 3; k++)
			ChoiceDollTest.swipe(dress, R.id.dress_img_main, 100, 10);
		// The click queues an intent; GameHost.next removes it, so later next() calls see only
		// intents started by the test itself.
		dress.findViewById(R.id.dress_img_face).performClick();
		faceRequest = GameHost.next();
		dialog = GameHost.open(faceRequest);
		assertTrue(dialog instanceof DialogChangeFace);
	}

	/**
	 * One solid colour, so any pixel read back can be checked against it.
	 */
	private static Bitmap bitmap(int w, int h, int colour) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	/**
	 * PNG at quality 100 is lossless, so decoded pixels keep the exact colour; the temp file is
	 * not deleted here.
	 */
	private static File png(Bitmap b) throws Exception {
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** A result as the host delivers it from another app: through a Parcel. */
	private static Intent parcelled(Intent i) {
		// Rewinding to position 0 is needed before reading, or createFromParcel would start past
		// the written data.
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent r = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return r;
	}

	/** Takes the photo the game hands to the crop app, checks it, and returns the crop app's bitmap. */
	private void crop(int w, int colour) {
		// The crop request's data URI is the temporary file the dialog wrote; width and pixel (5,
		// 5) tie it to the photo this test supplied.
		Intent crop = GameHost.next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File photo = new File(crop.getData().getPath());
		Bitmap b = BitmapFactory.decodeFile(photo.getPath());
		assertEquals(w, b.getWidth());
		assertEquals(colour, b.getPixel(5, 5));
		// The crop app's answer: a 200x200 bitmap of 0xFF402010.
		shadowOf(dialog).receiveResult(crop, Activity.RESULT_OK, parcelled(new Intent().putExtra("data", bitmap(200, 200, 0xFF402010))));
		// Handling the crop result removes the temporary photo and ends the dialog.
		assertFalse(photo.exists());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void albumPhotoBecomesTheFace() throws Exception {
		dialog.findViewById(R.id.dialog_changeface_load).performClick();
		Intent pick = GameHost.next();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The album answers with a file URI to a 300x200 blue PNG, so crop() expects a 300-wide
		// blue file.
		shadowOf(dialog).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(bitmap(300, 200, 0xFF0000FF)))));
		crop(300, 0xFF0000FF);
		// The dialog's result code and intent are passed on by hand, as Android would after the
		// dialog ends.
		shadowOf(dress).receiveResult(faceRequest, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		ImageViewPos face = (ImageViewPos) dress.findViewById(R.id.dress_img_face_crop);
		assertEquals(View.VISIBLE, face.getVisibility());
		assertTrue(new File(face.getPath()).exists());
		Bitmap shown = ((BitmapDrawable) face.getDrawable()).getBitmap();
		// 0xFF604030 is the crop colour 0xFF402010 with 0x20 added to each colour channel (0x40 to
		// 0x60, 0x20 to 0x40, 0x10 to 0x30), as in the mask test below.
		assertEquals(0xFF604030, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		float[] m = new float[9];
		face.getImageMatrix().getValues(m);
		// The face sits at the slot's position 60, 90, with no tolerance.
		assertEquals(60f, m[Matrix.MTRANS_X], 0);
		assertEquals(90f, m[Matrix.MTRANS_Y], 0);
	}

	@Test
	public void cameraPhotoGoesToTheCropApp() throws Exception {
		dialog.findViewById(R.id.dialog_changeface_pic).performClick();
		Intent camera = GameHost.next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns its picture only as a 120x160 bitmap extra, which the dialog must
		// write to a file 120 wide for the crop app.
		shadowOf(dialog).receiveResult(camera, Activity.RESULT_OK, parcelled(new Intent().putExtra("data", bitmap(120, 160, 0xFF00FF00))));
		crop(120, 0xFF00FF00);
		assertTrue(new File(shadowOf(dialog).getResultIntent().getStringExtra("path")).exists());
	}

	@Test
	public void unreadableAlbumFileCloses() throws Exception {
		// An empty file cannot be decoded as an image.
		File bad = File.createTempFile("photo", ".png");
		dialog.findViewById(R.id.dialog_changeface_load).performClick();
		shadowOf(dialog).receiveResult(GameHost.next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
		assertEquals(dialog.getString(R.string.fileload_err), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());
		// No crop intent is started after the error.
		assertEquals(null, GameHost.next());
	}

	@Test
	public void cropFromResourcesStaysAndAMissingCropFileIsAnError() throws Exception {
		FaceCrop fc = new FaceCrop(GameHost.app);
		String photo = png(bitmap(80, 40, 0xFF402010)).getPath();
		// Masking with a drawable id must leave the shared resource bitmap unrecycled, or later
		// uses of that drawable would fail.
		fc.GetfacePath(photo, R.drawable.robot4_face02);
		assertFalse(((BitmapDrawable) GameHost.app.getResources().getDrawable(R.drawable.robot4_face02)).getBitmap().isRecycled());
		assertEquals("error", fc.GetfacePath(photo, "/no/crop.png"));
	}

	@Test
	public void maskKeepsOnlyItsOwnPixels() throws Exception {
		// Mask: left half opaque, right half clear; the face is brightened by 0x20 a channel.
		Bitmap mask = bitmap(40, 20, 0);
		mask.eraseColor(0);
		// Paints the left 20x20 half opaque white; the right half stays fully transparent.
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 20; y++)
				mask.setPixel(x, y, 0xFFFFFFFF);
		String path = new FaceCrop(GameHost.app).GetNotFace(bitmap(80, 40, 0xFF402010), mask);
		Bitmap face = BitmapFactory.decodeFile(path);
		// The output is 40 wide, the mask's width, not the 80 of the face.
		assertEquals(40, face.getWidth());
		assertEquals(0xFF604030, face.getPixel(5, 5));
		// Under the clear half the pixel is 0: fully transparent.
		assertEquals(0, face.getPixel(30, 5));
	}

	@Test
	public void photoIsShrunkByItsSize() throws Exception {
		FaceDetectManager m = FaceDetectManager.getInstance();
		// A 300-wide photo keeps its size; a 2000x1850 one comes back 500 wide.
		assertEquals(300, m.scaleImageFile(png(bitmap(300, 200, 0xFF0000FF)).getPath()).getWidth());
		assertEquals(500, m.scaleImageFile(png(bitmap(2000, 1850, 0xFF0000FF)).getPath()).getWidth());
	}
}
