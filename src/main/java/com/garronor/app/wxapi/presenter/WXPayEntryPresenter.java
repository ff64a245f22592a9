/*
 * Fetches coupon prepay data and recharge records over the network and passes successful results
 * to a WXPayEntryView. Each request method first checks connectivity, then shows a loading dialog
 * and enqueues an asynchronous Retrofit call. The callback hides the dialog, then either forwards
 * the response payload to the view or toasts the server message or the failure text. Both methods
 * store their call in one shared field, so cancelCall only reaches the most recent request.
 */
package com.garronor.app.wxapi.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.utils.Utils;
import com.garronor.app.wxapi.bean.RechargeVO;
import com.garronor.app.wxapi.bean.WXPayEntryVO;
import com.garronor.app.wxapi.view.WXPayEntryView;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXPayEntryPresenter extends Presenter<WXPayEntryView> {

    private Context context;
    /**
     * Holds only the latest request; starting another one overwrites it without cancelling the
     * earlier call.
     */
    private Call call;
    public WXPayEntryPresenter(WXPayEntryView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * get Coupon Prepay
     */
    public void getCouponPrepay(int oid){

        // With no network the method toasts and returns before any dialog is shown, so nothing
        // needs hiding and no call is stored.
        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context, R.string.network_error_info);
            return;
        }

        showLoadingDialog(context.getString(R.string.wx_pay));
        // The loader builds the call and enqueue runs it off the main thread; Retrofit on Android
        // delivers the callbacks on the main thread.
        call = getBaseLoader().getCouponPrepay(oid);
        call.enqueue(new Callback<ApiResponsible<WXPayEntryVO>>() {

            @Override
            public void onResponse(Call<ApiResponsible<WXPayEntryVO>> call, Response<ApiResponsible<WXPayEntryVO>> response) {

                hideLoadingDialog();
                // A null body, which Retrofit gives for non-2xx responses, is dropped without any
                // message once the dialog is closed.
                if (response.body() != null) {
                    if (response.body().isSuccess())
                        getPresenterView().getCouponPrepay(response.body().getResponse());
                    else
                        WinToast.toast(context, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                // The dialog is hidden on both paths, so a failed or cancelled request does not
                // leave it showing.
                hideLoadingDialog();
                WinToast.toast(context,"错误："+t.toString());
            }
        });

    }


    /**
     * get Recharge Log
     */
    public void getRechargeLog(int id,int type){

        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context, R.string.network_error_info);
            return;
        }

        showLoadingDialog(context.getString(R.string.pay_recharge));
        // Same flow as getCouponPrepay, with id and type passed straight to the loader.
        call = getBaseLoader().getRechargeLog(id,type);
        call.enqueue(new Callback<ApiResponsible<RechargeVO>>() {

            @Override
            public void onResponse(Call<ApiResponsible<RechargeVO>> call, Response<ApiResponsible<RechargeVO>> response) {

                hideLoadingDialog();
                if (response.body() != null) {
                    if (response.body().isSuccess())
                        getPresenterView().getRechargeLog(response.body().getResponse());
                    else
                        WinToast.toast(context, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                hideLoadingDialog();
                WinToast.toast(context,"错误："+t.toString());
            }
        });

    }


    /**
     * Does nothing if no request has started; otherwise it cancels only the last call, and
     * Retrofit reports that cancellation through onFailure.
     */
    public void cancelCall(){
        if (call != null)
            call.cancel();
    }
}
