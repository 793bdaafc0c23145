/*
 * Lets the user pick an image for one ArticleItem from a grid of the paths passed in the intent;
 * the item's current image is also handed to ArticleGalleryAdapter. Tapping a cell sets that path
 * as the item's imgurl and returns the item with RESULT_OK.
 */
package com.brivolix.mito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivolix.mito.R;
import com.brivolix.mito.adapter.ArticleGalleryAdapter;
import com.brivolix.mito.bean.ArticleItem;

import java.util.ArrayList;

public class ArticleGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView coverGridView;
    private ArticleItem articleItem;
    private ArrayList<String> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_gallery);
        photos = getIntent().getStringArrayListExtra("com.brivolix.mito.path");
        articleItem = (ArticleItem) getIntent().getSerializableExtra(ArticleItem.class.getSimpleName());
        coverGridView = (GridView) findViewById(R.id.gridView1);
        ArticleGalleryAdapter adapter = new ArticleGalleryAdapter(sInstance, photos, articleItem.getImgurl());
        coverGridView.setAdapter(adapter);
        coverGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item for the tapped cell is cast to its path string; the item is modified
        // in place and sent back whole, keeping its id.
        String pic = (String) parent.getAdapter().getItem(position);
        articleItem.setImgurl(pic);
        Intent intent = new Intent();
        intent.putExtra(ArticleItem.class.getSimpleName(), articleItem);
        setResult(RESULT_OK, intent);
        finish();
    }

}
