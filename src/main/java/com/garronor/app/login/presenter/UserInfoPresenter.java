/*
 * Fetches a user's profile by numeric id and passes it to the view. getUserInfo checks
 * connectivity, enqueues the request and keeps it in call so cancelCall can stop it. Unlike the
 * other login presenters here, it shows no loading dialog before the request. A successful body
 * delivers its UserInfoVO to the view, and a failed one toasts the server message.
 */
package com.garronor.app.login.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.view.UserInfoView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoPresenter extends Presenter<UserInfoView> {

    private Context context;
    private Call call;

    public UserInfoPresenter(UserInfoView mvpView, Context context) {
        super(mvpView, context);
        this.context = context;
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(int userId) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            call = getBaseLoader().getUserInfo(userId);
            call.enqueue(new Callback<ApiResponsible<UserInfoVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<UserInfoVO>> call, Response<ApiResponsible<UserInfoVO>> response) {
                    // A non-2xx status leaves body() null, so nothing reaches the view or the
                    // user.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            getPresenterView().getUserInfo(response.body().getResponse());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                // Transport errors and cancellations both land here and show the text of the
                // Throwable.
                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    WinToast.toast(context, "错误：" + t.toString());
                }
            });
        }
    }


    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
