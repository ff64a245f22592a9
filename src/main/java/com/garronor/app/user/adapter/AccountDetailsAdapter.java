/*
 * Binds a list of AccountDetailsListVO groups to rows. Each row shows a time label above a
 * shadowed card that holds a nested MyListView of that group's entries. getView reuses recycled
 * row views through the ViewHolder stored in the view tag. It rebinds every field on each call, so
 * a recycled row never keeps the previous group's data. The count and items come from the list
 * passed to the constructor, which the adapter keeps by reference.
 */
package com.garronor.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.bean.AccountDetailsListVO;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.widget.MyListView;

import java.util.List;

public class AccountDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<AccountDetailsListVO> lists;
    private LayoutInflater inflater;

    /**
     * Caches the three child views looked up once per inflated row, so later binds skip
     * findViewById.
     */
    static class ViewHolder {
        private TextView mTvTime;
        private LinearLayout mLlBackground;
        private MyListView mLvDetails;
    }

    public AccountDetailsAdapter(Context context, List<AccountDetailsListVO> lists) {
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

        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.account_details_item, null);
            mHolder.mTvTime = convertView.findViewById(R.id.tv_time);
            mHolder.mLlBackground = convertView.findViewById(R.id.ll_background);
            mHolder.mLvDetails = convertView.findViewById(R.id.lv_details);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.mTvTime.setText(lists.get(position).getTime());

        // The shadow is reapplied on every bind, with a dim15 radius, white fill and the shadow
        // color, so recycled and newly inflated rows look the same.
        Utils.setViewShadow(context, mHolder.mLlBackground, context.getResources().getDimension(R.dimen.dim15), context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.shadow));

        // A fresh AccountDetailsListAdapter is built on each bind from this group's details list.
        // It replaces whatever adapter the recycled nested list held before.
        AccountDetailsListAdapter accountDetailsListAdapter = new AccountDetailsListAdapter(context, lists.get(position).getDetailsList());
        mHolder.mLvDetails.setAdapter(accountDetailsListAdapter);

        return convertView;
    }

}
