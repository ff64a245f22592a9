/*
 * Backs a list widget with ProblemsVO rows: each row shows the title and, when the item's open
 * flag is set, the answer rendered from HTML. Rows are recycled through a ViewHolder kept in the
 * view's tag. To expand or collapse a row, change setOpen on the item and then call
 * notifyDataSetChanged, because the adapter never changes the flag itself.
 */
package com.garronor.app.publicSet.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.publicSet.bean.ProblemsVO;

import java.util.List;

/**
 * 常见问题: 标题一行, 展开(isOpen)时显示答案
 */
public class CommonProblemAdapter extends BaseAdapter {
    /**
     * The list is stored by reference, not copied, so the caller's later changes appear on the
     * next redraw.
     */
    private List<ProblemsVO> lists;
    private LayoutInflater inflater;

    static class ViewHolder {
        private TextView mTvTitle;
        private TextView mTvContent;
    }

    public CommonProblemAdapter(Context context, List<ProblemsVO> lists) {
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
        // The first use of a row inflates the layout and caches both TextViews in its tag; later
        // calls reuse them instead of looking them up again.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_common_problem, null);
            mHolder.mTvTitle = convertView.findViewById(R.id.tv_title);
            mHolder.mTvContent = convertView.findViewById(R.id.tv_content);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        ProblemsVO bean = lists.get(position);
        mHolder.mTvTitle.setText(bean.getTitle());
        // Null content is shown as empty text instead of being passed to Html.fromHtml; otherwise
        // the markup is rendered as styled text.
        mHolder.mTvContent.setText(bean.getContent() == null ? "" : Html.fromHtml(bean.getContent()));
        // Visibility is set on every bind because a recycled row may carry the previous item's
        // state; GONE also removes the answer's space.
        mHolder.mTvContent.setVisibility(bean.isOpen() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
