/*
 * Shows the user's fund log for a date range and a type filter as a paged list grouped by month.
 * initData sets a default range ending today, builds the adapters and presenter, then calls
 * onRefresh. Each request sends the current startTime, endTime, type and pageindex to
 * AccountDetailsPresenter, whose result comes back through getUserFundLog. That method either
 * replaces or extends detailsList, grouping rows into month sections. The type popup and the
 * calendar popup each change one filter and then call onRefresh, so page 1 is always reloaded with
 * the new filter. Pull-to-refresh and load-more drive onRefresh and onLoad.
 */
package com.garronor.app.user.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.adapter.AccountDetailsAdapter;
import com.garronor.app.user.adapter.ListDropDoenAdapter;
import com.garronor.app.user.bean.AccountDetailsListVO;
import com.garronor.app.user.bean.AccountDetailsVO;
import com.garronor.app.user.presenter.AccountDetailsPresenter;
import com.garronor.app.user.view.AccountDetailsView;
import com.garronor.app.utils.Utils;
import com.garronor.app.view.BackgroundDarkPopupWindow;
import com.garronor.app.view.calendar.protocol.OnCalendarPopSelectListener;
import com.garronor.app.view.calendar.utils.TimeUtil;
import com.garronor.app.view.calendar.view.CalendarPopWindow;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 账户明细
 */
