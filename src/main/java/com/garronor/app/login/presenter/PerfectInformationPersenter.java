/*
 * Sends edits to the user's profile and asks whether the user's ID card has passed verification,
 * reporting each result to the view. Each public method checks connectivity, shows a loading
 * dialog and enqueues its request. Both callbacks hide the dialog first. The two requests use
 * separate call fields, so both can be in flight at once and cancelCall can stop either one.
 */
package com.garronor.app.login.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.login.view.PerfectInformationView;
import com.garronor.app.user.bean.AuthenVO;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 完善首次登录进来的信息
 */

public class PerfectInformationPersenter extends Presenter<PerfectInformationView> {

    private Context context;
    /**
     * Holds the request started by updateUserInfo. Each new update replaces it.
     */
    private Call call;
    private Call authenCall;


    public PerfectInformationPersenter(PerfectInformationView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * 修改用户信息
     */
    public void updateUserInfo(HashMap<String, Object> map) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            // The dialog stays up until a callback hides it, including when the request is
            // cancelled.
            showLoadingDialog(context.getString(R.string.revising));
            call = getBaseLoader().updateUserInfo(map);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    hideLoadingDialog();
                    // A null body shows nothing beyond the dismissed dialog.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            WinToast.toast(context, R.string.revise_success);
                            // The view is told only when the server's success flag is set.
                            // Otherwise the server message is toasted.
                            getPresenterView().updateUserInfo();
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // A cancelled call is no network error.
                    if (!call.isCanceled()) {
                        // Uses a generic network message rather than the exception text.
                        WinToast.toast(context, R.string.neterror);
                    }
                }
            });
        }
    }

    /**
     * 查看证件是否认证通过
     */
    public void getUserIdCardAuthen() {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.data_loading));
            // Kept apart from updateUserInfo's call, so cancelCall stops both.
            authenCall = getBaseLoader().getUserIdCardAuthen();
            authenCall.enqueue(new Callback<ApiResponsible<AuthenVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<AuthenVO>> call,
                                       Response<ApiResponsible<AuthenVO>> response) {
                    hideLoadingDialog();
                    // As with updateUserInfo, a null body ends with only the dialog hidden.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Only the isIdCardAuthen value from the AuthenVO reaches the view.
                            getPresenterView().getUserIdCardAuthen(
                                    response.body().getResponse().getIsIdCardAuthen()
                            );
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // A cancelled call is no network error.
                    if (!call.isCanceled()) {
                        WinToast.toast(context, R.string.neterror);
                    }
                }
            });
        }
    }

    /**
     * Does nothing for a request that has not been started.
     */
    public void cancelCall() {
        if (call != null)
            call.cancel();
        if (authenCall != null)
            authenCall.cancel();
    }
}
