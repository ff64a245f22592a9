/*
 * Loads pages of orders and sends give-up and join requests for single orders through Retrofit,
 * returning results to RobOrderSetView. All three requests share one call field, so cancelCall
 * stops only the most recently started one. Every method first checks the network and toasts
 * instead of sending when offline; giveUpOrders and userJoin also wrap their request in a loading
 * dialog.
 */
package com.garronor.app.activity.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.activity.view.RobOrderSetView;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.SingleOrdersVO;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Response;

/**
 * 抢单设置
 */
public class RobOrderSetPresenter extends Presenter<RobOrderSetView> {

    private Context context;

    /**
     * Overwritten by each request, so an earlier call still in flight can no longer be cancelled
     * through it.
     */
    private retrofit2.Call call;

    public RobOrderSetPresenter(RobOrderSetView view, Context context) {
        super(view, context);
        this.context=context;
    }

    public void getSingleOrders(int pageindex,boolean isRefresh) {

        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context, R.string.network_error_info);
            return;
        }

        // Asks for page pageindex with 20 orders per page; isRefresh is not sent and only travels
        // back to the view with the list.
        call = getBaseLoader().getSingleOrders(pageindex,20);
        call.enqueue(new retrofit2.Callback<ApiResponsible<List<SingleOrdersVO>>>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponsible<List<SingleOrdersVO>>> call, Response<ApiResponsible<List<SingleOrdersVO>>> response) {
                if (response.body()!=null) {
                    if (response.body().isSuccess()) {
                        getPresenterView().getSingleOrders(response.body().getResponse(),isRefresh);
                    }else{
                        WinToast.toast(context,response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                // Transport failures show the throwable's text in a toast; a null body is ignored
                // without any message.
                WinToast.toast(context,"错误："+t.toString());
            }
        });
    }

    /**
     * Sends a give-up request for order id. On success, item is passed back to the
     * view.
     */
    public void giveUpOrders(String id,SingleOrdersVO item) {

        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context, R.string.network_error_info);
            return;
        }

        // Shown only after the network check, so an offline attempt never leaves a dialog open.
        showLoadingDialog(getResources().getString(R.string.give_up_loading));

        call = getBaseLoader().giveUpOrders(id);
        call.enqueue(new retrofit2.Callback<CommonVO>() {
            @Override
            public void onResponse(retrofit2.Call<CommonVO> call, Response<CommonVO> response) {
                // Hidden first in both callbacks, so the dialog closes on success, server error,
                // empty body or failure alike.
                hideLoadingDialog();
                if (response.body()!=null) {
                    if (response.body().isSuccess()) {
                        // The caller's item is returned as is; nothing from the response body
                        // besides the success flag reaches the view.
                        getPresenterView().giveUpOrders(item);
                    }else{
                        WinToast.toast(context,response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context,"错误："+t.toString());
            }
        });
    }

    /**
     * Sends a grab request for order oid. item is returned to the view only when the server
     * reports success.
     */
    public void userJoin(String oid,SingleOrdersVO item) {

        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context, R.string.network_error_info);
            return;
        }

        showLoadingDialog(getResources().getString(R.string.grab_single_loading));

        call = getBaseLoader().userJoin(oid);
        call.enqueue(new retrofit2.Callback<CommonVO>() {
            @Override
            public void onResponse(retrofit2.Call<CommonVO> call, Response<CommonVO> response) {
                hideLoadingDialog();
                if (response.body()!=null) {
                    if (response.body().isSuccess()) {
                        getPresenterView().userJoin(item);
                    }else{
                        WinToast.toast(context,response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context,"错误："+t.toString());
            }
        });
    }

    /**
     * Cancels whichever of the three requests was started last; Retrofit then calls onFailure,
     * which hides any dialog and toasts the error.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
