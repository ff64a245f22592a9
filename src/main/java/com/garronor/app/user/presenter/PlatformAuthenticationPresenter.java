/*
 * Uploads the real-name verification data as a map and tells the view to refresh its photos once
 * the server accepts it. An uploading dialog covers the request and is hidden in both callbacks. A
 * rejection shows the server message, a transport error shows the exception text, and cancelCall
 * stops the stored call.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.user.view.PlatformAuthenticationView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提交实名认证照片 (idCardPositiveImg, idCardOppositeImg, peopleIdCardImg)
 */
public class PlatformAuthenticationPresenter extends Presenter<PlatformAuthenticationView> {
    private Context context;
    private Call call;

    public PlatformAuthenticationPresenter(PlatformAuthenticationView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * map goes to the loader as is; its keys and values are not checked here. With no network the
     * dialog is never shown and no request starts.
     */
    public void userAuthen(Map<String, Object> map) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.data_uploading));
        call = getBaseLoader().userAuthen(map);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoadingDialog();
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        // Only a successful body reaches the view; a null body just closes the
                        // dialog.
                        getPresenterView().updatePhoto();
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

    //取消请求
    public void cancelCall() {
        if (call != null)
            call.cancel();
    }
}
