/*
 * Handles buying a membership. userBuyMember creates an order and hands the returned
 * OrderInformationVO to the BuyMemberView, while userBuyMemberToAmount submits a payment that
 * reports only success. Both check connectivity, show a loading dialog and enqueue the loader's
 * Call, then hide the dialog in each callback before notifying the view or showing a toast. The
 * two requests share one Call field, so cancelCall covers only the one started last.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.OrderInformationVO;
import com.garronor.app.user.view.BuyMemberView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @describe 购买会员
 */
public class BuyMemberPresenter extends Presenter<BuyMemberView> {
    private Context context;
    private Call call;
    public BuyMemberPresenter(BuyMemberView view, Context context) {
        super(view, context);
        this.context = context;
    }

    /**
     * The caller builds the request map, and it goes to the loader unchanged. The order data
     * reaches the view only when the server reports success.
     */
    public void userBuyMember(Map<String,Object>body){
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.order_loading));
        call = getBaseLoader().userBuyMember(body);
        call.enqueue(new Callback<ApiResponsible<OrderInformationVO>>() {
            @Override
            public void onResponse(Call<ApiResponsible<OrderInformationVO>> call, Response<ApiResponsible<OrderInformationVO>> response) {
                hideLoadingDialog();
                // Retrofit returns a null body for non-2xx statuses. In that case the view is not
                // called and no message is shown.
                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().userBuyMember(response.body().getResponse());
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
     * Uses the same shared Call as userBuyMember. Starting this while an order request is pending
     * replaces the reference that cancelCall would cancel.
     */
    public void userBuyMemberToAmount(Map<String,Object>body){
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.pay));
        call = getBaseLoader().userBuyMemberToAmount(body);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoadingDialog();
                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().userBuyMemberToAmount();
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
     * Cancels only the request stored last, and does nothing before any request has been enqueued.
     */
    public void cancelCall(){
        if (call != null){
            call.cancel();
        }
    }
}
