/*
 * Base fragment that inflates its layout, keeps it as the root for findView, runs the init hooks
 * against it, and owns a reusable loading dialog that is dismissed in onDestroy.
 */
package com.lanrotro.baselibrary.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrotro.baselibrary.utils.LoadingDialog;

/**
 * Fragment 基类：onCreateView 加载 getContentLayoutId()，然后依次 initViews、initData、initListeners。
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;
    private LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mRootView = inflater.inflate(getContentLayoutId(), container, false);
        // mRootView is set first because findView in the hooks searches it; calling findView
        // before onCreateView would hit a null root.
        initViews();
        initData();
        initListeners();
        return mRootView;
    }

    protected abstract int getContentLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) mRootView.findViewById(id);
    }

    protected void showLoadingDialog(String msg) {
        // With no host activity, or a finishing one, no dialog is shown; otherwise one dialog is
        // reused with the new message.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setLoadingMsg(msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
