/*
 * Full-screen image pager fed by the intent's "urls" list, opening at "currentPosition", with an
 * index label such as 2/5. BaseActivity hooks provide the layout, find the views, attach the page
 * listener and load the data. initListener and initData both need the views that initViews finds.
 * The adapter builds one ImageView per page and wires each to the activity's click handling, which
 * finishes the screen.
 */
package com.garronor.app.view.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.lanrotro.baselibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览: "urls" 为图片地址(网络地址或本地路径)列表, "currentPosition" 为首先显示的一张; 点击图片关闭
 */
public class PhotoViewActivity extends BaseActivity {
    private ViewPager mVpPhoto;
    private TextView mTvIndex;
    /**
     * Stays empty when the intent has no "urls" extra, which gives a pager with no pages.
     */
    private List<String> urls = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mVpPhoto = (ViewPager) findViewById(R.id.vp_photo);
        mTvIndex = (TextView) findViewById(R.id.tv_index);
    }

    @Override
    protected void initListener() {
        mVpPhoto.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        // The extra is expected to be a Serializable list of strings, such as an
        // ArrayList<String>.
        List<String> list = (List<String>) getIntent().getSerializableExtra("urls");
        if (list != null) {
            urls.addAll(list);
        }
        // Defaults to the first image when the extra is absent.
        int current = getIntent().getIntExtra("currentPosition", 0);
        mVpPhoto.setAdapter(new PhotoAdapter());
        // Set after the adapter so the pager has pages to move to. showIndex is called directly
        // because selecting page 0, the pager's starting page, raises no page change.
        mVpPhoto.setCurrentItem(current);
        showIndex(current);
    }

    private void showIndex(int position) {
        // Shown one-based; position 0 of 5 images gives 1/5.
        mTvIndex.setText((position + 1) + "/" + urls.size());
    }

    @Override
    protected void processClick(View v) {
        // Every click that reaches here closes the viewer; each page image is wired to the
        // activity as its click listener.
        finish();
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder shows until Glide has loaded the network URL or local path.
            Glide.with(PhotoViewActivity.this).load(urls.get(position)).placeholder(R.drawable.bitmap_m).into(imageView);
            // A tap on any page goes to the activity as its click listener.
            imageView.setOnClickListener(PhotoViewActivity.this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is removed once the pager releases it, so only the pages the pager keeps
            // stay in memory.
            container.removeView((View) object);
        }
    }
}
