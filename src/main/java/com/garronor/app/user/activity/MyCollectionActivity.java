/*
 * Shows a pull-to-refresh list of collected entries fetched through a presenter. Tapping a row
 * opens a video screen, and a delete tap reported by the adapter asks the presenter to remove that
 * entry. The activity owns the list that the adapter renders. The presenter callbacks
 * getUserCollection and deleteUserCollection change that list in place, notify the adapter, and
 * switch between the list and an empty-state view. onRefresh is the one path for loading: it runs
 * on each pull and once from initData after the presenter and adapter exist. The presenter's call
 * is cancelled in onDestroy.
 */
package com.garronor.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.activity.VideoActivity;
import com.garronor.app.bean.CollectionVO;
import com.garronor.app.user.adapter.MyCollectionAdapter;
import com.garronor.app.user.presenter.MyCollectionPresenter;
import com.garronor.app.user.view.MyCollectionView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyCollectionView {
    private TextView mTvTopTitle;
    private LinearLayout mLlTopLeft;
    private RelativeLayout mRlTop;
    private ListView mLvCollection;
    private RefreshLayout swipeRefreshLayout;
    private LinearLayout mLlNoCollection;
    /**
     * The adapter holds this same list object, so it is only changed in place with clear, addAll
     * and remove; assigning a new list here would leave the adapter rendering the old rows.
     */
    private List<CollectionVO> list =new ArrayList<>();
    private MyCollectionPresenter mcp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLvCollection = (ListView) findViewById(R.id.lv_collection);
        mLlNoCollection = (LinearLayout) findViewById(R.id.ll_no_collection);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        swipeRefreshLayout.setOnRefreshListener(this);
        mLvCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes list directly, which lines up because no header views
                // are added to this ListView; the row's getToUserId value travels as the "id"
                // extra.
                startActivity(new Intent(MyCollectionActivity.this, VideoActivity.class).putExtra("id",list.get(position).getToUserId()));
            }
        });

        /**
         * 删除回调
         */
        myCollectionAdapter.setOnClickInterface(new MyCollectionAdapter.OnClickInterface() {
            @Override
            public void itemOnClick(int pos) {
                // The position goes to the presenter along with the id, and
                // deleteUserCollection(int) later receives a position and removes that row from
                // list.
                mcp.deleteUserCollection(list.get(pos).getToUserId(),pos);

            }
        });
    }

    private MyCollectionAdapter myCollectionAdapter;
    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.my_collection);
        Utils.setViewTopShadow(this,mRlTop,getResources().getDimension(R.dimen.dim15));
        mcp = new MyCollectionPresenter(this,this);
        myCollectionAdapter = new MyCollectionAdapter(this,list);
        mLvCollection.setAdapter(myCollectionAdapter);
        // Only the pull gesture is used; each response carries the whole collection and replaces
        // the list.
        swipeRefreshLayout.disableLoadMore();
        // Initial load; it must come after mcp and the adapter are created, because onRefresh uses
        // mcp and the callback notifies the adapter.
        this.onRefresh();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // The refresh layout is handed to the presenter, so ending the spinner is left to the
        // presenter.
        mcp.getUserCollection(swipeRefreshLayout);
    }

    @Override
    public void getUserCollection(List<CollectionVO> collections) {
        // Clearing first makes each refresh replace the rows instead of appending duplicates.
        list.clear();
        list.addAll(collections);
        if (list.size() > 0){
            mLlNoCollection.setVisibility(View.GONE);
            mLvCollection.setVisibility(View.VISIBLE);
            myCollectionAdapter.notifyDataSetChanged();
        }else {
            // The adapter is not notified on this path; the ListView is hidden while the list is
            // empty.
            mLlNoCollection.setVisibility(View.VISIBLE);
            mLvCollection.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteUserCollection(int pos) {
        // pos must still be a valid index. With 3 rows, removing pos 1 leaves 2 rows, and the
        // former row 2 moves to index 1.
        list.remove(pos);
        myCollectionAdapter.notifyDataSetChanged();
        if (list.size() <= 0){
            mLlNoCollection.setVisibility(View.VISIBLE);
            mLvCollection.setVisibility(View.GONE);
            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's call once the activity is going away.
        mcp.cancelCall();
    }
}
