/*
 * Fetches the user's authentication state and binds an open id for the AuthenticationCenterView,
 * each as an asynchronous Retrofit request from the base loader. Both requests follow the same
 * path: check connectivity, show a loading dialog, enqueue, then hide the dialog and either pass
 * the result to the view or toast the server message. They share one Call field, so starting one
 * request replaces the reference to the other, and cancelCall aborts only the latest.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.AuthentticationStateVO;
import com.garronor.app.user.view.AuthenticationCenterView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthenticaitonStatePresenter extends Presenter<AuthenticationCenterView>{
    private Context context;
    /**
     * Holds only the most recently enqueued request. Both getAuthen and bindOpenId overwrite it.
     */
    private Call call;
    public AuthenticaitonStatePresenter(AuthenticationCenterView view, Context context) {
        super(view, context);
        this.context = context;
    }

    public void getAuthen(){
        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context,R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.data_loading));
        call = getBaseLoader().getAuthen();
        call.enqueue(new Callback<ApiResponsible<AuthentticationStateVO>>() {
            @Override
            public void onResponse(Call<ApiResponsible<AuthentticationStateVO>> call, Response<ApiResponsible<AuthentticationStateVO>> response) {
                // The dialog is hidden before the body is inspected, so it closes on every
                // response. That includes an HTTP error with a null body, which then shows no
                // toast.
                hideLoadingDialog();
                if (response.body() != null){
                    if (response.body().isSuccess()){
                        getPresenterView().getAuthen(response.body().getResponse());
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
     * The body map is forwarded unchanged. The view's bindOpenId takes no argument, so success is
     * signalled without any data.
     */
    public void bindOpenId(Map<String, Object> body){
        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context,R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.bind_loading));
        call = getBaseLoader().bindOpenId(body);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoadingDialog();
                if (response.body() != null){
                    if (response.body().isSuccess()){
                        getPresenterView().bindOpenId();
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
     * Cancels whichever of the two requests was stored last. A request replaced in the field can
     * no longer be reached from here.
     */
    public void cancelCall(){
        if (call != null){
            call.cancel();
        }
    }
}
