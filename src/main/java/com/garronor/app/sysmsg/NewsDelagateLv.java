/*
 * Item delegate that draws every system-message row from one layout. convert shows or hides the
 * unread marker and sets the date and content. It also attaches a delete listener and a row
 * listener that pass the row position to the two callbacks. Both callbacks must be set before any
 * row is tapped, because the listeners call them without a null check. NewsAdapter sets both
 * callbacks in its constructor.
 */
package com.garronor.app.sysmsg;

import android.app.Activity;
import android.view.View;

import com.garronor.app.R;
import com.garronor.app.bean.NewsAllVO;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

/**
 * 系统消息的item布局
 */

public class NewsDelagateLv implements ItemViewDelegate<NewsAllVO> {

    /**
     * Required before a delete tap; otherwise onClick throws on a null reference.
     */
    private OnClickInterface onClickInterface;
    private OnClickLlInterface onClickLlInterface;
    private Activity context;

    public NewsDelagateLv(Activity context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.news_list_item;
    }

    @Override
    public boolean isForViewType(NewsAllVO item, int position) {
        // Returns true for every item, so this delegate renders every row.
        return true;
    }

    @Override
    public void convert(ViewHolder holder, NewsAllVO s, final int position) {
        if (s.getIsRead() == 0) {
            holder.getView(R.id.iv_readno).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep
            // the same layout.
            holder.getView(R.id.iv_readno).setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.tv_date, s.getCreatedDate());
        holder.setText(R.id.tv_content, s.getIntroduction());

        final SwipeMenuLayout mSllMain = holder.getView(R.id.sll_main);

        // Listeners are attached again on each convert, so a recycled row view reports the
        // position it is showing now.
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu before the row is deleted, so a reused row view isn't left
                // showing an open menu.
                mSllMain.quickClose();
                onClickInterface.itemOnClick(position);//删除通知单挑
            }
        });

        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickLlInterface.itemLlOnClick(position);//点击进入详情
            }
        });
    }

    public void setOnClickInterface(OnClickInterface onClickInterface) {
        this.onClickInterface = onClickInterface;
    }

    public interface OnClickInterface {
        void itemOnClick(int NewsPos);
    }

    public void setOnClickLlInterface(OnClickLlInterface onClickLlInterface) {
        this.onClickLlInterface = onClickLlInterface;
    }

    public interface OnClickLlInterface {
        void itemLlOnClick(int llPos);
    }
}
