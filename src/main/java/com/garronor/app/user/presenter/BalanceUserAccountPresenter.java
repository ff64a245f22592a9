/*
 * Loads the user's account balance through the base loader's getUserAccountOutput request and
 * hands the UserAccountVO to the UserAccountView. A loading dialog covers the asynchronous call
 * and is hidden in both callbacks. A failed server result or a transport error is shown as a toast
 * instead of reaching the view.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.UserAccountVO;
import com.garronor.app.user.view.UserAccountView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @describe 个人账号余额
 */

public class BalanceUserAccountPresenter extends Presenter<UserAccountView> {
    private Context context;
    /**
     * Keeps the last enqueued request so that cancelCall can abort it. It stays null until
     * getUserAccount passes the network check.
     */
    private Call call;
    public BalanceUserAccountPresenter(UserAccountView view, Context context) {
        super(view, context);
        this.context = context;
    }

    public void getUserAccount(){
        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context,R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.data_loading));
        call = getBaseLoader().getUserAccountOutput();
        call.enqueue(new Callback<ApiResponsible<UserAccountVO>>() {
            @Override
            public void onResponse(Call<ApiResponsible<UserAccountVO>> call, Response<ApiResponsible<UserAccountVO>> response) {
                hideLoadingDialog();
                // Non-2xx statuses give a null body, which ends here with neither a view call nor
                // a toast.
                if (response.body() != null){
                    if (response.body().isSuccess()){
                        getPresenterView().getUserAccount(response.body().getResponse());
                    }else {
                        WinToast.toast(context,response.body().getMsg());
                    }

                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context,"错误："+ t.toString());
            }
        });
    }

    public void cancelCall(){
        if (call != null){
            call.cancel();
        }
    }
}
