/*
 * Loads a user's profile by user id and gives it to the view. getUserInfo checks connectivity,
 * then shows a loading dialog and enqueues the request. Both callbacks hide the dialog first, and
 * a null body ends there with nothing more shown. The request is kept in a field so that
 * cancelCall can stop it.
 */
package com.garronor.app.login.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.login.bean.ThreeDataBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.view.SignView;
import com.garronor.app.utils.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取登录用户信息
 */

public class SignPresenter extends Presenter<SignView> {

    private Context context;
    /**
     * Holds the latest getUserInfo request, and only that request is cancelled by cancelCall.
     */
    private Call call;
    private ThreeDataBean threeDataBean;
    private String threeName;
    private int threeType;
    private SHARE_MEDIA platform;
    private Boolean install = true;
    private ImageView mIvWeChat;
    private ImageView mIvQq;

    public SignPresenter(SignView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }


    /**
     * 根据userID获取用户信息
     */
    public void getUserInfo(int userId) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.data_loading));
            // Each call replaces the stored request, so an earlier request still in flight can no
            // longer be cancelled.
            call = getBaseLoader().getUserInfo(userId);
            call.enqueue(new Callback<ApiResponsible<UserInfoVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<UserInfoVO>> call, Response<ApiResponsible<UserInfoVO>> response) {
                    hideLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // On success the view gets the UserInfoVO as returned. When the
                            // success flag is not set, the server's message is shown instead.
                            getPresenterView().getUserInfo(response.body().getResponse());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // The exception text is shown to the user directly; a cancelled call shows none.
                    if (!call.isCanceled()) {
                        WinToast.toast(context, "错误：" + t.toString());
                    }
                }
            });
        }
    }

    public void cancelCall() {
        // Does nothing before the first getUserInfo call.
        if (call != null)
            call.cancel();
    }
}
