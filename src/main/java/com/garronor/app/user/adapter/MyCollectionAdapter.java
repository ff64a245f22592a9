/*
 * Lists collected users. Each row is a SwipeMenuLayout showing the user's nickname and avatar,
 * with a delete action revealed by swiping. Delete closes the swipe menu and hands the row
 * position to the OnClickInterface set through setOnClickInterface. The adapter itself does not
 * remove the entry or refresh. Tapping the avatar opens VideoActivity for that user. Rows are
 * recycled through a ViewHolder in the view tag and rebound on every call.
 */
package com.garronor.app.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.VideoActivity;
import com.garronor.app.bean.CollectionVO;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {

    private Context context;
    private List<CollectionVO> lists;
    private LayoutInflater inflater;

    static class ViewHolder {
        private SwipeMenuLayout mSllMain;
        private TextView tv_nickname;
        private ImageView iv_head;
        private TextView tv_delete;
    }

    public MyCollectionAdapter(Context context, List<CollectionVO> lists) {
        this.context = context;
        this.lists = lists;
        this.inflater = LayoutInflater.from(context);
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
            convertView = inflater.inflate(R.layout.my_collection_item, null);

            mHolder.mSllMain = convertView.findViewById(R.id.sll_main);
            mHolder.tv_nickname = convertView.findViewById(R.id.tv_nickname);
            mHolder.iv_head = convertView.findViewById(R.id.iv_head);
            mHolder.tv_delete = convertView.findViewById(R.id.tv_delete);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv_nickname.setText(lists.get(position).getToUserNickName());
        Glide.with(context).load(lists.get(position).getToUserFace()).into(mHolder.iv_head);

        // mHolder is assigned in two branches, so it is not effectively final. This final copy
        // lets the anonymous listener reach this row's swipe layout.
        final ViewHolder holder = mHolder;
        mHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the callback runs, so the row is not left swiped open
                // if this view is reused for another entry.
                holder.mSllMain.quickClose();
                // onClickInterface is not checked for null, so it must be set before a delete can
                // be tapped.
                onClickInterface.itemOnClick(position);
            }
        });

        mHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the collected user's id under the "id" extra. The Context given to the
                // constructor is what starts the activity.
                context.startActivity(new Intent(context, VideoActivity.class).putExtra("id", lists.get(position).getToUserId()));
            }
        });

        return convertView;
    }

    private OnClickInterface onClickInterface;

    public void setOnClickInterface(OnClickInterface onClickInterface) {
        this.onClickInterface = onClickInterface;
    }

    public interface OnClickInterface {
        void itemOnClick(int position);
    }

}
