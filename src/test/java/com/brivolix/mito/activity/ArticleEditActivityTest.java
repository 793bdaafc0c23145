/*
 * Robolectric tests drive the article editor through its list, where the header row is followed by
 * an insertion slot and each section row by another slot, so with two photos the positions are
 * header 0, slots 1, 3 and 5, and sections 2 and 4. Helpers open the screen with photo paths, idle
 * the main looper before reading a row, take the next screen started for a result and optionally
 * answer it, and sum up the list as a type string plus each section's picture or text. Tests that
 * count saved drafts empty the draft table first.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.adapter.ArticleEditAdapter;
import com.brivolix.mito.bean.Article;
import com.brivolix.mito.bean.ArticleItem;
import com.brivolix.mito.db.Shai;
import com.brivolix.mito.db.ShaiDao;
import com.brivolix.mito.picker.PhotoPickerActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The very tall screen lets every row of these short lists be laid out at once, so getChildAt can
 * reach any position.
 */
@Config(qualifiers = "h2000dp")
public class ArticleEditActivityTest extends AppTestBase {

	/**
	 * Puts the paths under the same extra key that the photo picker's answers use, then takes the
	 * activity through setup so its views exist.
	 */
	private static ArticleEditActivity open(String... photos) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleEditActivity.class)
				.putStringArrayListExtra("com.brivolix.mito.path", new ArrayList<String>(Arrays.asList(photos)));
		return Robolectric.buildActivity(ArticleEditActivity.class, i).setup().get();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list_article);
	}

	/**
	 * Idling first runs pending layout and posted work so the child views match the adapter; the
	 * index is shifted by the first visible position because a ListView only holds views for
	 * visible rows.
	 */
	private static View row(Activity a, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return list(a).getChildAt(position - list(a).getFirstVisiblePosition());
	}

	private static void click(Activity a, int position, int id) {
		row(a, position).findViewById(id).performClick();
	}

	private static ArticleItem item(Activity a, int position) {
		return (ArticleItem) list(a).getAdapter().getItem(position);
	}

	/** The rows' types, then the sections' picture or text. */
	private static String rows(Activity a) {
		// Each adapter position adds its type digit (header 1, slot 0, section 2), so two photos
		// give "102020"; then each section in order adds its image path, or its description when
		// the path is empty.
		StringBuilder types = new StringBuilder();
		StringBuilder sections = new StringBuilder();
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) types.append(item(a, i).getType());
		for (ArticleItem s : ((ArticleEditAdapter) list(a).getAdapter()).getArticles()) {
			sections.append(' ').append(s.getImgurl().isEmpty() ? s.getDescription() : s.getImgurl());
		}
		return types + sections.toString();
	}

	/** Takes the next started screen, checks it, and answers it with the data. */
	private static Intent answer(Activity a, Class<?> screen, int code, Intent data) {
		// Fails if no screen was started for a result, or if the target or request code differs;
		// with null data the caller answers later itself, for example after running the real
		// editor on the returned intent.
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(code, next.requestCode);
		if (data != null) shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, data);
		return next.intent;
	}

	private static Intent paths(String... paths) {
		return new Intent().putStringArrayListExtra("com.brivolix.mito.path", new ArrayList<String>(Arrays.asList(paths)));
	}

	private static ShaiDao dao() {
		return AppContext.getInstance().getDaoSession().getShaiDao();
	}

	@Test
	public void editsTitleAddsTextAndSavesDraft() throws Exception {
		// Starting from an empty table means the single-draft count below only sees this test's
		// save.
		dao().deleteAll();
		ArticleEditActivity a = open("/p/1.jpg", "/p/2.jpg");
		// Tapping the header title opens the text editor under CODE_EDIT_ARTICLE; the real editor
		// is built from that request and its result is handed back by hand, since separately built
		// Robolectric activities do not pass results to each other.
		click(a, 0, R.id.tv_article_title);
		Intent title = answer(a, ArticleTextEditActivity.class, ArticleEditActivity.CODE_EDIT_ARTICLE, null);
		ArticleTextEditActivity t = Robolectric.buildActivity(ArticleTextEditActivity.class, title).setup().get();
		((EditText) t.findViewById(R.id.et_text)).setText("Trip");
		t.findViewById(R.id.btn_right).performClick();
		shadowOf(a).receiveResult(title, Activity.RESULT_OK, shadowOf(t).getResultIntent());
		assertEquals("Trip", ((TextView) row(a, 0).findViewById(R.id.tv_article_title)).getText().toString());
		// The header row is 200dp tall, converted to pixels with the screen density.
		assertEquals(Math.round(200 * a.getResources().getDisplayMetrics().density), row(a, 0).getHeight());

		// Position 5 is the slot after the last section, so the new text goes to the end.
		click(a, 5, R.id.btn_add);
		click(a, 5, R.id.btn_text);
		Intent text = answer(a, ArticleTextEditActivity.class, ArticleEditActivity.CODE_ADD_TEXT_ARTICLE, null);
		t = Robolectric.buildActivity(ArticleTextEditActivity.class, text).setup().get();
		((EditText) t.findViewById(R.id.et_text)).setText("Hello");
		t.findViewById(R.id.r_red).performClick();
		t.findViewById(R.id.btn_right).performClick();
		shadowOf(a).receiveResult(text, Activity.RESULT_OK, shadowOf(t).getResultIntent());
		assertEquals("10202020 /p/1.jpg /p/2.jpg Hello", rows(a));
		// The chosen colour reaches the row as an opaque ARGB value and is saved below as the same
		// RGB in "#rrggbb" form.
		assertEquals(0xffeb0c3b, ((TextView) row(a, 6).findViewById(R.id.tv_description)).getCurrentTextColor());

		// Saving writes one draft whose cover is the first photo and whose user is "Guest", stores
		// the three sections as JSON, opens the detail screen with an Article carrying the draft's
		// create time, and finishes the editor.
		a.findViewById(R.id.btn_right).performClick();
		List<Shai> drafts = dao().loadAll();
		assertEquals(1, drafts.size());
		Shai d = drafts.get(0);
		assertEquals("Trip", d.getTitle());
		assertEquals("/p/1.jpg", d.getFace_img());
		assertEquals("Guest", d.getUid());
		ArticleItem[] saved = new Gson().fromJson(d.getData_list(), ArticleItem[].class);
		assertEquals(3, saved.length);
		assertEquals("#eb0c3b", saved[2].getFontcolor());
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals((long) d.getCreate_time(), ((Article) detail.getSerializableExtra("Article")).getCreate_time());
		assertTrue(a.isFinishing());
	}

	/** Answers the text editor that the last tap opened with the item carrying this text. */
	private static void text(Activity a, int code, String text) {
		// The request must carry the edit-text flag set; the test sends back the same item it
		// received with only the description changed.
		Intent req = answer(a, ArticleTextEditActivity.class, code, null);
		assertTrue(req.getBooleanExtra("com.brivolix.mito.edit.text", false));
		ArticleItem t = (ArticleItem) req.getSerializableExtra("ArticleItem");
		t.setDescription(text);
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("ArticleItem", t));
	}

	@Test
	public void newRowsGoIntoTheTappedSlot() throws Exception {
		ArticleEditActivity a = open("/p/1.jpg", "/p/2.jpg");
		// Opening the slot at 3 closes the one at 1, so only one slot's add menu shows at a time.
		click(a, 1, R.id.btn_add);
		click(a, 3, R.id.btn_add);
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.layout_op).getVisibility());
		assertEquals(View.VISIBLE, row(a, 3).findViewById(R.id.layout_op).getVisibility());
		click(a, 1, R.id.btn_add);
		click(a, 1, R.id.btn_pic);
		// Slot 1 sits before the first section, so both picked paths go in front of the original
		// photos, in picked order.
		answer(a, PhotoPickerActivity.class, ArticleEditActivity.CODE_ADD_PHOTO_ARTICLE, paths("/n/1.jpg", "/n/2.jpg"));
		assertEquals("1020202020 /n/1.jpg /n/2.jpg /p/1.jpg /p/2.jpg", rows(a));
		// In the grown list, slot 7 follows the third section, "/p/1.jpg", so the text lands
		// between it and "/p/2.jpg".
		click(a, 7, R.id.btn_add);
		click(a, 7, R.id.btn_text);
		text(a, ArticleEditActivity.CODE_ADD_TEXT_ARTICLE, "Mid");
		assertEquals("102020202020 /n/1.jpg /n/2.jpg /p/1.jpg Mid /p/2.jpg", rows(a));
	}

	@Test
	public void firstAndLastRowsStopMovesAndMovesSwapAfterTheAnimation() throws Exception {
		ArticleEditActivity a = open("/p/1.jpg", "/p/2.jpg", "/p/3.jpg");
		// With three sections at rows 2, 4 and 6, the first cannot move up and the last cannot
		// move down, while the middle one can do both.
		assertFalse(row(a, 2).findViewById(R.id.btn_up).isEnabled());
		assertTrue(row(a, 2).findViewById(R.id.btn_down).isEnabled());
		assertTrue(row(a, 4).findViewById(R.id.btn_up).isEnabled());
		assertTrue(row(a, 4).findViewById(R.id.btn_down).isEnabled());
		assertFalse(row(a, 6).findViewById(R.id.btn_down).isEnabled());
		click(a, 2, R.id.btn_down);
		// The swap waits for the move animation, so the order is unchanged right after the tap and
		// changed once 600ms of looper time has passed.
		assertEquals("10202020 /p/1.jpg /p/2.jpg /p/3.jpg", rows(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("10202020 /p/2.jpg /p/1.jpg /p/3.jpg", rows(a));
		// Moving the last section up swaps it with the middle one, and the enabled states follow
		// the new first and last rows.
		click(a, 6, R.id.btn_up);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("10202020 /p/2.jpg /p/3.jpg /p/1.jpg", rows(a));
		assertFalse(row(a, 2).findViewById(R.id.btn_up).isEnabled());
		assertTrue(row(a, 6).findViewById(R.id.btn_up).isEnabled());
	}

	@Test
	public void deletesRowsButKeepsTheLast() throws Exception {
		ArticleEditActivity a = open("/p/1.jpg", "/p/2.jpg");
		// Deleting the section at row 2 removes the first photo; deleting again with one section
		// left shows a toast and leaves the list as it was.
		click(a, 2, R.id.btn_delete);
		assertEquals("1020 /p/2.jpg", rows(a));
		click(a, 2, R.id.btn_delete);
		assertEquals("The last row cannot be deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("1020 /p/2.jpg", rows(a));
	}

	@Test
	public void editsRowTextRowPhotoAndCover() throws Exception {
		ArticleEditActivity a = open("/p/1.jpg", "/p/2.jpg");
		// Tapping a section's text opens the text editor under CODE_EDIT_ARTICLE in edit mode.
		click(a, 4, R.id.tv_description);
		text(a, ArticleEditActivity.CODE_EDIT_ARTICLE, "Sea");
		assertEquals("Sea", ((TextView) row(a, 4).findViewById(R.id.tv_description)).getText().toString());

		click(a, 2, R.id.iv_photo);
		// Tapping the picture opens the photo editor; its right button starts the picker for one
		// picture, and once answered the photo editor finishes, so its result is relayed to the
		// article editor, replacing only that section's image.
		Intent req = answer(a, ArticlePhotoEditActivity.class, ArticleEditActivity.CODE_EDIT_ARTICLE, null);
		ArticlePhotoEditActivity p = Robolectric.buildActivity(ArticlePhotoEditActivity.class, req).setup().get();
		p.findViewById(R.id.btn_right).performClick();
		Intent pick = answer(p, PhotoPickerActivity.class, ArticlePhotoEditActivity.CODE_EDIT_PHOTO, paths("/n/9.jpg"));
		assertEquals(1, pick.getIntExtra("MAX_COUNT", 0));
		assertTrue(p.isFinishing());
		shadowOf(a).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("102020 /n/9.jpg /p/2.jpg", rows(a));

		// The header's change-cover button goes straight to the picker, also for one picture, and
		// the pick becomes the header item's image.
		click(a, 0, R.id.btn_change_cover);
		pick = answer(a, PhotoPickerActivity.class, ArticleEditActivity.CODE_EDIT_PHOTO, paths("/c/1.jpg"));
		assertEquals(1, pick.getIntExtra("MAX_COUNT", 0));
		assertEquals("/c/1.jpg", item(a, 0).getImgurl());
	}

	@Test
	public void guideShowsUntilTappedThrough() throws Exception {
		ArticleEditActivity a = open("/p/1.jpg");
		// The guide image takes three taps to close; closing it stores false under
		// "is_edit_guide", so a newly opened editor starts with it hidden.
		View tips = a.findViewById(R.id.iv_tips);
		assertEquals(View.VISIBLE, tips.getVisibility());
		tips.performClick();
		tips.performClick();
		assertEquals(View.VISIBLE, tips.getVisibility());
		tips.performClick();
		assertEquals(View.GONE, tips.getVisibility());
		assertFalse(AppPreference.I().getBoolean("is_edit_guide", true));
		assertEquals(View.GONE, open("/p/1.jpg").findViewById(R.id.iv_tips).getVisibility());
	}

	@Test
	public void backSavesDraftAndEditingItKeepsItsKey() throws Exception {
		dao().deleteAll();
		ArticleEditActivity a = open("/p/1.jpg");
		// Going back with an untouched title still saves a draft, titled with the default title
		// string.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		Shai d = dao().loadAll().get(0);
		assertEquals(a.getString(R.string.s_article_title), d.getTitle());
		// Rebuilds an Article from the saved draft, carrying its create time, and opens it with
		// the edit-detail flag.
		Article article = new Article();
		article.setCreate_time(d.getCreate_time());
		article.setDoc_id("");
		article.setTitle("");
		article.setImage_face(d.getFace_img());
		article.setArticleItems(new ArrayList<ArticleItem>(Arrays.asList(new Gson().fromJson(d.getData_list(), ArticleItem[].class))));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleEditActivity.class)
				.putExtra("Article", article).putExtra("com.brivolix.mito.edit.detail", true);
		a = Robolectric.buildActivity(ArticleEditActivity.class, i).setup().get();
		assertEquals("1020 /p/1.jpg", rows(a));
		// In this mode saving returns RESULT_OK with the Article, keeps the create time, and
		// leaves one draft in the table, so the old draft is replaced rather than a second one
		// added.
		a.findViewById(R.id.btn_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals((long) d.getCreate_time(), ((Article) shadowOf(a).getResultIntent().getSerializableExtra("Article")).getCreate_time());
		assertEquals(1, dao().loadAll().size());
	}
}
