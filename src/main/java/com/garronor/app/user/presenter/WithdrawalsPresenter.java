/*
 * Submits a cash withdrawal application and tells a WithdrawalsView when the server accepts it.
 * The response type carries no payload, so success is signalled through a no-argument view call.
 * The request checks connectivity, shows a loading dialog and runs an asynchronous Retrofit call.
 * It then hides the dialog and either notifies the view or toasts the server message.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.user.view.WithdrawalsView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawalsPresenter extends Presenter<WithdrawalsView> {
    private Context context;
    private Call call;
    public WithdrawalsPresenter(WithdrawalsView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }


    /**
     * 提现操作
     * @param param
     */
    public void addCashApply(Map<String ,Object>param){
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.apply_loading));
            // param is passed to the loader as given; its contents are not checked here.
            call = getBaseLoader().addCashApply(param);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    hideLoadingDialog();
                    // A null body hides the dialog silently, so the user gets no confirmation
                    // either way.
                    if (response.body()!=null) {
                        if (response.body().isSuccess()){
                            getPresenterView().addCashApply();
                        }else{
                            WinToast.toast(context,response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    WinToast.toast(context,"错误："+t.toString());
                }
            });
        }
    }

    //取消请求
    public void cancelCall() {
        // Retrofit delivers a cancellation to onFailure, so cancelling a pending application still
        // hides the dialog and shows the error toast.
        if (call != null)
            call.cancel();
    }
}
