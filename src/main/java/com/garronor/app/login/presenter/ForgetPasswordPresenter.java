/*
 * Sends a forgot-password request built from a map the caller fills in, then reports the outcome
 * to the user and the view. forgetPassword checks connectivity first, then shows a loading dialog
 * and enqueues the request. Both callbacks hide the dialog before doing anything else. The latest
 * request is kept in a field so that cancelCall can stop it.
 */
package com.garronor.app.login.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.login.view.ForgetPasswordView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码Presenter
 */

public class ForgetPasswordPresenter extends Presenter<ForgetPasswordView> {

    private Context context;
    /**
     * Holds only the most recent request. Calling forgetPassword again replaces it, so cancelCall
     * reaches only the newest one.
     */
    private Call call;

    public ForgetPasswordPresenter(ForgetPasswordView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    public void forgetPassword(Map<String, Object> map) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            // The dialog stays up until one of the two callbacks below dismisses it.
            showLoadingDialog(context.getString(R.string.revising));
            call = getBaseLoader().forgetPassword(map);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    hideLoadingDialog();
                    // A null body, such as Retrofit gives for a non-2xx HTTP status, produces no
                    // toast and no view callback, only the dismissed dialog.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            WinToast.toast(context, R.string.revise_success);
                            // The view is told only when the server's success flag is set.
                            // Otherwise the server's own message is shown.
                            getPresenterView().forgetPassword();
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // The exception text is shown to the user after a fixed prefix.
                    WinToast.toast(context, "错误:" + t.toString());
                }
            });
        }
    }

    public void cancelCall() {
        if (call != null)
            call.cancel();
    }
}
