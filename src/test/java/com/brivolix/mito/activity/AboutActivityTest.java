package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTestBase {

	private AboutActivity about;

	private String clickRow(int position) {
		ListView lv = (ListView) about.findViewById(R.id.lv);
		lv.performItemClick(null, position, position);
		Intent next = shadowOf(about).getNextStartedActivity();
		return next == null ? null : next.getAction() + " " + next.getDataString();
	}

	private String clipboard() {
		return ((ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	@Test
	public void rowsCopyOpenAndCheck() throws Exception {
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ListView lv = (ListView) about.findViewById(R.id.lv);
		assertEquals(5, lv.getAdapter().getCount());

		assertEquals(null, clickRow(0));
		assertEquals("MitoApp", clipboard());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(about.getString(R.string.s_weixin_tips), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

		assertEquals(Intent.ACTION_VIEW + " http://www.photo-app.example", clickRow(1));
		assertEquals(Intent.ACTION_VIEW + " mqqapi://card/show_pslcard?src_type=internal&version=1&uin=100000001"
				+ "&card_type=group&source=qrcode", clickRow(2));
		assertEquals(Intent.ACTION_SENDTO + " mailto:feedback@photo-app.example", clickRow(3));

		assertEquals(null, clickRow(4));
		waitFor(() -> "Update check timed out".equals(ShadowToast.getTextOfLatestToast()));

		((TextView) about.findViewById(R.id.tv_license)).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(ShaiWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://info.site-b.example/about.htm", web.getStringExtra("com.brivolix.mito.url"));
	}

	@Test
	public void weChatOpensInstalledClient() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		shadowOf(pm).installPackage(info);
		ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher");
		shadowOf(pm).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(launcher, filter);
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();

		clickRow(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(launcher, shadowOf(about).getNextStartedActivity().getComponent());
	}

	@Test
	public void withoutHandlersRowsCopyOrToast() throws Exception {
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		shadowOf(about.getApplication()).checkActivities(true);

		assertEquals(null, clickRow(1));
		assertEquals("http://www.photo-app.example", clipboard());
		assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
		assertEquals(null, clickRow(2));
		assertEquals("100000001", clipboard());
		assertEquals(null, clickRow(3));
		assertEquals("No mail app installed", ShadowToast.getTextOfLatestToast());
	}
}