public class AccountDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AccountDetailsView, OnCalendarPopSelectListener, RefreshLayout.OnLoadListener {

    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private TextView mTvTopRight;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private ListView mLvAccount;
    private RefreshLayout swipeRefreshLayout;
    private ListView mLvAccountType;
    private View mAccountType;
    private LinearLayout mLlTime;
    private ListDropDoenAdapter sortAdapter;
    private BackgroundDarkPopupWindow popupWindow;
    /**
     * Labels for the type popup. The selected index is itself the type value sent to the
     * presenter, so reordering this array changes which type each label requests.
     */
    private String[] sorts = {"全部", "收入", "支出", "提现", "充值"};
    private AccountDetailsAdapter accountDetailsAdapter;
    private AccountDetailsPresenter adp;
    private CalendarPopWindow mCalendarPopWindow;
    /**
     * Day strings. onSelect writes them as yyyy-MM-dd, and the labels append a midnight time
     * before reformatting them to month and day.
     */
    private String startTime;
    private String endTime;
    /**
     * One-based page number. onRefresh resets it to 1 and onLoad advances it.
     */
    private int pageindex = 1;
    /**
     * Index into sorts; 0 selects the first entry.
     */
    private int type = 0;
    /**
     * Month sections shown by accountDetailsAdapter. A refresh clears it, a load-more appends to
     * it, and notifyDataSetChanged follows each change.
     */
    private List<AccountDetailsListVO> detailsList = new ArrayList<AccountDetailsListVO>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = findViewById(R.id.ll_top_left);
        mTvTopTitle = findViewById(R.id.tv_top_title);
        mTvTopRight = findViewById(R.id.tv_top_right);
        mLvAccount = findViewById(R.id.listView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mLlTime = findViewById(R.id.ll_time);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        // Inflated without a parent because it never joins the activity layout; it only becomes
        // the type popup's content.
        mAccountType = LayoutInflater.from(this).inflate(R.layout.account_type, null);
        mLvAccountType = mAccountType.findViewById(R.id.lv_type);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvTopRight);
        setOnClick(mLlTime);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);

        Utils.setViewTopShadow(this, mLlTime, getResources().getDimension(R.dimen.dim10));

        mLvAccountType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's index becomes the type filter, the adapter marks it, and the
                // title shows its label.
                type = position;
                sortAdapter.setCheckItem(position);
                popupWindow.dismiss();
                mTvTopRight.setText(sorts[position]);
                // Reloads from page 1 so that earlier pages of the old type are discarded.
                onRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.detailed);
        Drawable drawable = getResources().getDrawable(R.drawable.nev_dow_icon_h);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvTopRight.setCompoundDrawables(null, null, drawable, null);
        mTvTopRight.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dim10));
        mTvTopRight.setText(R.string.type);

        endTime = DateUtil.getToday();
        // The default range starts at an offset of -30 from today.
        startTime = DateUtil.getCalcDateFormat(endTime, -30);
        mTvStartTime.setText(DateUtil.dateFormat(startTime + " 00:00:00", "MM月dd日"));
        mTvEndTime.setText(DateUtil.dateFormat(endTime + " 00:00:00", "MM月dd日"));

        sortAdapter = new ListDropDoenAdapter(Arrays.asList(sorts), this);
        mLvAccountType.setAdapter(sortAdapter);

        accountDetailsAdapter = new AccountDetailsAdapter(this, detailsList);
        mLvAccount.setAdapter(accountDetailsAdapter);

        // The presenter must exist before onRefresh, which calls it straight away.
        adp = new AccountDetailsPresenter(this, this);
        onRefresh();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time:
                // The calendar popup is built once and reused. onShow opens it on the current
                // range, and the chosen range comes back through onSelect.
                if (mCalendarPopWindow == null) {
                    mCalendarPopWindow = new CalendarPopWindow(this, this);
                }
                mCalendarPopWindow.onShow(DateUtil.getDateByDateFormat(startTime), DateUtil.getDateByDateFormat(endTime));
                break;
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_top_right:
                // The popup is configured only on the first tap; later taps just show it again.
                if (popupWindow == null) {
                    popupWindow = new BackgroundDarkPopupWindow(mAccountType, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // 设置popWindow的显示和消失动画
                    popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setDarkStyle(-1);
                    popupWindow.setDarkColor(Color.parseColor("#38000000"));
                    popupWindow.resetDarkPosition();
                    popupWindow.darkFillScreen();
                }
                // The popup is anchored at the top right of the screen, with dim50 and dim110 as
                // the x and y offsets.
                popupWindow.showAtLocation(mTvTopRight, Gravity.RIGHT | Gravity.TOP, (int) getResources().getDimension(R.dimen.dim50), (int) getResources().getDimension(R.dimen.dim110));
                break;
        }
    }


    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        pageindex = 1;
        swipeRefreshLayout.setRefreshing(true);
        // true makes getUserFundLog replace the list instead of appending to it.
        adp.getUserFundLog(startTime, endTime, type, pageindex, true);
    }

    /**
     * 加载监听
     */
    @Override
    public void onLoad() {
        // Advanced before the request; getUserFundLog steps it back if the page comes back empty.
        pageindex++;
        adp.getUserFundLog(startTime, endTime, type, pageindex, false);
    }

    /**
     * 明细列表
     *
     * @param list
     * @param isRefresh
     */
    @Override
    public void getUserFundLog(List<AccountDetailsVO> list, boolean isRefresh) {
        // A refresh stops the spinner and clears the old sections before any new rows are added.
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(false);
            detailsList.clear();
            // An empty result must also empty the list on screen.
            accountDetailsAdapter.notifyDataSetChanged();
        } else {
            // An empty load-more page steps pageindex back. For example, onLoad raises it to 3, an
            // empty page returns it to 2, and the next onLoad asks for page 3 again.
            if (list.size() <= 0) {
                pageindex--;
            }
            // The load-more indicator is cleared whether or not rows arrived.
            swipeRefreshLayout.setLoading(false);
        }

        if (list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Each row gets a month key from its created date, so all rows of the same month
                // carry equal strings.
                list.get(i).setDate(DateUtil.dateFormat(list.get(i).getCreatedDate(), "yyyy年MM月"));
            }
            List<AccountDetailsVO> monthItems = null;
            String month = null;
            AccountDetailsListVO detailsVO = null;
            // Adjacent rows with the same key are merged into one section. For example, keys Jan,
            // Jan, Feb give sections Jan with two rows and Feb with one; only consecutive runs are
            // merged.
            for (int i = 0; i < size; i++) {
                if (TextUtils.isEmpty(month)) {
                    month = list.get(i).getDate();
                    detailsVO = new AccountDetailsListVO();
                    detailsVO.setTime(list.get(i).getDate());
                    monthItems = new ArrayList<>();
                    monthItems.add(list.get(i));
                    detailsVO.setDetailsList(monthItems);
                } else {
                    if (month.equals(list.get(i).getDate())) {
                        monthItems.add(list.get(i));
                        detailsVO.setDetailsList(monthItems);
                    } else {
                        // A change of month closes the current section and starts a new one with
                        // this row.
                        detailsList.add(detailsVO);
                        month = list.get(i).getDate();
                        detailsVO = new AccountDetailsListVO();
                        detailsVO.setTime(list.get(i).getDate());
                        monthItems = new ArrayList<>();
                        monthItems.add(list.get(i));
                        detailsVO.setDetailsList(monthItems);
                    }
                }
            }
            // The last open section is added after the loop, because inside it sections are only
            // added when the month changes.
            detailsList.add(detailsVO);
            accountDetailsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's latest request as the screen is destroyed.
        adp.cancelCall();
    }

    /**
     * 日历返回数据
     *
     * @param before
     * @param after
     */
    @Override
    public void onSelect(@NonNull Date before, @NonNull Date after) {
        // The calendar dates are stored as yyyy-MM-dd, the labels are updated, and page 1 is
        // reloaded for the new range.
        startTime = TimeUtil.dateText(before.getTime(), "yyyy-MM-dd");
        endTime = TimeUtil.dateText(after.getTime(), "yyyy-MM-dd");
        mTvStartTime.setText(DateUtil.dateFormat(startTime + " 00:00:00", "MM月dd日"));
        mTvEndTime.setText(DateUtil.dateFormat(endTime + " 00:00:00", "MM月dd日"));
        onRefresh();
    }

}
