/*
 * Supplies the account card pages of a ViewPager from a list of UserAccountCardVO. instantiateItem
 * inflates and fills one page, adds it to the container and returns the page view itself as its
 * key. Because the key is the view, isViewFromObject compares by identity and destroyItem can cast
 * the key back to a View to remove it. Pages are built anew on each instantiation and are not
 * reused.
 */
package com.garronor.app.user.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.user.bean.UserAccountCardVO;

import java.util.List;

public class AccountViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<UserAccountCardVO> lists;
    private LayoutInflater inflater;

    public AccountViewPagerAdapter(Context context, List<UserAccountCardVO> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.account_viewpager_item, null);

        ImageView imageView = view.findViewById(R.id.image);
        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvCard = view.findViewById(R.id.tv_card);
        TextView mTvAmount = view.findViewById(R.id.tv_amount);

        // The title is the card name followed by a fixed suffix. The amount gets the yuan sign in
        // front, so an amount of 25.5 shows as ¥25.5.
        mTvTitle.setText(lists.get(position).getName() + "金额");
        mTvCard.setText(lists.get(position).getCardID());
        mTvAmount.setText("¥" + lists.get(position).getAmount());

        // The first page always shows the bundled pukacard image. Later pages load the card's own
        // image URL through Glide, with card_bti shown while it loads.
        if (position == 0) {
            Glide.with(context).load(R.drawable.pukacard).placeholder(R.drawable.card_bti).crossFade().into(imageView);
        } else {
            Glide.with(context).load(lists.get(position).getCardUrl()).placeholder(R.drawable.card_bti).crossFade().into(imageView);
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
