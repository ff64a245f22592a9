/*
 * Base class that keeps a view and a Context for subclasses and hands out one lazily built
 * BaseLoader. It also owns a single loading dialog that subclasses show before a request and hide
 * in its callbacks.
 */
package com.garronor.app.base;

import android.content.Context;
import android.content.res.Resources;

import com.garronor.app.http.BaseLoader;
import com.lanrotro.baselibrary.utils.LoadingDialog;

/**
 * <p/>简单实现 presenter
 */
public class Presenter<T> {
    private T mPresenterView;
    private Context mContext;
    private BaseLoader baseLoader;
    private LoadingDialog mLoadingDialog;



    public Presenter(T mPresenterView, Context context) {
        this.mPresenterView = mPresenterView;
        this.mContext = context;
    }

    /**
     * 返回view
     */
    public T getPresenterView() {
        return mPresenterView;

    }

    /**
     * Built on first use and reused for every later request of this presenter.
     */
    public BaseLoader getBaseLoader() {
        if (baseLoader == null) {
            baseLoader = new BaseLoader();
        }
        return baseLoader;
    }

    public Context getContext(){
        return this.mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    protected void showLoadingDialog() {
        showLoadingDialog(null);
    }

    /**
     * The dialog is created once; each call resets its message, so passing null replaces any
     * earlier text.
     */
    protected void showLoadingDialog(String loadingMsg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        mLoadingDialog.setLoadingMsg(loadingMsg);
        mLoadingDialog.show();
    }

    protected void hideLoadingDialog() {
        // Skips dismiss when the dialog was never created or is already hidden, so extra calls are
        // harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && mContext!=null) {
            mLoadingDialog.dismiss();
        }
    }
}
