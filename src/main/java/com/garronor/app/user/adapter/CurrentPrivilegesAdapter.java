/*
 * Binds MyCreditValueVO.ListPrivilegeBean items to a list; each row shows the privilege's image,
 * loaded with Glide, and its name. Rows are recycled through a ViewHolder kept in the view's tag.
 * The list is stored by reference, so callers that change it must call notifyDataSetChanged.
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
import com.garronor.app.user.bean.MyCreditValueVO;

import java.util.List;

/**
 * 当前已获得的特权(图标+名称)
 */
public class CurrentPrivilegesAdapter extends BaseAdapter {
    /**
     * Kept because every image load in getView calls Glide.with on it.
     */
    private Context context;
    private List<MyCreditValueVO.ListPrivilegeBean> lists;
    private LayoutInflater inflater;

    static class ViewHolder {
        private ImageView mIvIcon;
        private TextView mTvName;
    }

    public CurrentPrivilegesAdapter(Context context, List<MyCreditValueVO.ListPrivilegeBean> lists) {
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
        // A new row inflates the layout and caches the ImageView and TextView in its tag; a
        // recycled row reuses them.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_current_privileges, null);
            mHolder.mIvIcon = convertView.findViewById(R.id.iv_icon);
            mHolder.mTvName = convertView.findViewById(R.id.tv_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        MyCreditValueVO.ListPrivilegeBean bean = lists.get(position);
        // The placeholder shows until the image arrives; loading into a recycled ImageView
        // replaces that view's earlier Glide request, so an old image does not land on the new
        // item.
        Glide.with(context).load(bean.getImg()).placeholder(R.drawable.bitmap_m).into(mHolder.mIvIcon);
        // Only image and name are shown; the bean's id and points are not used by this row.
        mHolder.mTvName.setText(bean.getName());
        return convertView;
    }
}
