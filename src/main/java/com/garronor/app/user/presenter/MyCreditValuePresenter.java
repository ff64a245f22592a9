/*
 * Requests the user's credit value (points) and hands the single result object to the view. A
 * network check gates the request, and the Retrofit call is kept so cancelCall can stop it. A
 * server-side failure shows the returned message, and a transport failure shows the exception
 * text.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.MyCreditValueVO;
import com.garronor.app.user.view.MyCreditValueView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取用户信用值(积分)信息
 */
public class MyCreditValuePresenter extends Presenter<MyCreditValueView> {
    private Context context;
    private Call call;

    public MyCreditValuePresenter(MyCreditValueView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * No loading dialog or spinner is involved, so no exit path has anything to reset. A null
     * response body, as with a non-2xx status, is ignored without a toast.
     */
    public void getUserPointsInfo() {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        call = getBaseLoader().getUserPointsInfo();
        call.enqueue(new Callback<ApiResponsible<MyCreditValueVO>>() {
            @Override
            public void onResponse(Call<ApiResponsible<MyCreditValueVO>> call, Response<ApiResponsible<MyCreditValueVO>> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        getPresenterView().getUserPointsInfo(response.body().getResponse());
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    //取消请求
    public void cancelCall() {
        // Does nothing when no request has been started, since call is still null.
        if (call != null)
            call.cancel();
    }
}
