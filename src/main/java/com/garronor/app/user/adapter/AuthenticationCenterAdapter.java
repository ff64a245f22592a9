/*
 * Lists verification items. Each row shows a name with a leading icon, plus a status icon and
 * status text chosen from the item's numeric state. Rows are recycled through a ViewHolder kept in
 * the view tag. Every bind resets the icon, name and status, so a recycled row shows the current
 * item. The list passed to the constructor is held by reference and drives the count.
 */
package com.garronor.app.user.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.bean.AuthenticationCenterVO;

import java.util.List;

public class AuthenticationCenterAdapter extends BaseAdapter {

    private Context context;
    private List<AuthenticationCenterVO> lists;
    private LayoutInflater inflater;

    /**
     * Holds the row's name text, status icon and status text, found once when the row is inflated.
     */
    static class ViewHolder {
        private TextView mTvAuthenticationName;
        private ImageView mIvState;
        private TextView mTvAuthenticationState;
    }

    public AuthenticationCenterAdapter(Context context, List<AuthenticationCenterVO> lists) {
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

            convertView = inflater.inflate(R.layout.authentication_center_item, null);

            mHolder.mTvAuthenticationName = convertView.findViewById(R.id.tv_authentication_name);
            mHolder.mIvState = convertView.findViewById(R.id.iv_state);
            mHolder.mTvAuthenticationState = convertView.findViewById(R.id.tv_authentication_state);

            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        AuthenticationCenterVO bean = lists.get(position);

        // The item's getIcon value is used as a drawable resource id.
        Drawable drawable = context.getResources().getDrawable(bean.getIcon());
        // setCompoundDrawables draws a drawable at its own bounds. Setting the bounds to its
        // minimum size is what makes the icon appear to the left of the name.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mHolder.mTvAuthenticationName.setCompoundDrawables(drawable, null, null, null);
        mHolder.mTvAuthenticationName.setText(bean.getAuthenticationName());

        // 0 未认证 1 审核中 2 已认证 3 失败
        int state = bean.isAuthenticationState();
        // States 0, 1 and 3 share the inactive icon and differ only in text; only state 2 uses the
        // active icon. A value outside 0 to 3 changes neither view, so a recycled row would keep
        // the previous item's icon and status text.
        if (state == 0) {
            mHolder.mIvState.setBackgroundResource(R.drawable.atte_icon_h);
            mHolder.mTvAuthenticationState.setText("未认证");

        } else if (state == 1) {
            mHolder.mIvState.setBackgroundResource(R.drawable.atte_icon_h);
            mHolder.mTvAuthenticationState.setText("认证审核中");

        } else if (state == 2) {
            mHolder.mIvState.setBackgroundResource(R.drawable.atte_icon_active);
            mHolder.mTvAuthenticationState.setText("已认证");

        } else if (state == 3) {
            mHolder.mIvState.setBackgroundResource(R.drawable.atte_icon_h);
            mHolder.mTvAuthenticationState.setText("认证失败");
        }

        return convertView;
    }

}
