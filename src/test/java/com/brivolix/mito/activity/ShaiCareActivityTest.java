/*
 * Tests the followed-users list. open() makes ann follow bob and then carl and waits for two rows.
 * unfollowFirst() presses the first row's check button, checks the prompt text and presses the
 * given dialog button. Confirming removes the follow on the server and reloads the list;
 * cancelling, or an unfollow that fails, leaves both rows.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShaiCareActivityTest extends AppTestBase {

	private UserInfo ann, bob;
	private ShaiCareActivity activity;

	private ListView open() throws Exception {
		bob = login("bob");
		UserInfo carl = login("carl");
		ann = login("ann");
		post(API + "InterfaceApp/Member/attention", "uid", ann.getUid(), "fuid", bob.getUid());
		post(API + "InterfaceApp/Member/attention", "uid", ann.getUid(), "fuid", carl.getUid());
		activity = Robolectric.buildActivity(ShaiCareActivity.class).setup().get();
		ListView lv = activity.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
		return lv;
	}

	private static AlertDialog unfollowFirst(ListView lv, int button) {
		lv.getChildAt(0).findViewById(R.id.ib_check).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unfollow this user?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Runs the main looper so the dialog button's handler finishes before the caller checks
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void listsFollowsOpensOneAndUnfollowReloads() throws Exception {
		ListView lv = open();
		// Position 1 must be carl, the second user followed, and carl's UserInfo must travel in
		// the intent.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CareDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("carl", ((UserInfo) next.getSerializableExtra("UserInfo")).getNickname());
		unfollowFirst(lv, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());
		assertEquals("carl", ((UserInfo) lv.getAdapter().getItem(0)).getNickname());
		assertFalse(post(API + "InterfaceApp/Member/getAttentionList", "uid", ann.getUid()).contains("bob"));
	}

	@Test
	public void cancelKeepsTheFollowAndAFailedUnfollowDoesNotReload() throws Exception {
		ListView lv = open();
		// Cancelling must open no further dialog, so the confirmation stays the latest one.
		assertSame(unfollowFirst(lv, DialogInterface.BUTTON_NEGATIVE), ShadowDialog.getLatestDialog());
		// Removing the follow on the server first makes the app's own unfollow request fail.
		post(API + "InterfaceApp/Member/cancleattention", "uid", ann.getUid(), "fuid", bob.getUid());
		unfollowFirst(lv, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Unfollow failed".equals(ShadowToast.getTextOfLatestToast()));
		// Even after a failure the latest dialog must be dismissed, and the list is not reloaded,
		// so it keeps 2 rows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, lv.getAdapter().getCount());
	}
}
