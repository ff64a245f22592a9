/*
 * Paged system-message list with pull-to-refresh at both ends. Pulling down reloads page 1, and
 * pulling up asks the presenter for the next page. getSysList either replaces or extends the
 * shared list and toggles an empty-state view. Row deletion and delete-all go through the
 * presenter and come back through clearMessage, where position -1 means all. The unread count
 * starts from the "number" extra, changes when rows are read or deleted, and is saved to
 * SharedPreferences under "noReadNumber" and posted through EventBus.
 */
package com.garronor.app.sysmsg;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.bean.NewsAllVO;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.sysmsg.presenter.NewsPresenter;
import com.garronor.app.sysmsg.view.NewsView;
import com.garronor.app.utils.AppContext;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.Tools;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统消息列表
 */
public class NewsActivity extends BaseActivity implements NewsView {

    private TextView tv_top_title;//头部标题
    private LinearLayout ll_top_left;//返回按钮
    private LinearLayout ll_top_right;//右边的删除全部
    private ImageView iv_right;
    private PullToRefreshListView mNewsList;//消息列表
    /**
     * One-based page index. It resets to 1 on pull-down, goes up by one on pull-up, and steps back
     * after a failed later page.
     */
    private int page = 1;//页数
    /**
     * The same list object is handed to NewsAdapter, so it must be changed in place and followed
     * by notifyDataSetChanged.
     */
    private List<NewsAllVO> list = new ArrayList<>();//系统消息的列表
    private NewsAdapter newsAdapter;
    private NewsPresenter np;
    /**
     * Unread count taken from the intent. setNoRead lowers it by one per call and stores the
     * result.
     */
    private int number;
    /**
     * Empty-state view, shown when the merged list has no items.
     */
    private RelativeLayout image;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ll_top_left = (LinearLayout) findViewById(R.id.ll_top_left);//返回按钮
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);//头部标题
        ll_top_right = (LinearLayout) findViewById(R.id.ll_top_right);//右边的删除全部
        iv_right = (ImageView) findViewById(R.id.iv_right);
        mNewsList = (PullToRefreshListView) findViewById(R.id.news_list);
        image = (RelativeLayout) findViewById(R.id.image);
    }

    @Override
    protected void initListener() {
        ll_top_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        number = getIntent().getIntExtra("number", 0);
        ll_top_left.setVisibility(View.VISIBLE);//返回按钮
        ll_top_right.setVisibility(View.VISIBLE);//右边的删除全部
        tv_top_title.setVisibility(View.VISIBLE);//头部标题
        tv_top_title.setText(R.string.system_message);
        iv_right.setImageResource(R.drawable.nev_gar_icon_h);
        // The presenter must exist before implementList, because NewsAdapter keeps the np
        // reference for its click callbacks.
        np = new NewsPresenter(this, this);
        np.getSysList(page);
        implementList();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.iv_right://删除全部
                // Delete-all is offered only when there are items. The -1 position is passed on to
                // the presenter, and clearMessage's all-items branch handles -1.
                if (list.size() > 0) {
                    np.showDeleteDialog(this, "", -1);
                } else {
                    WinToast.toast(this, R.string.delete_news_hint);
                }
                break;
        }
    }


    private void implementList() {
        mNewsList.setMode(PullToRefreshBase.Mode.BOTH);//顶部底部全能刷新
        // Library helper applied to the list view before the adapter is attached.
        new Tools().init(mNewsList);
        newsAdapter = new NewsAdapter(this, list, np);
        mNewsList.setAdapter(newsAdapter);
        mNewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                np.getSysList(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                np.getSysList(page);
            }
        });
        // After 100 ms the list is switched to its refreshing state, once the view has had time to
        // lay out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNewsList.setRefreshing();
            }
        }, 100);
    }

    @Override
    public void getSysList(List<NewsAllVO> sysList) {
        // Page 1 replaces the contents and later pages append. For example, if page 2 returns 10
        // rows after a 10-row page 1, the list holds 20 rows.
        if (page == 1) {
            list.clear();
        }
        if (sysList.size() > 0) {
            list.addAll(sysList);
        }
        if (list.size() == 0) {
            newsAdapter.notifyDataSetChanged();
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
            newsAdapter.notifyDataSetChanged();
        }
        // Ends the refresh indicator whether or not anything changed.
        mNewsList.onRefreshComplete();
    }

    @Override
    public void getSysListFailed() {
        // The page that failed is asked for again by the next pull-up.
        if (page > 1) {
            page--;
        }
        mNewsList.onRefreshComplete();
    }

    @Override
    public void clearMessage(int pos) {
        // A position of 0 or more removes one row. The read flag is checked before removal,
        // because after list.remove the same index points at the next row. Any negative position
        // clears all rows and zeroes the stored count.
        if (pos > -1) {
            if (list.get(pos).getIsRead() == 0) {
                setNoRead();
            }
            list.remove(pos);
        } else {
            SharedPreferences.Editor mEditor = AppContext.getInstance().getSharedPreferences().edit();
            mEditor.putInt("noReadNumber", 0);
            mEditor.apply();
            NoReadNumber nr = new NoReadNumber();
            nr.setNumber(0);
            EventBus.getDefault().post(nr);
            image.setVisibility(View.VISIBLE);
            list.clear();
        }
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void readerNumber() {
        setNoRead();
    }


    /**
     * Saves the new count and posts it in a NoReadNumber event so subscribers can update their
     * badge.
     */
    private void setNoRead() {
        number--;
        SharedPreferences.Editor mEditor = AppContext.getInstance().getSharedPreferences().edit();
        mEditor.putInt("noReadNumber", number);
        mEditor.apply();
        NoReadNumber nr = new NoReadNumber();
        nr.setNumber(number);
        EventBus.getDefault().post(nr);
    }
}
