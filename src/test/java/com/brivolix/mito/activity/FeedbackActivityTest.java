/*
 * Drives the feedback screen under Robolectric. A message typed and sent with the screen's button
 * must become the list's only row and the input must be cleared. The message must also still be
 * listed when a fresh instance of the activity is built.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brivolix.mito.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackActivityTest extends AppTestBase {

	/**
	 * Depth-first, pre-order search that returns the first view of the given type, starting with v
	 * itself, or null if nothing matches; the test relies on the first EditText, Button and
	 * ListView found being the ones it means.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void sentMessageIsListedAndKept() {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		View root = activity.findViewById(com.brivolix.mito.R.id.container);
		find(root, EditText.class).setText("Please add albums");
		find(root, Button.class).performClick();
		ListView list = find(root, ListView.class);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Please add albums", list.getAdapter().getItem(0));
		assertEquals("", find(root, EditText.class).getText().toString());

		activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		list = find(activity.findViewById(com.brivolix.mito.R.id.container), ListView.class);
		assertEquals("Please add albums", list.getAdapter().getItem(0));
	}
}
