/*
 * Tests the user center screen: the account fields, an avatar change that runs through the photo
 * picker and the cropper to an upload, and logout. open() logs in dave with a chosen login type
 * and saves that user before the activity starts. crop() feeds the picker and crop results by
 * hand, and its flag decides whether a cropped file exists to upload, which separates the success
 * test from the failure test.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.crop.CropImageActivity;
import com.brivolix.mito.picker.PhotoPickerActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Registers the decoder shadow below for every test in this class.
 */
@Config(shadows = UserCenterActivityTest.FileImageDecoder.class)
public class UserCenterActivityTest extends AppTestBase {

	/** Robolectric's legacy ImageDecoder lacks SDK 35's file-descriptor entry that ImageView.setImageURI takes. */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FileImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src)
				throws IOException {
			// Wraps the descriptor in a stream and passes it to the stream-based nCreate with an
			// 8192-byte buffer; length is not used.
			return nCreate(new FileInputStream(fd), new byte[8192], animated, src);
		}
	}

	private UserCenterActivity open(int type) throws Exception {
		UserInfo user = login("dave");
		// The type is set on the saved user rather than at login, because the binding labels
		// checked in the tests depend on it.
		user.setType(type);
		AppContext.getInstance().saveObject(user, "UserInfo");
		return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static File image(String name) throws Exception {
		// Writes an all-black 40 by 40 JPEG into the app cache, so the picker result points at a
		// real file.
		File f = new File(AppContext.getInstance().getCacheDir(), name);
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Picks a photo, checks the square crop request, and hands back the crop result with the given output. */
	private static File crop(UserCenterActivity a, boolean writeOutput) throws Exception {
		a.findViewById(R.id.iv_user_logo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Only a single photo may be picked, and the camera option must be offered.
		assertEquals(1, pick.intent.getIntExtra("MAX_COUNT", 0));
		assertTrue(pick.intent.getBooleanExtra("SHOW_CAMERA", false));
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(image("picked.jpg").getPath());
		// The picked path is returned as a one-entry list under the extra com.brivolix.mito.path.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("com.brivolix.mito.path", photos));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		// The crop must start with request code 6709 and a square crop; its output URI names the
		// file that the upload uses.
		assertEquals(6709, crop.requestCode);
		assertTrue(crop.intent.getBooleanExtra("square", false));
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(out.getPath());
		// A 30 by 30 JPEG exists at the output path only when writeOutput is true; otherwise there
		// is no file to upload.
		if (writeOutput) ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		return file;
	}

	@Test
	public void showsUserAndChangesAvatar() throws Exception {
		UserCenterActivity a = open(3);
		UserInfo user = (UserInfo) AppContext.getInstance().readObject("UserInfo");
		assertEquals("dave", text(a, R.id.tv_user_name));
		// The second name field shows the uid. With type 3, the weibo row shows the bind label and
		// the qq row shows the unbind label.
		assertEquals(user.getUid(), text(a, R.id.tv_shai_name));
		assertEquals(a.getString(R.string.s_shai_bind), text(a, R.id.tv_weibo));
		assertEquals(a.getString(R.string.s_unbind), text(a, R.id.tv_qq));
		File cropped = crop(a, true);
		String done = a.getString(R.string.s_shai_photo_succeed);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		// The expected avatar URL is built from the cropped file's name without its .jpg suffix.
		// It must be stored on the saved user, serve the same bytes as the file and appear in the
		// server's login reply.
		String url = "http://images.example/" + cropped.getName().replace(".jpg", "");
		assertEquals(url, ((UserInfo) AppContext.getInstance().readObject("UserInfo")).getHead_img());
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
		}
		assertTrue(post(API + "/Home/User/applogin.html", "username", "dave", "password", "secret").contains(url));
		ImageView logo = (ImageView) a.findViewById(R.id.iv_user_logo);
		waitFor(() -> logo.getDrawable() instanceof GlideDrawable);
	}

	@Test
	public void failedUploadToastsAndKeepsAvatar() throws Exception {
		UserCenterActivity a = open(1);
		// With type 1 the qq row shows the bind label instead.
		assertEquals(a.getString(R.string.s_shai_bind), text(a, R.id.tv_qq));
		crop(a, false);
		String failed = a.getString(R.string.s_shai_photo_failed);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		// With no cropped file the upload fails, and head_img stays empty.
		assertEquals("", ((UserInfo) AppContext.getInstance().readObject("UserInfo")).getHead_img());
	}

	@Test
	public void opensChangePasswordAndLogsOutOnlyOnConfirm() throws Exception {
		UserCenterActivity a = open(0);
		a.findViewById(R.id.view_pwd).performClick();
		assertEquals(ChangePasswordActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_logout).performClick();
		// Cancelling the logout prompt keeps the user logged in and the screen open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppPreference.I().isLogin());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.btn_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming clears the login flag and the saved user, and finishes the screen.
		assertFalse(AppPreference.I().isLogin());
		assertNull(AppContext.getInstance().readObject("UserInfo"));
		assertTrue(a.isFinishing());
	}
}
