/*
 * Backs the phone-verification screen with two requests: a phone-number check and a
 * verification-code request. Both methods check connectivity, show a loading dialog and enqueue a
 * call through the base loader, keeping it in the shared call field for cancelCall. On a
 * successful body the view gets the TestPhoneVO or a bare verification signal, and otherwise the
 * server message is toasted. Transport errors are toasted unless the call was cancelled.
 */
package com.garronor.app.login.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.login.bean.TestPhoneVO;
import com.garronor.app.login.view.VerificationView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationPresenter extends Presenter<VerificationView> {
    private Context context;
    private Call call;

    public VerificationPresenter(VerificationView mvpView, Context context) {
        super(mvpView, context);
        this.context = context;
    }


    /**
     * 判断手机号是否存在
     *
     *
     */
    public void testPhonePresence(String phone) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.phone_test));
            // Uses the same loader endpoint as TestPhonePresenter but reports to testPhonePresence
            // on this view.
            call = getBaseLoader().testPhone(phone);
            call.enqueue(new Callback<ApiResponsible<TestPhoneVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<TestPhoneVO>> call, Response<ApiResponsible<TestPhoneVO>> response) {
                    hideLoadingDialog();
                    // A non-2xx status leaves body() null, so the dialog closes with no toast.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            getPresenterView().testPhonePresence(response.body().getResponse());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // A cancelled call is no network error.
                    if (!call.isCanceled()) {
                        WinToast.toast(context, "错误：" + t.toString());
                    }
                }
            });
        }
    }


    /**
     *
     *
     * 验证码获取
     *
     * */
    public void getCode(String phone, int way, String nickName) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.get_verification));
            // phone, way and nickName are passed to the loader as given, with no checks here.
            call = getBaseLoader().getCode(phone, way, nickName);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    hideLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // ApiResponse carries no payload, so the view only learns that the
                            // request succeeded.
                            getPresenterView().verification();
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }


                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // A cancelled call is no network error.
                    if (!call.isCanceled()) {
                        WinToast.toast(context, "错误：" + t.toString());
                    }
                }
            });
        }
    }


    /**
     * Both requests share call, so only the one started last is cancelled; its onFailure then
     * stays silent through the isCanceled check.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }

}
