/*
 * Handles the verification-code, account-merge and signature requests for one view. Each public
 * request method checks connectivity, shows a loading dialog and enqueues a call from the base
 * loader. On a successful body it calls the matching view method, otherwise it toasts the server
 * message. All three methods store their request in the single call field, so cancelCall stops
 * only the one started last. getSign also saves the returned signature to shared preferences
 * before telling the view.
 */
package com.garronor.app.login.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.SignVO;
import com.garronor.app.login.bean.MergeAccountVO;
import com.garronor.app.login.view.VerificationCodeView;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationCodePresenter extends Presenter<VerificationCodeView> {
    private Context context;
    private Call call;

    public VerificationCodePresenter(VerificationCodeView mvpView, Context context) {
        super(mvpView, context);
        this.context = context;
    }
    /**
     *
     * 验证码验证
     *
     *
     * */
    public void testPhontCode(String phone, String code) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.code_test));
            call = getBaseLoader().testPhontCode(phone, code);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    hideLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // ApiResponse carries no payload here, so the view is only told that
                            // the code passed.
                            getPresenterView().testVerification();
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }

                }


                // A cancelled call also arrives here and shows the error toast with the
                // cancellation message.
                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    WinToast.toast(context, "错误：" + t.toString());
                }
            });
        }
    }

    /**
     *
     *
     * 帐号合并
     *
     * */
    public void mergeAccount(int loginType, String code, String openId, String phone) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.bind_loading));
            call = getBaseLoader().mergeAccount(loginType, code, openId, phone);
            call.enqueue(new Callback<ApiResponsible<MergeAccountVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<MergeAccountVO>> call, Response<ApiResponsible<MergeAccountVO>> response) {
                    hideLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // getResponse() is dereferenced directly, so a success body must carry
                            // a MergeAccountVO; only its userId reaches the view.
                            getPresenterView().mergeAccount(response.body().getResponse().getUserId());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    WinToast.toast(context, "错误：" + t.toString());
                }
            });


        }

    }

    /**
     *
     * 获取签名
     *
     *
     * */
    public void getSign(int userId) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.data_loading));
            // The loader takes the id as text, so userId 42 is sent as "42".
            call = getBaseLoader().getSign(userId + "");
            call.enqueue(new Callback<SignVO>() {


                @Override
                public void onResponse(Call<SignVO> call, Response<SignVO> response) {
                    hideLoadingDialog();
                    // A non-2xx status gives a null body, which closes the dialog with no message.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            //保存到本地

                            SharedPreferences.Editor editor = AppContext.getInstance().getSharedPreferences().edit();//获取编辑器
                            // The signature is kept under SIGTOKEN in the app's shared
                            // preferences; apply() updates the in-memory value at once and writes
                            // to disk in the background.
                            editor.putString("SIGTOKEN",response.body().getResult().getSig());
                            editor.apply();
                            // The save happens before the view callback, so the view can already
                            // read SIGTOKEN from preferences when notified.
                            getPresenterView().getSign(response.body().getResult().getSig());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }

                }


                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    WinToast.toast(context, "错误：" + t.toString());
                }
            });
        }
    }


    /**
     * Cancels whichever of the three requests was enqueued last; an earlier one still running is
     * not reached because its reference was overwritten.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }

}
