package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.backend.BackendServer;
import com.brivolix.mito.bean.Article;
import com.brivolix.mito.bean.ArticleItem;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.db.Shai;
import com.brivolix.mito.db.ShaiDao;
import com.brivolix.mito.picker.PhotoPreviewActivity;
import com.brivolix.mito.picker.entity.Photo;
import com.brivolix.mito.util.LocalFileControl;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

public class ArticleDetailActivityTest extends AppTestBase {

	private static final String DOC = "http://www.photo-share.example/index.php?s=/Index/Index/shai/doc_id/";

	private static ArticleItem item(String text, String img, String size, String color) {
		ArticleItem i = new ArticleItem();
		i.setType(2);
		i.setDescription(text);
		i.setImgurl(img);
		i.setFontsize(size);
		i.setFontcolor(color);
		return i;
	}

	private static Article draft(String docId, String face, ArticleItem... items) {
		Article a = new Article();
		a.setDoc_id(docId);
		a.setTitle("Trip");
		a.setImage_face(face);
		a.setCreate_time(1450000000000L);
		a.setUid("Guest");
		a.setArticleItems(new ArrayList<ArticleItem>(Arrays.asList(items)));
		return a;
	}

	private static ShaiDao dao() {
		return AppContext.getInstance().getDaoSession().getShaiDao();
	}

	private static void save(Article a) {
		dao().insertOrReplace(new Shai(a.getCreate_time(), a.getImage_face(), a.getUid(), a.getTitle(), a.getDoc_id(),
				new Gson().toJson(a.getArticleItems())));
	}

