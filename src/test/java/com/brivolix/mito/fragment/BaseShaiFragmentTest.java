package com.brivolix.mito.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.activity.MainActivity;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class BaseShaiFragmentTest extends AppTestBase {

	@Test
	public void explore() throws Exception {
		UserInfo u = login("ann");
		for (int i = 1; i <= 7; i++) publish(u, "a" + i);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.listView1);
		System.out.println("LV " + lv + " h=" + lv.getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 4);
		dump(lv);
		lv.smoothScrollToPosition(lv.getAdapter().getCount() - 1);
		for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> lv.getAdapter().getCount() > 9);
		dump(lv);
	}

	private static void dump(ListView lv) {
		StringBuilder sb = new StringBuilder("ITEMS h=" + lv.getHeight() + " ");
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			sb.append(o instanceof ShaiArticle ? ((ShaiArticle) o).getTitle() : String.valueOf(o)).append(" | ");
		}
		System.out.println(sb);
	}
}
