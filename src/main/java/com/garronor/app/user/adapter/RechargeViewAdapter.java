/*
 * Supplies one RechargeFragment per UserAccountCardVO to a fragment pager. Each fragment is
 * created on its first request and cached by position.
 */
package com.garronor.app.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.garronor.app.user.bean.UserAccountCardVO;
import com.garronor.app.user.fragment.RechargeFragment;
import com.lanrotro.baselibrary.adapter.FragmentPagerAdapterWrapper;

import java.util.List;

public class RechargeViewAdapter extends FragmentPagerAdapterWrapper {

    private List<UserAccountCardVO> mDataList;
    /**
     * Cache keyed by page position. It is never cleared, so a position keeps returning its first
     * fragment even if mDataList later changes.
     */
    private SparseArray<RechargeFragment> mCacherFrags;

    public RechargeViewAdapter(FragmentManager fm, List<UserAccountCardVO> dataList) {
        super(fm);
        mDataList = dataList;
        mCacherFrags = new SparseArray<>();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager has no position to request from getItem.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Fragment getItem(int position) {
        RechargeFragment fragment = mCacherFrags.get(position);
        if (fragment == null) {
            fragment = new RechargeFragment().newInstance(mDataList.get(position));
            mCacherFrags.put(position, fragment);
        }
        return fragment;
    }

}
