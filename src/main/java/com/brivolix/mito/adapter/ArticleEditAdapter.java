/*
 * Drives the article editor list, where each ArticleItem row is an insert row, the article head or
 * a content section, chosen by its type. The rows' buttons edit nothing themselves: they call the
 * registered OnArticleListener with the item and, for insert and move actions, its position, and
 * the caller changes the list. The adapter works on the caller's own list. updateArticle and
 * updateArticleEdit change items in place and redraw, and getArticles pulls out the sections in
 * list order. The up and down buttons assume the head comes first and sections are separated by
 * insert rows.
 */
package com.brivolix.mito.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.ArticleItem;
import com.brivolix.mito.util.AdapterHelper;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.ViewHolder;
import com.brivolix.mito.views.MagicTextView;

import java.util.ArrayList;
import java.util.List;

public class ArticleEditAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Given the list view on each getView call; getAdapterHelper exposes it to callers.
     */
    private AdapterHelper mAdapterHelper = new AdapterHelper();

    private OnArticleListener mOnArticleListener;

    /**
     * The caller's list, held by reference, so changes made outside show after
     * notifyDataSetChanged.
     */
    private List<ArticleItem> mArticles;

    /**
     * Callbacks for every row action; each position argument is the row index at the time the row
     * was bound.
     */
    public interface OnArticleListener {

        /**
         * isInsert is true from an insert row's text button and false from its picture button.
         */
        public void onAddArticle(int position, boolean isInsert);

        /**
         * isTitle is true when the title was tapped and false for the change-cover button.
         */
        public void onEditHead(ArticleItem article, boolean isTitle);

        /**
         * isUp tells which arrow was tapped, up or down.
         */
        public void onDownUp(int position, ArticleItem article, boolean isUp);

        public void onEditArticle(ArticleItem article);

        public void onEditArticlePhoto(ArticleItem article);

        public void onDeleteArticle(ArticleItem article);

    }

    public void setOnArticleListener(OnArticleListener onArticleListener) {
        mOnArticleListener = onArticleListener;
    }

    public ArticleEditAdapter(Context context, List<ArticleItem> articles) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mArticles = articles;
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @Override
    public ArticleItem getItem(int position) {
        return mArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Hands the hosting list to the helper on every bind.
        if (parent instanceof AdapterView<?>) {
            mAdapterHelper.setAdapterView((AdapterView<?>) parent);
        }

        final ArticleItem article = mArticles.get(position);

        // item types: 0 = insert row, 1 = article head, 2 = article section
        if (article.getType() == 0) {
            // Each of the three types inflates a fresh row and ignores convertView, so a recycled
            // view of another type is never reused.
            convertView = mInflater.inflate(R.layout.item_article_add, null);
            ImageButton btn_add = ViewHolder.get(convertView, R.id.btn_add);
            View view_op = ViewHolder.get(convertView, R.id.layout_op);
            ImageButton btn_text = ViewHolder.get(convertView, R.id.btn_text);
            final ImageButton btn_pic = ViewHolder.get(convertView, R.id.btn_pic);

            // An insert row in edit mode shows its text and picture buttons instead of the add
            // button; tapping add puts this row in edit mode.
            view_op.setVisibility(article.isEdit() ? View.VISIBLE : View.GONE);
            btn_add.setVisibility(article.isEdit() ? View.GONE : View.VISIBLE);

            btn_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateArticleEdit(article);
                }
            });

            btn_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnArticleListener != null) {
                        mOnArticleListener.onAddArticle(position, true);
                    }
                }
            });
            
            btn_pic.setOnClickListener(new View.OnClickListener() {

            	@Override
            	public void onClick(View v) {
            		if (mOnArticleListener != null) {
            			mOnArticleListener.onAddArticle(position, false);
            		}
            	}
            });
        } else if (article.getType() == 1) {
            convertView = mInflater.inflate(R.layout.item_article_edit_head,
                    null);
            ImageView iv_article_cover = ViewHolder.get(convertView,
                    R.id.iv_article_cover);
            MagicTextView tv_article_title = ViewHolder.get(convertView,
                    R.id.tv_article_title);
            Button btn_change_cover = ViewHolder.get(convertView,
                    R.id.btn_change_cover);

            FontHelper.getInstance().setFontTypeface(tv_article_title);

            // The cover loads asynchronously, with the loading drawable until it arrives and the
            // error drawable if it fails.
            String imgUrl = article.getImgurl();
            Glide.with(mContext).load(imgUrl)
                    .error(R.drawable.ic_default_error)
                    .placeholder(R.drawable.ic_default_loading).crossFade()
                    .into(iv_article_cover);
            // The head shows the article's description as its title text.
            tv_article_title.setText(article.getDescription());

            tv_article_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnArticleListener != null) {
                        mOnArticleListener.onEditHead(article, true);
                    }
                }
            });

            btn_change_cover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnArticleListener != null) {
                        mOnArticleListener.onEditHead(article, false);
                    }
                }
            });
        } else if (article.getType() == 2) {
            convertView = mInflater.inflate(R.layout.item_article_edit, null);
            ImageButton btn_delete = ViewHolder.get(convertView,
                    R.id.btn_delete);
            ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
            Button tv_description = ViewHolder.get(convertView,
                    R.id.tv_description);
            ImageButton btn_up = ViewHolder.get(convertView, R.id.btn_up);
            ImageButton btn_down = ViewHolder.get(convertView, R.id.btn_down);

            FontHelper.getInstance().setFontTypeface(tv_description);

            // The color must be in a format Color.parseColor accepts, or it throws; an empty value
            // keeps the layout color.
            String color = article.getFontcolor();
            if (!TextUtils.isEmpty(color)) {
                tv_description.setTextColor(Color.parseColor(color));
            }

            // Size is in sp; empty or "0" keeps the layout size, and a non-numeric value makes
            // parseInt throw.
            String size = article.getFontsize();
            if (!TextUtils.isEmpty(size) && !"0".equals(size)) {
                tv_description.setTextSize(Integer.parseInt(size));
            }

            String imgUrl = article.getImgurl();
            // A section with no image URL shows the default text drawable instead.
            if (TextUtils.isEmpty(imgUrl)) {
                Glide.with(mContext).load(R.drawable.ic_text_default)
                        .into(iv_photo);
            } else {
                Glide.with(mContext).load(imgUrl)
                        .error(R.drawable.ic_default_rect_error)
                        .placeholder(R.drawable.ic_default_rect_loading)
                        .crossFade().into(iv_photo);
            }
            String text = article.getDescription();
            if (!TextUtils.isEmpty(text)) {
                tv_description.setText(text);
            }

            // Assumes the first section sits at index 2 and the last at count-2. For example,
            // head, insert, section, insert, section, insert gives 6 rows with sections at 2 and
            // 4, so up is off at 2 and down is off at 4.
            btn_up.setEnabled(position != 2);
            btn_down.setEnabled(position != (getCount() - 2));

            iv_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnArticleListener != null) {
                        mOnArticleListener.onEditArticlePhoto(article);
                    }
                }
            });

            tv_description.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnArticleListener != null) {
                        mOnArticleListener.onEditArticle(article);
                    }
                }
            });

            btn_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnArticleListener != null) {
                        mOnArticleListener.onDeleteArticle(article);
                    }
                }
            });

            btn_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnArticleListener != null) {
                        mOnArticleListener.onDownUp(position, article, true);
                    }
                }
            });

            btn_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnArticleListener != null) {
                        mOnArticleListener.onDownUp(position, article, false);
                    }
                }
            });
        }
        return convertView;
    }

    public AdapterHelper getAdapterHelper() {
        return mAdapterHelper;
    }

    /**
     * Returns a new list holding only the sections, in display order, without the head or insert
     * rows.
     */
    public List<ArticleItem> getArticles() {
        List<ArticleItem> articles = new ArrayList<ArticleItem>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            ArticleItem item = getItem(i);
            if (item.getType() == 2) {
                articles.add(item);
            }
        }
        return articles;
    }

    /**
     * Puts only the insert row with this id in edit mode and clears edit mode on every other
     * insert row, so at most one row shows its options. Ids must be non-null.
     */
    private void updateArticleEdit(ArticleItem article) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            ArticleItem item = getItem(i);
            if (item.getType() == 0) {
                item.setEdit(item.getId().equals(article.getId()));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the given item's fields into each head or section with the same id, then redraws;
     * insert rows are skipped even if their ids match.
     */
    public void updateArticle(ArticleItem article) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            ArticleItem item = getItem(i);
            if (item.getType() == 2 || item.getType() == 1) {
                if (item.getId().equals(article.getId())) {
                    item.copy(article);
                }
            }
        }
        notifyDataSetChanged();
    }

}
