/*
 * Submits a recharge order and passes the returned order information to a UserRechargeView. A
 * connectivity check comes first. An order-loading dialog then stays up until the asynchronous
 * Retrofit call answers, after which the view gets the order data or the user sees the server's
 * message.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.OrderInformationVO;
import com.garronor.app.user.view.UserRechargeView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRechargePresenter extends Presenter<UserRechargeView> {
    private Context context;
    private Call call;
    public UserRechargePresenter(UserRechargeView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }


    /**
     * param is forwarded unchanged to the loader, so its keys and values must already be in the
     * form the recharge request expects; nothing is checked here.
     */
    public void userRecharge(Map<String,Object> param){
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.order_loading));
            call = getBaseLoader().userRecharge(param);
            call.enqueue(new Callback<ApiResponsible<OrderInformationVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<OrderInformationVO>> call, Response<ApiResponsible<OrderInformationVO>> response) {
                    hideLoadingDialog();
                    // With a null body the dialog is hidden, but neither the view nor the user
                    // learns the order's outcome.
                    if (response.body()!=null) {
                        if (response.body().isSuccess()){
                            getPresenterView().userRecharge(response.body().getResponse());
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
        // Cancelling a pending order reaches onFailure, which hides the dialog and toasts the
        // error text.
        if (call != null)
            call.cancel();
    }
}
