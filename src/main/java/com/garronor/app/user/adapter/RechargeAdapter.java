/*
 * Shows fixed recharge amounts as selectable rows. The row equal to the selected amount in money
 * is highlighted, and taps are reported to an ItemOnClickListener. A tap only updates money and
 * calls the listener. Rows are restyled the next time they are bound, so the caller must refresh
 * the adapter to move the highlight. Rows are recycled through a ViewHolder in the view tag.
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

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> lists;
    private LayoutInflater inflater;

    static class ViewHolder {
        private LinearLayout mLlItem;
        private TextView mTvMoney;
    }

    /**
     * Selected amount, starting at 10. If the list holds no 10, no row starts highlighted.
     */
    private int money = 10;

    public RechargeAdapter(Context context, List<Integer> lists) {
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
            convertView = inflater.inflate(R.layout.recharge_money_item, null);
            mHolder.mLlItem = convertView.findViewById(R.id.ll_item);
            mHolder.mTvMoney = convertView.findViewById(R.id.tv_money);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The Integer from the list is unboxed, so this compares values. For example, a list entry
        // of 10 matches the default selection.
        if (money == lists.get(position)) {
            mHolder.mLlItem.setBackground(context.getResources().getDrawable(R.drawable.money_select));
            mHolder.mTvMoney.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            mHolder.mLlItem.setBackground(context.getResources().getDrawable(R.drawable.money_no_select));
            mHolder.mTvMoney.setTextColor(context.getResources().getColor(R.color.orange));
        }

        mHolder.mTvMoney.setText("¥ " + String.valueOf(lists.get(position)));

        // The listener is rebound on each call, so a recycled row reports its current position and
        // amount.
        mHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = lists.get(position);
                // The listener is not checked for null, so setmItemOnClickListener must be called
                // before a row is tapped.
                mItemOnClickListener.itemOnClickListener(v, position);
            }
        });

        return convertView;
    }

    private ItemOnClickListener mItemOnClickListener;

    public void setmItemOnClickListener(ItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    public interface ItemOnClickListener {
        void itemOnClickListener(View v, int position);
    }

}
