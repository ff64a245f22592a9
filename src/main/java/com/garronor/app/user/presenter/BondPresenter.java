/*
 * Drives the security deposit screen: it loads the deposit list, submits a recharge and requests a
 * refund, each as an asynchronous call from the base loader. Every method first checks
 * connectivity and shows a loading dialog with its own message. In the callback it hides the
 * dialog, then either notifies the BondView or toasts the server message. All three store their
 * Call in one shared field, so cancelCall reaches only the request that was started last.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.BondVO;
import com.garronor.app.user.view.BondView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @describe 保证金
 */

public class BondPresenter extends Presenter<BondView> {
    private Context context;
    /**
     * Each request method overwrites this field. Once a later request starts, an earlier one still
     * in flight can no longer be cancelled through it.
     */
    private Call call;

    public BondPresenter(BondView view, Context context) {
        super(view, context);
        this.context = context;
    }

    public void getSecurityDeposit() {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.data_loading));
        call = getBaseLoader().getSecurityDeposit();
        call.enqueue(new Callback<ApiResponsible<List<BondVO>>>() {
            @Override
            public void onResponse(Call<ApiResponsible<List<BondVO>>> call, Response<ApiResponsible<List<BondVO>>> response) {
                hideLoadingDialog();
                // This if has no braces, so it governs the whole inner if/else. A null body
                // therefore skips both the view call and the toast.
                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().getSecurityDeposit(response.body().getResponse());
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    /**
     * The body map goes to the loader as it is. On success the view is told with no data; when
     * isSuccess is false, the server message is shown instead.
     */
    public void userRechargeSecurityDeposit(Map<String, Object> body){
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.pay));
        call = getBaseLoader().userRechargeSecurityDeposit(body);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoadingDialog();
                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().userRechargeSecurityDeposit();
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
            }


            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    /**
     * Takes no parameters, so the request carries nothing from this presenter. The view learns
     * only that the refund call succeeded.
     */
    public void userRefundSecurity(){
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.apply_loading));
        call = getBaseLoader().userRefundSecurity();
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoadingDialog();
                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().userRefundSecurity();
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
            }


            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }
    /**
     * Does nothing if no request has passed the network check yet. Otherwise it cancels the last
     * stored request.
     */
    public void cancelCall(){
        if (call != null){
            call.cancel();
        }
    }
}
