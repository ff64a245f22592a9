/*
 * ListView adapter for system messages, using a single NewsDelagateLv for every row. It turns the
 * delegate's delete taps into presenter clearMessage requests. Row taps open NewDetailActivity
 * and, for unread messages, mark them read locally and tell the presenter so the unread count
 * drops.
 */
package com.garronor.app.sysmsg;

import android.app.Activity;
import android.content.Intent;

import com.garronor.app.bean.NewsAllVO;
import com.garronor.app.sysmsg.presenter.NewsPresenter;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 系统消息的适配器
 */

public class NewsAdapter extends MultiItemTypeAdapter<NewsAllVO> {

    public NewsAdapter(final Activity context, final List<NewsAllVO> datas, final NewsPresenter np) {
        super(context, datas);
        NewsDelagateLv newsDelagateLv = new NewsDelagateLv(context);
        addItemViewDelegate(newsDelagateLv);

        newsDelagateLv.setOnClickInterface(new NewsDelagateLv.OnClickInterface() {
            @Override
            public void itemOnClick(int position) {
                // Sends the message id as text together with the row position.
                np.clearMessage(datas.get(position).getId() + "", position);//删除通知单挑
            }
        });

        newsDelagateLv.setOnClickLlInterface(new NewsDelagateLv.OnClickLlInterface() {
            @Override
            public void itemLlOnClick(int position) {
                NewsAllVO nvo = datas.get(position);
                Intent intent = new Intent();
                // Type 0 tells NewDetailActivity not to decrement the count, because this method
                // does so through readerNumber.
                intent.putExtra("type", 0);
                intent.putExtra("id", nvo.getId());
                intent.setClass(context, NewDetailActivity.class);
                context.startActivity(intent);
                // Only the first open of an unread message changes its flag and the count, so
                // reopening it doesn't decrement again.
                if (nvo.getIsRead() == 0){
                    nvo.setIsRead(1);
                    notifyDataSetChanged();
                    np.readerNumber();
                }
            }
        });
    }

}
