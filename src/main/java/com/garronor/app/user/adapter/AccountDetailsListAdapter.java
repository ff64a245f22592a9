/*
 * Binds AccountDetailsVO rows to a list. Each row shows the remark, the creation date reformatted
 * to a short form and the amount text unchanged. Rows are recycled through a ViewHolder kept in
 * the view's tag. The list is held by reference, so callers that change it must call
 * notifyDataSetChanged to redraw.
 */
package com.garronor.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.bean.AccountDetailsVO;
import com.lanrotro.baselibrary.utils.DateUtil;

import java.util.List;

/**
 * 一个月内的资金明细(说明、时间、金额)
 */
public class AccountDetailsListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as passed in, so the adapter reflects the caller's list and is not a snapshot of it.
     */
    private List<AccountDetailsVO> lists;
    private LayoutInflater inflater;

    static class ViewHolder {
        private TextView mTvRemark;
        private TextView mTvDate;
        private TextView mTvAmount;
    }

    public AccountDetailsListAdapter(Context context, List<AccountDetailsVO> lists) {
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
        // A new row inflates the layout once and caches its three TextViews; a recycled row takes
        // them from the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_account_details_list, null);
            mHolder.mTvRemark = convertView.findViewById(R.id.tv_remark);
            mHolder.mTvDate = convertView.findViewById(R.id.tv_date);
            mHolder.mTvAmount = convertView.findViewById(R.id.tv_amount);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        AccountDetailsVO bean = lists.get(position);
        // All three fields are set on every bind, so a recycled row never keeps text from its
        // previous item.
        mHolder.mTvRemark.setText(bean.getRemark());
        // The pattern gives a two-digit month and day, then the hour in 24-hour form and the
        // minute, with no year; DateUtil decides how createdDate is parsed.
        mHolder.mTvDate.setText(DateUtil.dateFormat(bean.getCreatedDate(), "MM-dd HH:mm"));
        // The amount is a String shown as is, so any sign or unit must already be part of the
        // data.
        mHolder.mTvAmount.setText(bean.getAmount());
        return convertView;
    }
}
