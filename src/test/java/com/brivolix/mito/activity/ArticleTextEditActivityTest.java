/*
 * Tests of the text editor, which opens with an ArticleItem and a flag that chooses section-text
 * mode over title mode. The save helper types text and presses the right button; if the screen
 * stayed open it returns the latest toast, and otherwise it checks that the returned item holds
 * the text. The tests cover length limits, the default-title hint, and the colour and size tools,
 * which appear only in section mode.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.ArticleItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ArticleTextEditActivityTest extends AppTestBase {

	private static ArticleTextEditActivity open(boolean edit, String text, String color) {
		ArticleItem item = new ArticleItem();
		item.setDescription(text);
		item.setFontcolor(color);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleTextEditActivity.class)
				.putExtra("ArticleItem", item).putExtra("com.brivolix.mito.edit.text", edit);
		return Robolectric.buildActivity(ArticleTextEditActivity.class, i).setup().get();
	}

	private static EditText field(ArticleTextEditActivity a) {
		return (EditText) a.findViewById(R.id.et_text);
	}

	/** Saves the text; returns the toast, or null when the screen closed with the text. */
	private static String save(boolean edit, String text) {
		// Clearing old toasts keeps a toast from an earlier call from being mistaken for this
		// one's.
		ShadowToast.reset();
		ArticleTextEditActivity a = open(edit, null, null);
		field(a).setText(text);
		a.findViewById(R.id.btn_right).performClick();
		if (!a.isFinishing()) return ShadowToast.getTextOfLatestToast();
		assertEquals(text, ((ArticleItem) shadowOf(a).getResultIntent().getSerializableExtra("ArticleItem")).getDescription());
		return null;
	}

	private static String repeat(String s, int n) {
		// A new char array is filled with '\0', so replacing each one with s gives s repeated n
		// times.
		return new String(new char[n]).replace("\0", s);
	}

	@Test
	public void limitsCountAsciiAsHalf() {
		// ASCII characters count as half and others as whole: 100 'a' count as 50 and pass the
		// title limit of 50, while 101 give 50.5 and fail; 49 CJK characters plus "ab" make
		// exactly 50. Section text allows 500, so 500 CJK characters pass and 1001 'a' (500.5)
		// fail.
		assertEquals("Enter some text", save(false, ""));
		assertEquals(null, save(false, repeat("a", 100)));
		assertEquals("At most 50 characters", save(false, repeat("a", 101)));
		assertEquals(null, save(false, repeat("中", 49) + "ab"));
		assertEquals("At most 50 characters", save(false, repeat("中", 51)));
		assertEquals(null, save(true, repeat("中", 500)));
		assertEquals("At most 500 characters", save(true, repeat("a", 1001)));
	}

	@Test
	public void titleModeHidesToolsAndDefaultTitle() {
		// In title mode, a title equal to the default title string shows as an empty field with a
		// hint, and the editing tools are hidden; section mode shows the given text and the tools.
		ArticleTextEditActivity a = open(false, RuntimeEnvironment.getApplication().getString(R.string.s_article_title), null);
		assertEquals("", field(a).getText().toString());
		assertEquals(a.getString(R.string.s_article_title_1), field(a).getHint().toString());
		assertEquals(View.GONE, a.findViewById(R.id.layout_edit).getVisibility());
		a = open(true, "Old", null);
		assertEquals("Old", field(a).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_edit).getVisibility());
	}

	@Test
	public void colourAndSizeGoIntoTheItem() {
		// A stored colour preselects its radio button, and picking another recolours the field and
		// is saved back as "#rrggbb".
		ArticleTextEditActivity a = open(true, "Hi", "#30afdb");
		assertTrue(((RadioButton) a.findViewById(R.id.r_blue)).isChecked());
		a.findViewById(R.id.r_green).performClick();
		assertEquals(0xff81d20f, field(a).getCurrentTextColor());
		TextView size = (TextView) a.findViewById(R.id.tv_text_size);
		// The size dialog's picker tops out at 2; choosing 2 labels the size "Large", sets the
		// field to 24sp and stores "24" in the item, and OK closes the dialog.
		size.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) sheet.findViewById(R.id.num_size);
		assertEquals(2, picker.getMaxValue());
		picker.setValue(2);
		sheet.findViewById(R.id.btn_ok).performClick();
		assertFalse(sheet.isShowing());
		assertEquals("Large", size.getText().toString());
		assertEquals(24f * a.getResources().getDisplayMetrics().scaledDensity, field(a).getTextSize(), 0.01);
		a.findViewById(R.id.btn_right).performClick();
		ArticleItem item = (ArticleItem) shadowOf(a).getResultIntent().getSerializableExtra("ArticleItem");
		assertEquals("#81d20f", item.getFontcolor());
		assertEquals("24", item.getFontsize());
	}
}
