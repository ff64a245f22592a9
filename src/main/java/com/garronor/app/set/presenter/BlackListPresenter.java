/*
 * Fetches the user's blacklist and removes a user from it over the network, passing results to a
 * BlackListView. Each method checks connectivity first, shows only a toast when offline, and
 * otherwise enqueues a Retrofit call. Server-side failures with a body show the server message,
 * and transport failures show the throwable's text.
 */
package com.garronor.app.set.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.set.bean.BlackVO;
import com.garronor.app.set.view.BlackListView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlackListPresenter extends Presenter<BlackListView> {
    /**
     * Holds only the most recently started request, so cancelCall can stop just that one.
     */
    private Call call;
    private Context context;

    public BlackListPresenter(BlackListView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * 获取黑名单列表
     */
    public void getMyBlackList() {
        // When offline, nothing is sent and the view gets no callback.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            call = getBaseLoader().getMyBlackList();
            call.enqueue(new Callback<ApiResponsible<List<BlackVO>>>() {
                @Override
                public void onResponse(Call<ApiResponsible<List<BlackVO>>> call, Response<ApiResponsible<List<BlackVO>>> response) {
                    // Retrofit gives a null body for unsuccessful HTTP statuses, in which case
                    // nothing is shown.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Passes the server's list straight to the view, which decides how to
                            // display it.
                            getPresenterView().getBlackList(response.body().getResponse());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    WinToast.toast(context, "错误：" + t.toString());
                }
            });
        }
    }

    /**
     * 从我的黑名单列表中删除用户
     */
    public void deleteMyBlackList(int toUserid) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            // The dialog is hidden as the first step of both callbacks, so it closes whether the
            // request succeeds or fails.
            showLoadingDialog(context.getString(R.string.relieve));

            call = getBaseLoader().deleteMyBlackList(toUserid);
            call.enqueue(new Callback<CommonVO>() {
                @Override
                public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                    hideLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The view gets no data back; it must refresh or remove the entry
                            // itself.
                            getPresenterView().deleteMyBlackList();
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    WinToast.toast(context, "错误：" + t.toString());
                }
            });
        }
    }

    /**
     * Canceling makes Retrofit report the call through onFailure.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
