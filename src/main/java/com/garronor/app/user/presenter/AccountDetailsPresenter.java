/*
 * Loads one page of the user's fund log for a date range and log option through the base loader,
 * then hands the list and the refresh flag to the AccountDetailsView. The request runs
 * asynchronously. The latest Call is kept in a field so that cancelCall can abort it.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.AccountDetailsVO;
import com.garronor.app.user.view.AccountDetailsView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountDetailsPresenter extends Presenter<AccountDetailsView> {
    private Context context;
    private Call call;
    public AccountDetailsPresenter(AccountDetailsView view, Context context) {
        super(view, context);
        this.context = context;
    }

    /**
     * isRefresh is not used by the presenter itself. It reaches the view unchanged, together with
     * the result list.
     */
    public void getUserFundLog(String begintime, String endtime, int logoption, int pageindex, boolean isRefresh){
        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context,R.string.network_error_info);
            return;
        }
        call = getBaseLoader().getUserFundLog(begintime, endtime, logoption, pageindex);
        call.enqueue(new Callback<ApiResponsible<List<AccountDetailsVO>>>() {
            @Override
            public void onResponse(Call<ApiResponsible<List<AccountDetailsVO>>> call, Response<ApiResponsible<List<AccountDetailsVO>>> response) {
                // Retrofit gives a null body for non-2xx HTTP statuses. Such a response ends the
                // callback with no toast and no view call.
                if (response.body() != null){
                    if (response.body().isSuccess()){
                        getPresenterView().getUserFundLog(response.body().getResponse(), isRefresh);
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
    /**
     * Does nothing until a request has passed the network check. After that it cancels only the
     * Call stored last.
     */
    public void cancelCall(){
        if (call != null)
            call.cancel();
    }
}
