/*
 * ViewPager adapter that creates one full-size ImageView per GuideVO, loads its imageUrl with
 * Glide and shows splash_bg until the image arrives. instantiateItem creates and attaches each
 * page view, and destroyItem removes it. Because the view itself is returned as the page key,
 * isViewFromObject is an identity check.
 */
package com.garronor.app.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.bean.GuideVO;

import java.util.List;

/**
 * 引导页：每页一张引导图
 */
public class SplashViewpagerAdapter extends PagerAdapter {

    private Context context;
    private List<GuideVO> list;

    public SplashViewpagerAdapter(Context context, List<GuideVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the page count follows the caller's list.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and crops the edges of images whose shape differs from
        // the screen.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(list.get(position).getImageUrl()).placeholder(R.drawable.splash_bg).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
