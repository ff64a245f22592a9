/*
 * Binds UserMedalVO items to a list; each row shows the medal image, loaded with Glide, and its
 * name. A ViewHolder kept in the view's tag avoids repeated view lookups on recycled rows. The
 * list is held by reference, so callers that change it must call notifyDataSetChanged.
 */
package com.garronor.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.user.bean.UserMedalVO;

import java.util.List;

/**
 * 勋章(诚信积分)列表
 */
public class IntegrityIntegralAdapter extends BaseAdapter {
    /**
     * Needed because each image load calls Glide.with on this context.
     */
    private Context context;
    private List<UserMedalVO> lists;
    private LayoutInflater inflater;

    static class ViewHolder {
        private ImageView mIvMedal;
        private TextView mTvName;
    }

    public IntegrityIntegralAdapter(Context context, List<UserMedalVO> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row inflates the layout and caches both views in its tag; a recycled row reads
        // them back.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_integrity_integral, null);
            mHolder.mIvMedal = convertView.findViewById(R.id.iv_medal);
            mHolder.mTvName = convertView.findViewById(R.id.tv_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        UserMedalVO bean = lists.get(position);
        // The placeholder shows while the image loads; a load into a reused ImageView replaces
        // that view's earlier request, so a stale medal is not shown.
        Glide.with(context).load(bean.getImg()).placeholder(R.drawable.badge_icon6).into(mHolder.mIvMedal);
        mHolder.mTvName.setText(bean.getName());
        return convertView;
    }
}