	private static String picture(String name) throws Exception {
		File f = new File(LocalFileControl.getInstance(RuntimeEnvironment.getApplication()).getIMGPath(), name + ".jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	private static ShaiArticle shai(String docId) throws Exception {
		return new Gson().fromJson(post(API + "/InterfaceApp/Document/getdocumentbyid.html", "doc_id", docId), ShaiArticle.class);
	}

	private static JsonArray docsOf(UserInfo u) throws Exception {
		return new Gson().fromJson(post(API + "/InterfaceApp/Document/getmydocument.html", "uid", u.getUid()), JsonArray.class);
	}

	private static ArticleDetailActivity open(Serializable bean) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
		i.putExtra(bean.getClass().getSimpleName(), bean);
		return Robolectric.buildActivity(ArticleDetailActivity.class, i).setup().get();
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.article_webview);
	}

	private static ArticleDetailActivity.JavaScriptInterface js(Activity a) {
		return (ArticleDetailActivity.JavaScriptInterface) shadowOf(web(a)).getJavascriptInterface("article");
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm(boolean ok) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitToast(Activity a, int res) throws Exception {
		waitFor(() -> a.getString(res).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean published() {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.brivolix.mito.article.publish".equals(i.getAction())) return true;
		}
		return false;
	}

	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static String sharedText(Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	private static Dialog progressDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.progress_progressbar) != null) return d;
		}
		return null;
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void draftPreviewShowsTheArticleThroughItsInterfaceAndOpensPictures() {
		Article a = draft("", "/x/face.jpg", item("Day one", "/x/a.jpg", "18", "#ff0000"),
				item("", "http://images.example/b.jpg", "16", "#232323"));
		ArticleDetailActivity act = open(a);
		assertEquals("file:///android_asset/html/article.html", shadowOf(web(act)).getLastLoadedUrl());
		ArticleDetailActivity.JavaScriptInterface js = js(act);
		assertEquals("Trip", js.getTitle());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.getCreate_time())), js.getTime());
		assertEquals("Guest", js.getSource());
		assertEquals(act.getString(R.string.s_shai_read) + " 0", js.getCount());
		assertTrue(js.getBody().contains("<font color='#ff0000' size='18'>Day one</font>"));
		assertTrue(js.getBody().contains("src='http://images.example/b.jpg'"));

		js.openImage("file:///x/a.jpg,http://images.example/b.jpg", "http://images.example/b.jpg");
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isShow", false));
		assertEquals(1, next.getIntExtra("extra_current_item", -1));
		ArrayList<Photo> photos = next.getParcelableArrayListExtra("extra_photos");
		assertEquals("file:///x/a.jpg", photos.get(0).getPath());
		assertEquals(2, photos.size());
	}

	@Test
	public void bodyEscapesTextAndLeavesOutEmptyTextSizeAndColour() {
		ArticleDetailActivity act = open(draft("", "/x/f.jpg", item("a<b & 'c'", "", "0", ""), item(null, "/x/p'1.jpg", "", "#1")));
		String body = js(act).getBody();
		assertEquals("<div class=\"section\"><p class=\"add_padding\"><font >a&lt;b &amp; &#39;c&#39;</font></p>"
				+ "<div class=\"section\"><p><img class=\"lazy\" src='/x/p&#39;1.jpg' style=\"display: inline;\"></p></div>", body);
	}

	@Test
	public void publishingADraftUploadsItsPicturesAddsTheArticleAndSharesIt() throws Exception {
		String face = picture("face1"), photo = picture("photo1");
		Article a = draft("", face, item("Day one", photo, "18", "#ff0000"), item("Day two", "http://images.example/b.jpg", "16", "#232323"));
		save(a);
		ArticleDetailActivity act = open(a);
		click(act, R.id.btn_share);
		assertEquals(LoginActivity.class.getName(), started(act));

		UserInfo ann = login("ann");
		ListView home = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.listView1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> home.getCount() - home.getFooterViewsCount() == 3);
		click(act, R.id.btn_share);
		waitToast(act, R.string.s_publish_succeed);
		Dialog progress = progressDialog();
		assertFalse(progress.isShowing());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_progresstext)).getText().toString());

		JsonArray docs = docsOf(ann);
		assertEquals(1, docs.size());
		JsonObject doc = docs.get(0).getAsJsonObject();
		assertEquals("Trip", doc.get("title").getAsString());
		assertEquals("http://cdn.photo-share.example/face1", doc.get("imgurl").getAsString());
		JsonArray detail = doc.getAsJsonArray("detail");
		assertEquals("http://cdn.photo-share.example/photo1", detail.get(0).getAsJsonObject().get("imgurl").getAsString());
		assertEquals("http://images.example/b.jpg", detail.get(1).getAsJsonObject().get("imgurl").getAsString());
		assertEquals("#ff0000", detail.get(0).getAsJsonObject().get("fontcolor").getAsString());
		byte[] stored = new URL("http://cdn.photo-share.example/photo1").openStream().readAllBytes();
		assertTrue(Arrays.equals(Files.readAllBytes(new File(photo).toPath()), stored));

		assertEquals(0, dao().count());
		assertTrue(published());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> "Trip".equals(((ShaiArticle) home.getItemAtPosition(0)).getTitle()));
		assertTrue(sharedText(act).contains(DOC + doc.get("id").getAsString()));
	}

	@Test
	public void aDraftWithADocIdUpdatesItsArticleAfterTheUpload() throws Exception {
		UserInfo ann = login("ann");
		String id = publish(ann, "Old");
		String photo = picture("photo2");
		Article a = draft(id, "http://images.example/face.jpg", item("New text", photo, "20", "#00ff00"));
		save(a);
		ArticleDetailActivity act = open(a);
		assertEquals(act.getString(R.string.s_shai_update), ((Button) act.findViewById(R.id.btn_share)).getText().toString());
		click(act, R.id.btn_share);
		waitToast(act, R.string.s_update_succeed);

		JsonArray docs = docsOf(ann);
		assertEquals(1, docs.size());
		JsonObject doc = docs.get(0).getAsJsonObject();
		assertEquals(id, doc.get("id").getAsString());
		assertEquals("Trip", doc.get("title").getAsString());
		JsonObject row = doc.getAsJsonArray("detail").get(0).getAsJsonObject();
		assertEquals("New text", row.get("description").getAsString());
		assertEquals("http://cdn.photo-share.example/photo2", row.get("imgurl").getAsString());
		assertEquals(act.getString(R.string.s_shai_share), ((Button) act.findViewById(R.id.btn_share)).getText().toString());
		assertEquals(0, dao().count());
		assertTrue(published());
	}

	@Test
	public void failedPublishOrUpdateKeepsTheDraftAndChangesNothingOnTheServer() throws Exception {
		UserInfo ann = login("ann");
		UserInfo bob = login("bob");
		String annDoc = publish(ann, "Ann's");
		Article other = draft(annDoc, "http://images.example/face.jpg", item("Mine now", "", "16", "#000000"));
		save(other);
		ArticleDetailActivity act = open(other);
		click(act, R.id.btn_share);
		waitToast(act, R.string.s_update_failed);
		assertEquals("Ann's", docsOf(ann).get(0).getAsJsonObject().get("title").getAsString());

		BackendServer.reset();
		Article a = draft("", picture("face3"), item("Text", "", "16", "#000000"));
		a.setCreate_time(1);
		save(a);
		act = open(a);
		click(act, R.id.btn_share);
		waitToast(act, R.string.s_publish_failed);
		assertEquals(0, docsOf(bob).size());
		assertEquals(2, dao().count());
		assertFalse(published());
	}

	@Test
	public void aPictureThatCannotBeUploadedStopsThePublish() throws Exception {
		UserInfo ann = login("ann");
		Article a = draft("", "http://images.example/face.jpg", item("Text", picture("gone"), "16", "#000000"));
		new File(a.getArticleItems().get(0).getImgurl()).delete();
		save(a);
		ArticleDetailActivity act = open(a);
		click(act, R.id.btn_share);
		waitToast(act, R.string.s_publish_failed);
		assertFalse(progressDialog().isShowing());
		assertEquals(0, docsOf(ann).size());
		assertEquals(1, dao().count());
	}

	@Test
	public void aNewDraftWithOnlyRemotePicturesIsPublished() throws Exception {
		UserInfo ann = login("ann");
		Article a = draft("", "http://images.example/face.jpg", item("Text", "http://images.example/b.jpg", "16", "#000000"));
		save(a);
		ArticleDetailActivity act = open(a);
		click(act, R.id.btn_share);
		waitToast(act, R.string.s_publish_succeed);
		assertEquals("http://images.example/face.jpg", docsOf(ann).get(0).getAsJsonObject().get("imgurl").getAsString());
		assertEquals(0, dao().count());
	}

	@Test
	public void deleteAsksThenRemovesADraftOrTheOwnersPublishedArticle() throws Exception {
		Article a = draft("", "/x/f.jpg", item("Text", "", "16", "#000000"));
		a.setFromDB(true);
		save(a);
		ArticleDetailActivity act = open(a);
		click(act, R.id.btn_delete);
		confirm(true);
		assertEquals(0, dao().count());
		assertTrue(act.isFinishing());

		UserInfo ann = login("ann");
		act = open(shai(publish(ann, "Mine")));
		click(act, R.id.btn_delete);
		confirm(true);
		waitToast(act, R.string.s_shai_delete_succeed);
		assertEquals(0, docsOf(ann).size());
		assertTrue(act.isFinishing());
		assertTrue(published());
	}

	@Test
	public void deleteCancelledLoggedOutOrOfAnotherUsersArticleKeepsIt() throws Exception {
		UserInfo ann = login("ann");
		String id = publish(ann, "Ann's");
		ArticleDetailActivity act = open(shai(id));
		click(act, R.id.btn_delete);
		confirm(false);
		assertFalse(act.isFinishing());

		AppPreference.I().setLogin(false);
		click(act, R.id.btn_delete);
		confirm(true);
		assertEquals(LoginActivity.class.getName(), started(act));

		login("bob");
		click(act, R.id.btn_delete);
		confirm(true);
		waitToast(act, R.string.s_shai_delete_failed);
		assertEquals(1, docsOf(ann).size());
		assertFalse(act.isFinishing());
	}

	@Test
	public void deletingADraftOfAPublishedArticleRemovesTheServerCopyOnlyWhenNotOpenedFromTheDrafts() throws Exception {
		UserInfo ann = login("ann");
		String id = publish(ann, "Ann's");
		Article a = draft(id, "http://images.example/face.jpg", item("Text", "", "16", "#000000"));
		a.setFromDB(true);
		save(a);
		ArticleDetailActivity act = open(a);
		click(act, R.id.btn_delete);
		confirm(true);
		assertEquals(0, dao().count());
		assertEquals(1, docsOf(ann).size());

		a.setFromDB(false);
		save(a);
		act = open(a);
		click(act, R.id.btn_delete);
		confirm(true);
		waitToast(act, R.string.s_shai_delete_succeed);
		assertEquals(0, dao().count());
		assertEquals(0, docsOf(ann).size());
	}

	@Test
	public void editFromTheDetailOpensTheEditorAndShowsItsResultAsADraft() {
		ArticleDetailActivity act = open(draft("", "/x/f.jpg", item("Text", "", "16", "#000000")));
		click(act, R.id.btn_right);
		Intent edit = shadowOf(act).getNextStartedActivity();
		assertEquals(ArticleEditActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("com.brivolix.mito.edit.detail", false));

		ArticleEditActivity editor = Robolectric.buildActivity(ArticleEditActivity.class, edit).setup().get();
		ArticleItem head = (ArticleItem) ((ListView) editor.findViewById(R.id.list_article)).getAdapter().getItem(0);
		assertEquals("Trip", head.getDescription());
		head.setDescription("Edited");
		click(editor, R.id.btn_right);
		assertTrue(editor.isFinishing());
		shadowOf(act).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Edited", js(act).getTitle());
		assertEquals("file:///android_asset/html/article.html", shadowOf(web(act)).getLastLoadedUrl());
		assertEquals(1, dao().count());
	}

	@Test
	public void editingAPublishedArticleHandsTheEditorItsDocAndThenOffersUpdate() throws Exception {
		UserInfo ann = login("ann");
		ShaiArticle s = shai(publish(ann, "Ann's"));
		ArticleDetailActivity act = open(s);
		click(act, R.id.btn_right);
		Intent edit = shadowOf(act).getNextStartedActivity();
		Article a = (Article) edit.getSerializableExtra(Article.class.getSimpleName());
		assertEquals(s.getId(), a.getDoc_id());
		assertEquals(s.getCreate_time() * 1000L, a.getCreate_time());
		assertEquals("Ann's", a.getTitle());
		assertEquals("Ann's text", a.getArticleItems().get(0).getDescription());

		shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra(Article.class.getSimpleName(), a));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/html/article.html", shadowOf(web(act)).getLastLoadedUrl());
		assertEquals(act.getString(R.string.s_shai_update), ((Button) act.findViewById(R.id.btn_share)).getText().toString());
	}

	@Test
	public void publishedArticleLoadsItsPageForTheOwnerAndGuidesLoadTheGuidePage() throws Exception {
		UserInfo ann = login("ann");
		String id = publish(ann, "Ann's");
		ArticleDetailActivity act = open(shai(id));
		assertEquals(DOC + id + "/hide/1", shadowOf(web(act)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, visibility(act, R.id.btn_delete));
		assertEquals(View.VISIBLE, visibility(act, R.id.btn_right));

		ShaiArticle guide = new ShaiArticle();
		guide.setId("2");
		guide.setTitle("Guide two");
		guide.setImgurl("file:///android_asset/pictures/2.png");
		guide.setGuide(true);
		act = open(guide);
		assertEquals("http://www.photo-share.example/2.htm", shadowOf(web(act)).getLastLoadedUrl());
		assertEquals(View.GONE, visibility(act, R.id.btn_delete));
		assertEquals(View.GONE, visibility(act, R.id.btn_right));
		assertEquals(act.getString(R.string.s_guide), ((TextView) act.findViewById(R.id.tv_com_title)).getText().toString());
		click(act, R.id.btn_share);
		assertTrue(sharedText(act).contains("http://www.photo-share.example/2.htm"));
	}

	@Test
	public void onlyTheOwnerOrALoggedOutUserSeesDeleteAndEditAndOldArticlesHaveNoEdit() throws Exception {
		UserInfo ann = login("ann");
		String id = publish(ann, "Ann's");
		login("bob");
		ArticleDetailActivity act = open(shai(id));
		assertEquals(View.GONE, visibility(act, R.id.btn_delete));
		assertEquals(View.GONE, visibility(act, R.id.btn_right));

		AppPreference.I().setLogin(false);
		act = open(shai(id));
		assertEquals(View.VISIBLE, visibility(act, R.id.btn_delete));
		assertEquals(View.VISIBLE, visibility(act, R.id.btn_right));

		JsonObject json = new Gson().fromJson(post(API + "/InterfaceApp/Document/getdocumentbyid.html", "doc_id", id), JsonObject.class);
		json.addProperty("cfrom", 0);
		act = open(new Gson().fromJson(json, ShaiArticle.class));
		assertEquals(View.VISIBLE, visibility(act, R.id.btn_delete));
		assertEquals(View.GONE, visibility(act, R.id.btn_right));
	}
}
