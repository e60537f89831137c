/*
 * Drives the personal-info screen through name, sex and avatar changes against the server, then
 * checks both the screen and the "referee" preferences. The test plays the outside apps itself:
 * MediaStoreProvider turns the camera's output file into a content uri, photo writes the JPEG a
 * camera or gallery would produce, and crop answers the crop request with a 200x200 bitmap. shoot
 * chains these in the order the screen needs: menu choice, capture request, file written, capture
 * result, then crop. Avatar checks compare the bytes the app wrote as uploadimg.jpg with what the
 * server returns for the saved face path.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obvivan.salehelper.referee.ui.ModiNameActivity;
import com.obvivan.salehelper.referee.ui.PersonInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Personal info — name, sex and avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

	private final SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks an entry of the list dialog the screen just showed. */
	private static void choose(String item) {
		// Takes whichever alert dialog was shown last, so it must be called right after the tap
		// that opens the list; an item text that matches nothing clicks nothing, and the test
		// fails later rather than here.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) shadowOf(d).clickOnItem(i);
		}
	}

	/** Writes a photo as the camera or gallery would. */
	private static void photo(File f, int color) throws Exception {
		// A 640x480 image in one colour, so different calls give images that can be told apart
		// (red for the first shot, green for the failing one).
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// FileOutputStream fails when the directory is absent, so the parent is created first.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Plays the phone's media store: turns the camera's output file into a content uri (Android does this for apps built for old versions). */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so shoot can map the uri in the capture intent back to the file path this
		 * provider was given as arg.
		 */
		static final Map<Uri, String> files = new HashMap<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Uri numbers follow the map size: the first call gives number 1, the second 2, and a
			// repeated path still gets a new number.
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri, arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}

		/**
		 * Only call is used; the other operations answer empty or zero so the provider can be
		 * registered.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Plays the crop app: reads the picture it was given and returns a 200x200 bitmap in "data". */
	private static void crop(Activity a) {
		// Exactly the next result request must be the crop, with request code 4.
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(4, crop.requestCode);
		Bitmap src;
		// Reads the picture from the path of the crop intent's data uri, so the screen must pass a
		// file uri here.
		try (InputStream in = new FileInputStream(crop.intent.getData().getPath())) {
			src = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Scales to 200x200 whatever the source size, giving the square bitmap the screen
		// receives.
		Bitmap out = Bitmap.createScaledBitmap(src, 200, 200, true);
		// The cropped bitmap travels in the data extra of an OK result.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", out));
	}

	@Test
	public void showsProfileAndChangesNameAndSex() {
		assertTrue(Host.register("13577750001", "pass123"));
		Activity info = Host.launch(PersonInfoActivity.class, new Intent());
		// A new user's profile shows the phone as the display name, a placeholder for the missing
		// real name, and male as the default sex.
		assertEquals("13577750001", text(info, R.id.tv_myname));
		assertEquals("未填", text(info, R.id.tv_username));
		assertEquals("男", text(info, R.id.tv_sex));

		info.findViewById(R.id.rl_username).performClick();
		IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
		// The name screen is launched with the exact intent the info screen asked for, so its
		// extras arrive unchanged.
		Activity modi = Host.launch(ModiNameActivity.class, req.intent);
		((TextView) modi.findViewById(R.id.et_name)).setText("李小明");
		modi.findViewById(R.id.ll_head_right).performClick();
		assertTrue(Host.waitFor(modi::isFinishing, 5000));
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// Forwards the name screen's own result code and intent, since Robolectric does not link
		// the two activities.
		shadowOf(info).receiveResult(req.intent, shadowOf(modi).getResultCode(), shadowOf(modi).getResultIntent());
		assertTrue(Host.waitFor(() -> text(info, R.id.tv_username).equals("李小明"), 5000));

		info.findViewById(R.id.rl_sex).performClick();
		choose("女");
		assertTrue(Host.waitFor(() -> text(info, R.id.tv_sex).equals("女"), 5000));

		// the server kept both: a new login brings them back
		assertTrue(Host.login("13577750001", "pass123"));
		Activity again = Host.launch(PersonInfoActivity.class, new Intent());
		assertEquals("李小明", text(again, R.id.tv_username));
		assertEquals("女", text(again, R.id.tv_sex));
	}

	@Test
	public void onlyAChineseNameIsSent() {
		assertTrue(Host.register("13577750004", "pass123"));
		Activity modi = Host.launch(ModiNameActivity.class, new Intent().putExtra("name", ""));
		// Each entry breaks the Chinese-only rule a different way: empty, Latin letters, mixed, a
		// space, a digit.
		for (String name : new String[] {"", "Tom", "李Lei", "李 雷", "李雷1"}) {
			// Reset so a missing toast reads as null and fails, instead of matching the previous
			// iteration's toast.
			ShadowToast.reset();
			((TextView) modi.findViewById(R.id.et_name)).setText(name);
			modi.findViewById(R.id.ll_head_right).performClick();
			Host.quiet();
			assertEquals(name, "输入字符必须为中文！", ShadowToast.getTextOfLatestToast());
			assertFalse(modi.isFinishing());
		}
		assertTrue(Host.login("13577750004", "pass123"));
		// Logging in again reloads the profile; the "x" default would show if the key were absent,
		// and an empty name shows that no rejected input was saved.
		assertEquals("", spf.getString("name", "x"));
	}

	@Test
	public void newAvatarFromTheCameraIsUploadedAndShown() throws Exception {
		assertTrue(Host.register("13577750002", "pass123"));
		// Registers MediaStoreProvider under the media authority before the screen asks it for the
		// capture uri.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
		Activity info = Host.launch(PersonInfoActivity.class, new Intent());
		ImageView head = (ImageView) info.findViewById(R.id.iv_perhead);
		assertFalse(head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		info.findViewById(R.id.rl_headimgsetting).performClick();
		choose("拍照");
		// the camera was closed without a photo: nothing is cropped
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNotEquals("com.android.camera.action.CROP", shadowOf(info).peekNextStartedActivityForResult().intent.getAction());
		File shot = shoot(info, Color.rgb(200, 40, 40));

		// The upload runs asynchronously, so the success toast is polled for up to eight seconds.
		assertTrue(Host.waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()), 8000));
		String face = spf.getString("faceurl", "");
		assertTrue(face, face.startsWith("upload/face/"));
		// the server holds the uploaded picture under that path and the profile points at it
		byte[] sent = read(shot.getParent() + "/uploadimg.jpg");
		try (InputStream in = new URL("http://app.server.example/" + face).openStream()) {
			assertTrue(java.util.Arrays.equals(sent, readAll(in)));
		}
		assertTrue(Host.login("13577750002", "pass123"));
		assertEquals(face, spf.getString("faceurl", ""));
		// the screen shows the new face in place of the default one
		assertTrue(Host.waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable, 8000));

		// a failed upload keeps that face when the profile is saved next
		server.StubServer.setDown(true);
		// setDown is undone in finally, so a failing wait does not leave the server down for later
		// tests.
		try {
			shoot(info, Color.GREEN);
			assertTrue(Host.waitFor(() -> "上传失败!".equals(ShadowToast.getTextOfLatestToast()), 8000));
		} finally {
			server.StubServer.setDown(false);
		}
		info.findViewById(R.id.rl_sex).performClick();
		choose("女");
		assertTrue(Host.waitFor(() -> text(info, R.id.tv_sex).equals("女"), 5000));
		// Saving the sex afterwards must keep the face path from the earlier successful upload,
		// not the failed one's.
		assertEquals(face, spf.getString("faceurl", ""));
	}

	/** Takes a photo with the camera and crops it. */
	private static File shoot(Activity info, int color) throws Exception {
		// Takes the next capture request, so any earlier pending request must already have been
		// consumed.
		info.findViewById(R.id.rl_headimgsetting).performClick();
		choose("拍照");
		IntentForResult cam = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		// Resolves the EXTRA_OUTPUT uri back to the path the provider recorded and writes the
		// photo there before the capture result is delivered.
		File shot = new File(MediaStoreProvider.files.get((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		photo(shot, color);
		shadowOf(info).receiveResult(cam.intent, Activity.RESULT_OK, null);
		crop(info);
		return shot;
	}

	@Test
	public void refusedUploadKeepsTheOldFace() throws Exception {
		assertTrue(Host.register("13577750003", "pass123"));
		Activity info = Host.launch(PersonInfoActivity.class, new Intent());
		// the session ended on the server meanwhile
		spf.edit().putString("token", "expired").commit();
		info.findViewById(R.id.rl_headimgsetting).performClick();
		choose("相册");
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		photo(picked, Color.BLUE);
		// The gallery answers with a file uri in data, while the camera answers with no intent and
		// relies on EXTRA_OUTPUT.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(info);

		assertTrue(Host.waitFor(() -> "上传失败!".equals(ShadowToast.getTextOfLatestToast()), 8000));
		// This account never had a face, so faceurl stays empty after the refused upload.
		assertEquals("", spf.getString("faceurl", ""));
	}

	private static byte[] read(String path) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			return readAll(in);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		// Collects chunks in order until read returns -1 (or 0), then returns them as one array.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
