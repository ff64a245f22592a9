/*
 * Checks a phone number against the server for the phone-test screen. testPhone first checks
 * connectivity, then shows a loading dialog, starts an asynchronous request from the base loader
 * and keeps it in call so cancelCall can stop it. The callback closes the dialog, then passes the
 * TestPhoneVO to the view or toasts the server message.
 */
package com.garronor.app.login.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.login.bean.TestPhoneVO;
import com.garronor.app.login.view.TestPhoneView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestPhonePresenter extends Presenter<TestPhoneView> {
    private Context context;
    private Call call;

    public TestPhonePresenter(TestPhoneView mvpView, Context context) {
        super(mvpView, context);
        this.context = context;
    }

    public void testPhone(String phone) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.phone_test));
            call = getBaseLoader().testPhone(phone);
            call.enqueue(new Callback<ApiResponsible<TestPhoneVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<TestPhoneVO>> call, Response<ApiResponsible<TestPhoneVO>> response) {
                    hideLoadingDialog();
                    // Retrofit gives a null body for a non-2xx status, so then the dialog just
                    // closes with no message.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            getPresenterView().testPhone(response.body().getResponse());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                // Retrofit also reports a cancelled call here, so cancelCall leads to this error
                // toast as well.
                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    WinToast.toast(context, "错误：" + t.toString());
                }
            });
        }
    }


    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
