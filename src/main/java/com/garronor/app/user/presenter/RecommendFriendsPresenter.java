/*
 * Loads the current user's referral code data and their ID-card verification status, and passes
 * each result to a RecommendFirendsView. Both requests check connectivity, show a loading dialog
 * and enqueue an asynchronous Retrofit call. The callback then hides the dialog and either hands
 * the payload to the view or toasts the server message. Both methods share the single call field.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.AuthenVO;
import com.garronor.app.user.bean.RecommendFriendsVO;
import com.garronor.app.user.view.RecommendFirendsView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendFriendsPresenter extends Presenter<RecommendFirendsView> {
    private Context context;
    /**
     * Holds only the most recently started request, so starting one method after the other leaves
     * the earlier call out of reach of cancelCall.
     */
    private Call call;
    public RecommendFriendsPresenter(RecommendFirendsView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    public void getUserCodeInfo() {
        // When offline, no dialog is shown and no request is made, so the view gets no callback at
        // all.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.data_loading));
            call = getBaseLoader().getUserCodeInfo();
            call.enqueue(new Callback<ApiResponsible<RecommendFriendsVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<RecommendFriendsVO>> call, Response<ApiResponsible<RecommendFriendsVO>> response) {
                    hideLoadingDialog();
                    // Retrofit leaves body() null for a non-2xx status; the dialog is already
                    // hidden, and neither a toast nor a view callback follows.
                    if (response.body()!=null) {
                        if (response.body().isSuccess()){
                            getPresenterView().getUserCodeInfo(response.body().getResponse());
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


    public void getUserIdCardAuthen() {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.data_loading));
            call = getBaseLoader().getUserIdCardAuthen();
            call.enqueue(new Callback<ApiResponsible<AuthenVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<AuthenVO>> call, Response<ApiResponsible<AuthenVO>> response) {
                    hideLoadingDialog();
                    if (null!=response.body()){
                        if (response.body().isSuccess()){
                            // Only the verification flag from the AuthenVO payload reaches the
                            // view, not the whole object.
                            getPresenterView().getUserIdCardAuthen(response.body().getResponse().getIsIdCardAuthen());
                        }else{
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponsible<AuthenVO>> call, Throwable t) {
                    hideLoadingDialog();
                    // Unlike the code-info request, a failure here shows a fixed string resource
                    // instead of the exception text.
                    WinToast.toast(context, R.string.neterror);
                }
            });
        }
    }


    //取消请求
    public void cancelCall() {
        // Retrofit reports a cancelled enqueued call through onFailure, so cancelling also hides
        // the dialog and shows that toast.
        if (call != null)
            call.cancel();
    }
}
