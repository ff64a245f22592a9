/*
 * Binds plain strings to a drop-down list and colours the selected row orange and every other row
 * in the normal text colour. The selection is a single index, changed through setCheckItem, which
 * also redraws the list.
 */
package com.garronor.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronor.app.R;

import java.util.List;

/**
 * 下拉筛选列表, 选中项高亮
 */
public class ListDropDoenAdapter extends BaseAdapter {
    private Context context;
    private List<String> lists;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first entry is highlighted before any choice; an index outside the list,
     * such as -1, highlights no row.
     */
    private int checkItemPosition = 0;

    public ListDropDoenAdapter(List<String> lists, Context context) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        // Needed because the colour is applied only in getView; without it, the old row stays
        // orange until it is rebound.
        notifyDataSetChanged();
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
        // Rows are recycled, but no holder is cached, so the TextView is looked up again on each
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_drop_down, null);
        }
        TextView mTvName = convertView.findViewById(R.id.tv_name);
        mTvName.setText(lists.get(position));
        // Both branches set a colour, so a recycled row that was highlighted returns to the normal
        // colour.
        mTvName.setTextColor(context.getResources().getColor(position == checkItemPosition ? R.color.orange : R.color.text));
        return convertView;
    }
}
