/*
 * Binds a list of BlackVO entries to swipe-menu rows, each showing a nickname, a circular avatar
 * and a remove button. Tapping the button closes the row's swipe menu and passes the row's
 * position to the listener given through setmItemOnClickListener. The list is kept by reference,
 * so changes the caller makes appear after the list is refreshed.
 */
package com.garronor.app.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garronor.app.R;
import com.garronor.app.set.bean.BlackVO;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lanrotro.baselibrary.utils.GlideCircleImage;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, not a copy; getCount and getView read it on every call.
     */
    private List<BlackVO> lists;
    private LayoutInflater inflater;
    /**
     * Must be set before any remove button is tapped, since the click handler calls it directly.
     */
    private BlacklistAdapter.ItemOnClickListener mItemOnClickListener;

    public BlacklistAdapter(Context context, List<BlackVO> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when entries are removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder mHolder;
        // Rows are inflated once and reused; the ViewHolder in the tag saves repeated findViewById
        // calls.
        if (view == null) {
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.my_collection_item, null);//视图
            mHolder.mSllMain = (SwipeMenuLayout) view.findViewById(R.id.sll_main);
            mHolder.mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
            mHolder.mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            mHolder.mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Set on every bind because the inflated item layout is shared with another list.
        mHolder.mTvDelete.setText("解除黑名单");

        mHolder.mTvNickname.setText(lists.get(position).getToUserNickName());

        // Loads the avatar url with a placeholder while loading and crops it to a circle with
        // GlideCircleImage.
        Glide.with(context)
                .load(lists.get(position).getToUserFace())
                .placeholder(R.drawable.bitmap_m)
                .transform(new BitmapTransformation[]{new GlideCircleImage(context)})
                .crossFade()
                .into(mHolder.mIvHead);

        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than an old one.
        mHolder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu at once before reporting, so a row reused after removal
                // does not stay open.
                mHolder.mSllMain.quickClose();
                mItemOnClickListener.itemOnClickListener(v, position);
            }
        });
        return view;
    }

    /**
     * 用于回调的接口
     */
    public interface ItemOnClickListener{
        /**
         * 控件的点击响应事件
         * @param v 点击的view
         * @param position 列表位置
         */
        void itemOnClickListener(View v, int position);
    }

    /**
     * @param listener 回调接口
     */
    public void setmItemOnClickListener(BlacklistAdapter.ItemOnClickListener listener){
        this.mItemOnClickListener=listener;
    }

    static class ViewHolder {
        private SwipeMenuLayout mSllMain;
        private TextView mTvDelete;
        private ImageView mIvHead;
        private TextView mTvNickname;
    }
}
