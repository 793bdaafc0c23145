/*
 * Edits an article kept as one flat list of ArticleItem rows displayed by ArticleEditAdapter, with
 * a head row for title and cover followed by content rows separated by insertion placeholders.
 * onCreate builds the list either from picked photo paths or from an existing Article passed in
 * the intent. Adapter callbacks reorder or delete rows directly or open child editors, and
 * onActivityResult splices the items those editors return back into the list. Saving, from the
 * title bar's right button or from Back, writes the article to the Shai table with its items as
 * JSON before the screen closes.
 */
package com.brivolix.mito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.adapter.ArticleEditAdapter;
import com.brivolix.mito.bean.Article;
import com.brivolix.mito.bean.ArticleItem;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.db.DaoSession;
import com.brivolix.mito.db.Shai;
import com.brivolix.mito.db.ShaiDao;
import com.brivolix.mito.picker.PhotoPickerActivity;
import com.brivolix.mito.util.AdapterHelper;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.ComTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ArticleEditActivity extends BaseActivity implements ArticleEditAdapter.OnArticleListener, View.OnClickListener {
    /**
     * Request codes for child editors, and onActivityResult picks its branch by them.
     * CODE_EDIT_ARTICLE covers text, photo and gallery edits of an existing item, the two add
     * codes insert new items at mAddPosition, and CODE_EDIT_PHOTO replaces the head row's cover.
     */
    public static final int CODE_EDIT_ARTICLE = 0x1001;//编辑
    public static final int CODE_ADD_TEXT_ARTICLE = 0x1002;//新建文本
    public static final int CODE_ADD_PHOTO_ARTICLE = 0x1003;//新建图片
    public static final int CODE_EDIT_PHOTO = 0x1004;//编辑拾片

    private ComTitleView comTitleView;

    private ListView articleListview;

    /**
     * Every builder and splice below keeps this row layout: index 0 is the head (type 1),
     * placeholders (type 0) sit at odd indexes, and content rows (type 2) sit at even indexes from
     * 2. With two photos p0 and p1 the list is head, add, p0, add, p1, add, which is six rows, or
     * 2n+2.
     */
    private List<ArticleItem> articles = new ArrayList<>();

    private ArticleEditAdapter articleEditAdapter;

    /**
     * Duration in milliseconds of the swap animation in onDownUp.
     */
    private long INTERVAL = 500;

    /**
     * Index of the placeholder row the user tapped, stored by onAddArticle and read when the add
     * result returns.
     */
    private int mAddPosition = 0;

    private boolean isFromDetail = false;

    /**
     * Identity of the article being edited; both keep their defaults when the screen starts from
     * photo paths, and saveDatabase fills a zero create_time with the current time.
     */
    private String doc_id = "";
    private long create_time = 0;
    /**
     * Assigned only by saveDatabase; onCreate reads the incoming Article into a local variable of
     * the same name.
     */
    private Article article;
    private ArrayList<String> photos;
    private ImageView iv_tips;

    //引导页
    private int index = 0;
    /**
     * Guide images shown in order, one per tap on iv_tips; index points at the one currently on
     * screen.
     */
    private int resIds[] = new int[]{R.drawable.ic_e_guide_1,R.drawable.ic_e_guide_2,R.drawable.ic_e_guide_3};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arctitle_edit);
        isFromDetail = getIntent().getBooleanExtra("com.brivolix.mito.edit.detail", false);
        photos = getIntent().getStringArrayListExtra("com.brivolix.mito.path");
        Article article = (Article) getIntent().getSerializableExtra(Article.class.getSimpleName());
        comTitleView = (ComTitleView) findViewById(R.id.main_title);
        comTitleView.setOnRightListener(this);
        articleListview = (ListView) findViewById(R.id.list_article);
        iv_tips = (ImageView)findViewById(R.id.iv_tips);
        // Photos take priority: when the path extra is present, the Article extra is not used.
        if (photos != null) {
            buildArticleList();
        } else {
            articles.clear();
            // Keeping the stored doc_id and create_time makes saveDatabase write the article back
            // with the same identity and its original creation time.
            doc_id = article.getDoc_id();
            create_time = article.getCreate_time();
            ArticleItem article_head = new ArticleItem();
            article_head.setId(UUID.randomUUID().toString());
            article_head.setType(1);
            String title = article.getTitle();
            // An empty or null title falls back to the default title string.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.s_article_title);
            }
            article_head.setDescription(title);
            article_head.setImgurl(article.getImage_face());
            articles.add(article_head);
            List<ArticleItem> articleItems = article.getArticleItems();
            // Interleaves the stored items with new placeholders: count is 2n+1, each even i adds
            // a placeholder and each odd i takes item (i-1)/2. Two items therefore give add,
            // item0, add, item1, add after the head.
            int count = articleItems.size() * 2 + 1;
            for (int i = 0; i < count; i++) {
                if (i % 2 == 0) {
                    articles.add(buildAddArticle());
                } else {
                    articles.add(articleItems.get((i - 1) / 2));
                }
            }
        }
        setArticle();
        // The guide shows while the is_edit_guide preference is true, which is also its default.
        // Each tap advances one image, and a tap on the last image hides the guide and stores
        // false so later launches skip it.
        boolean isGuide = AppPreference.I().getBoolean("is_edit_guide",true);
        if (isGuide){
            iv_tips.setVisibility(View.VISIBLE);
            iv_tips.setImageBitmap(UIHelper.readBitMap(sInstance, resIds[index]));
            iv_tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index<resIds.length-1){
                        index++;
                        iv_tips.setImageBitmap(UIHelper.readBitMap(sInstance, resIds[index]));
                    }else{
                        iv_tips.setVisibility(View.GONE);
                        AppPreference.I().putBoolean("is_edit_guide", false);
                    }
                }
            });
        }

    }

    /**
     * Builds the row list from picked paths, using the first photo as the cover and the default
     * title string. An empty path list returns early and leaves articles unchanged, which is empty
     * on a fresh screen.
     */
    private void buildArticleList() {
        if(photos.size() == 0){
            return ;
        }
        articles.clear();
        ArticleItem article_head = new ArticleItem();
        article_head.setId(UUID.randomUUID().toString());
        article_head.setType(1);
        article_head.setDescription(getString(R.string.s_article_title));
        article_head.setImgurl(photos.get(0));
        articles.add(article_head);
        // Uses the same 2n+1 interleave as for stored items, but each photo becomes a new type 2
        // row with its own random id.
        int count = photos.size() * 2 + 1;
        for (int i = 0; i < count; i++) {
            if (i % 2 == 0) {
                articles.add(buildAddArticle());
            } else {
                ArticleItem article = new ArticleItem();
                article.setId(UUID.randomUUID().toString());
                article.setImgurl(photos.get((i - 1) / 2));
                article.setType(2);
                articles.add(article);
            }
        }
    }

    /**
     * Creates an insertion placeholder row; a fresh random id keeps it distinct from the other
     * rows.
     */
    private ArticleItem buildAddArticle() {
        ArticleItem article = new ArticleItem();
        article.setId(UUID.randomUUID().toString());
        article.setType(0);
        return article;
    }

    public void setArticle() {
        articleEditAdapter = new ArticleEditAdapter(sInstance, articles);
        articleEditAdapter.setOnArticleListener(this);
        articleListview.setAdapter(articleEditAdapter);
    }

    /**
     * Moves a content row up or down by one slot. The target is two rows away, so the row swaps
     * with the neighbouring content row while the placeholders between them stay put; for example,
     * moving index 4 up targets index 2. Both views slide to each other's positions, and the data
     * rows are swapped and the adapter refreshed only when the target's animation ends. Nothing
     * happens when the adapter helper returns no view for the target index.
     */
    @Override
    public void onDownUp(final int position, final ArticleItem article, final boolean isUp) {
        int current_position = position;
        AdapterHelper adapterHelper = articleEditAdapter.getAdapterHelper();
        View currentView = adapterHelper.getItemView(current_position);
        int target_postion;
        if (isUp) {
            target_postion = current_position - 2;
        } else {
            target_postion = current_position + 2;
        }
        final int i = target_postion;
        View targetView = adapterHelper.getItemView(target_postion);
        if (targetView != null) {
            int current_top = targetView.getTop() - currentView.getTop();
            ViewPropertyAnimator.animate(currentView).translationY(current_top).setInterpolator(new DecelerateInterpolator()).setDuration(INTERVAL).start();
            int target_top = currentView.getTop() - targetView.getTop();
            ViewPropertyAnimator.animate(targetView).translationY(target_top).setInterpolator(new DecelerateInterpolator()).setDuration(INTERVAL).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Collections.swap(articles, position, i);
                    articleEditAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }

    }


    @Override
    public void onClick(View view) {
        // Only the title bar's right button is handled; it saves the article and leaves the
        // screen.
        switch (view.getId()) {
            case R.id.btn_right:
                saveArticle();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh Article from the current list and stores it as a Shai row. When the list is
     * not empty, the title and cover come from the head row. create_time is stamped once and then
     * kept in the field, so repeat saves reuse it. The body items come from the adapter's
     * getArticles, and the owner is the logged-in user's nickname or a default string.
     */
    private void saveDatabase(){
        article = new Article();
        article.setDoc_id(doc_id);
        if (articles.size() != 0) {
            ArticleItem head = articles.get(0);
            article.setImage_face(head.getImgurl());
            article.setTitle(head.getDescription());
        }
        if (create_time == 0) {
            create_time = System.currentTimeMillis();
        }
        article.setCreate_time(create_time);
        article.setArticleItems(articleEditAdapter.getArticles());
        if (AppPreference.I().isLogin()) {
            UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
            article.setUid(userInfo.getNickname());
        } else {
            article.setUid(getString(R.string.s_shai_user));
        }
        DaoSession daoSession = AppContext.getInstance().getDaoSession();
        ShaiDao dao = daoSession.getShaiDao();
        Shai shai = new Shai();
        shai.setCreate_time(article.getCreate_time());
        shai.setFace_img(article.getImage_face());
        shai.setUid(article.getUid());
        shai.setTitle(article.getTitle());
        shai.setDoc_id(article.getDoc_id());
        // Items are stored as a Gson JSON array in data_list, and insertOrReplace overwrites any
        // existing row with the same key instead of failing.
        shai.setData_list(new Gson().toJson(article.getArticleItems()));
        dao.insertOrReplace(shai);
    }

    /**
     * Saves, then either returns the article to the detail screen that started this one or opens a
     * new detail screen for it; both paths finish this activity.
     */
    private void saveArticle() {
        saveDatabase();
        if (isFromDetail) {
            Intent intent = new Intent();
            intent.putExtra(Article.class.getSimpleName(), article);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(sInstance, ArticleDetailActivity.class);
            intent.putExtra(Article.class.getSimpleName(), article);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back saves as well, but unlike saveArticle it sets no result and opens no detail screen.
     */
    @Override
    public void onBackPressed() {
        saveDatabase();
        finish();
    }
    /**
     * Head edits: text goes to ArticleTextEditActivity and returns through CODE_EDIT_ARTICLE,
     * while a new cover is picked as a single photo and returns through CODE_EDIT_PHOTO.
     */
    @Override
    public void onEditHead(ArticleItem articleItem, boolean isText) {
        if (isText) {
            Intent intent = new Intent(sInstance, ArticleTextEditActivity.class);
            intent.putExtra(ArticleItem.class.getSimpleName(), articleItem);
            startActivityForResult(intent, CODE_EDIT_ARTICLE);
        } else {
            Intent intent = new Intent(sInstance, PhotoPickerActivity.class);
            intent.putExtra("MAX_COUNT",1);
            startActivityForResult(intent, CODE_EDIT_PHOTO);
        }
    }

    /**
     * Opens the gallery so this item's image can be chosen from the article's own photos; the
     * chosen item returns through CODE_EDIT_ARTICLE.
     */
    private void pickerPhotos(ArticleItem articleItem) {
        Intent intent = new Intent(sInstance, ArticleGalleryActivity.class);
        intent.putExtra(ArticleItem.class.getSimpleName(), articleItem);
        intent.putStringArrayListExtra("com.brivolix.mito.path",buildPhotos());
        startActivityForResult(intent, CODE_EDIT_ARTICLE);
    }

    /**
     * Collects image paths from every row after the head, skipping rows whose imgurl is null or
     * empty, such as text rows added by onAddArticle; duplicate paths are kept.
     */
    private ArrayList<String> buildPhotos() {
        ArrayList<String> photos = new ArrayList<>();
        for(int i=1;i<articles.size();i++){
            ArticleItem articleItem = articles.get(i);
            String imgUrl = articleItem.getImgurl();
            if(!TextUtils.isEmpty(imgUrl)){
                photos.add(imgUrl);
            }
        }
        return photos;
    }

    /**
     * Starts an addition at the placeholder at position. A text row is prepared as type 2 with an
     * empty image path and opened in the text editor, while photos come from the picker with no
     * MAX_COUNT passed; onActivityResult splices either result in.
     */
    @Override
    public void onAddArticle(int position, boolean isText) {
        mAddPosition = position;
        if (isText) {
            Intent intent = new Intent(sInstance, ArticleTextEditActivity.class);
            ArticleItem articleItem = new ArticleItem();
            articleItem.setId(UUID.randomUUID().toString());
            articleItem.setImgurl("");
            articleItem.setType(2);
            intent.putExtra(ArticleItem.class.getSimpleName(), articleItem);
            intent.putExtra("com.brivolix.mito.edit.text", true);
            startActivityForResult(intent, CODE_ADD_TEXT_ARTICLE);
        } else {
            Intent intent = new Intent(sInstance, PhotoPickerActivity.class);
            startActivityForResult(intent, CODE_ADD_PHOTO_ARTICLE);
        }
    }

    /**
     * Removes the row with a matching id together with the placeholder right after it, so the
     * alternation stays intact; for example, deleting index 2 from head, add, p0, add, p1, add
     * leaves head, add, p1, add. When the adapter's getArticles has size 1, the delete is refused
     * with a toast.
     */
    @Override
    public void onDeleteArticle(ArticleItem articleItem) {
        if(articleEditAdapter.getArticles().size() != 1){
            for (int i = 0; i < articles.size(); i++) {
                ArticleItem a = articles.get(i);
                if (a.getId().equals(articleItem.getId())) {
                    ArticleItem add = articles.get(i + 1);
                    articles.remove(a);
                    articles.remove(add);
                }
            }
            articleEditAdapter.notifyDataSetChanged();
    }else{
            UIHelper.showToast(sInstance, R.string.s_min_pic);
        }
    }

    /**
     * Text rows open in the text editor with the edit.text flag set, as for new text rows.
     */
    @Override
    public void onEditArticle(ArticleItem articleItem) {
        Intent intent = new Intent(sInstance, ArticleTextEditActivity.class);
        intent.putExtra(ArticleItem.class.getSimpleName(),articleItem);
        intent.putExtra("com.brivolix.mito.edit.text", true);
        startActivityForResult(intent, CODE_EDIT_ARTICLE);
    }

    /**
     * Photo rows open in the single-photo viewer, which can swap the image and return the item.
     */
    @Override
    public void onEditArticlePhoto(ArticleItem articleItem) {
        Intent intent = new Intent(sInstance, ArticlePhotoEditActivity.class);
        intent.putExtra(ArticleItem.class.getSimpleName(),articleItem);
        startActivityForResult(intent, CODE_EDIT_ARTICLE);
    }


    /**
     * Only RESULT_OK results are applied; a cancelled child leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An edited item is handed to the adapter's updateArticle.
            if (requestCode == CODE_EDIT_ARTICLE) {
                ArticleItem articleItem = (ArticleItem) data.getSerializableExtra(ArticleItem.class.getSimpleName());
                articleEditAdapter.updateArticle(articleItem);
            } else if (requestCode == CODE_ADD_TEXT_ARTICLE) {
                ArticleItem articleItem = (ArticleItem) data.getSerializableExtra(ArticleItem.class.getSimpleName());
                // Replaces the placeholder at mAddPosition with add, new item, add: the rows
                // before it are kept, then come the three new rows, then the rows after it. From
                // head, add, p0, add with mAddPosition 1, the result is head, add, new, add, p0,
                // add.
                List<ArticleItem> articleItems = new ArrayList<ArticleItem>();
                if (mAddPosition != 0) {
                    articleItems.addAll(articles.subList(0, mAddPosition));
                }
                ArticleItem articleItem1 = buildAddArticle();
                articleItems.add(articleItem1);
                articleItems.add(articleItem);
                ArticleItem articleItem2 = buildAddArticle();
                articleItems.add(articleItem2);
                // Skipped when the tapped placeholder is the last row, since nothing follows it.
                if (mAddPosition != (articles.size() - 1)) {
                    articleItems.addAll(articles.subList(mAddPosition + 1, articles.size()));
                }
                articles.clear();
                articles.addAll(articleItems);
                articleEditAdapter.notifyDataSetChanged();
            } else if (requestCode == CODE_ADD_PHOTO_ARTICLE) {
                List<String> add_photos = data.getStringArrayListExtra("com.brivolix.mito.path");
                List<ArticleItem> articleItems = new ArrayList<ArticleItem>();
                if (mAddPosition != 0) {
                    articleItems.addAll(articles.subList(0, mAddPosition));
                }
                // Applies the same splice for photos, replacing the placeholder with 2k+1 rows
                // that alternate add and photo. Two photos a and b at the last placeholder of
                // head, add, p0, add give head, add, p0, add, a, add, b, add.
                int count = add_photos.size() * 2 + 1;
                for (int i = 0; i < count; i++) {
                    if (i % 2 == 0) {
                        articleItems.add(buildAddArticle());
                    } else {
                        ArticleItem article = new ArticleItem();
                        article.setId(UUID.randomUUID().toString());
                        article.setImgurl(add_photos.get((i - 1) / 2));
                        article.setType(2);
                        articleItems.add(article);
                    }
                }
                if (mAddPosition != (articles.size() - 1)) {
                    articleItems.addAll(articles.subList(mAddPosition + 1, articles.size()));
                }
                articles.clear();
                articles.addAll(articleItems);
                articleEditAdapter.notifyDataSetChanged();
            }else if(requestCode == CODE_EDIT_PHOTO){
                // Sets the head row's cover to the first picked path and refreshes it through
                // updateArticle.
                List<String> photos = data.getStringArrayListExtra("com.brivolix.mito.path");
                if(articles.size() != 0){
                    ArticleItem articleItem = articles.get(0);
                    articleItem.setImgurl(photos.get(0));
                    articleEditAdapter.updateArticle(articleItem);
                }
            }
        }
    }
}
