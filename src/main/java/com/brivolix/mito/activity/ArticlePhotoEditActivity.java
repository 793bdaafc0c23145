/*
 * Shows one ArticleItem's image full screen and lets the user replace it with a single photo from
 * the picker, returning the changed item to the caller. The item comes from the intent, its image
 * is loaded by Glide, and the item is sent back only after a new photo has been chosen.
 */
package com.brivolix.mito.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.ArticleItem;
import com.brivolix.mito.photoview.PhotoView;
import com.brivolix.mito.picker.PhotoPickerActivity;
import com.brivolix.mito.views.ComTitleView;

import java.io.File;
import java.util.List;

public class ArticlePhotoEditActivity extends BaseActivity implements View.OnClickListener {
    public static final int CODE_EDIT_PHOTO = 0x1004;
    private ComTitleView comTitleView;

    private PhotoView imageView;

    private ArticleItem articleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_edit_photo);
        articleItem = (ArticleItem) getIntent().getSerializableExtra(ArticleItem.class.getSimpleName());
        initView();
        Uri uri;
        String path = articleItem.getImgurl();
        // Paths starting with http are loaded as web URIs and anything else as a local file; a
        // failed load shows the broken-image drawable.
        if(path.startsWith("http")){
            uri =  Uri.parse(path);
        }else{
            uri =  Uri.fromFile(new File(path));
        }
        Glide.with(sInstance).load(uri).error(R.drawable.ic_broken_image_black_48dp).crossFade().into(imageView);
    }

    private void initView() {
        comTitleView = (ComTitleView) findViewById(R.id.main_title);
        comTitleView.setOnRightListener(this);
        imageView = (PhotoView) findViewById(R.id.iv_pager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // The picker is limited to one photo, and its result returns under
                // CODE_EDIT_PHOTO.
                Intent intent = new Intent(sInstance, PhotoPickerActivity.class);
                intent.putExtra("MAX_COUNT", 1);
                startActivityForResult(intent,CODE_EDIT_PHOTO);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves this screen open. An OK result with at least one path stores
        // the first path as imgurl and sets RESULT_OK. With an empty list the screen closes
        // without setting a result, so the caller receives RESULT_CANCELED.
        if(resultCode == RESULT_OK){
            if(requestCode == CODE_EDIT_PHOTO){
                List<String> photos = data.getStringArrayListExtra("com.brivolix.mito.path");
                if(photos.size()!=0){
                    String path = photos.get(0);
                    articleItem.setImgurl(path);
                    Intent intent = new Intent();
                    intent.putExtra(ArticleItem.class.getSimpleName(),articleItem);
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        }
    }

}
