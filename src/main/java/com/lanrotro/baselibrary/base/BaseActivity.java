/*
 * Base activity that registers itself with AppUiManager, builds its screen through the abstract
 * hooks, routes every click set with setOnClick to processClick, and owns one reusable loading
 * dialog that is dismissed on destroy.
 */
package com.lanrotro.baselibrary.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanrotro.baselibrary.utils.LoadingDialog;

/**
 * 所有页面的基类：onCreate 里依次 setContentView(getLayoutId())、initViews、initData、initListener，
 * 点击事件统一交给 processClick。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUiManager.getInstance().addActivity(this);
        // The layout must be set before initViews so its views can be looked up there.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        // initListener 会用到 initData 中创建的对象，所以先 initData
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    protected void setOnClick(View v) {
        v.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) findViewById(id);
    }

    protected void showLoadingDialog(String msg) {
        // Finishing activities get no dialog; otherwise the one dialog is created once, its
        // message is updated on every call, and it is shown only if hidden.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setLoadingMsg(msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 可随时调用：没有显示对话框或页面已关闭时什么也不做
     */
    protected void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isDestroyed()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        // Deregistered before super.onDestroy so exitApp no longer tries to finish this activity.
        AppUiManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
