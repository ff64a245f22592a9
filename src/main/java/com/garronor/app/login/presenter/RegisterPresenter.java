/*
 * Registers a new account, and fetches a sign value for a user id; each result is passed to the
 * view. Both methods check connectivity, show a loading dialog and enqueue their request
 * asynchronously. Both callbacks hide the dialog first. getSign also saves the value in shared
 * preferences under SIGTOKEN before the view receives it. The two requests share one call field.
 */
package com.garronor.app.login.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.SignVO;
import com.garronor.app.login.bean.RegisterBean;
import com.garronor.app.login.view.RegisterView;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册页面Presenter
 */

public class RegisterPresenter extends Presenter<RegisterView> {

    private Context context;
    /**
     * Shared by getRegister and getSign. Starting either one replaces the other's reference, so
     * cancelCall stops only the request started last.
     */
    private Call call;

    public RegisterPresenter(RegisterView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    public void getRegister(HashMap<String, Object> map) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.register_net));
            call = getBaseLoader().register(map);
            call.enqueue(new Callback<ApiResponsible<RegisterBean>>() {
                @Override
                public void onResponse(Call<ApiResponsible<RegisterBean>> call, Response<ApiResponsible<RegisterBean>> response) {
                    hideLoadingDialog();
                    // A null body shows no message, only the dismissed dialog.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The view receives the RegisterBean from the response, on success
                            // only.
                            getPresenterView().getRegister(response.body().getResponse());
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
     * 与会话的时候获取sign
     */
    public void getSign(int userId) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.data_loading));
            // The int id is sent as its decimal string, so 42 becomes "42".
            call = getBaseLoader().getSign(userId + "");
            call.enqueue(new Callback<SignVO>() {
                @Override
                public void onResponse(Call<SignVO> call, Response<SignVO> response) {
                    hideLoadingDialog();
                    if (response.body() != null) {
                        // SignVO carries its payload in getResult() rather than getResponse(),
                        // unlike the ApiResponsible replies.
                        if (response.body().isSuccess()) {
                            SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background. The value can therefore be read before the view
                            // call below runs.
                            edit.putString("SIGTOKEN", response.body().getResult().getSig());
                            edit.apply();
                            getPresenterView().getSign(response.body().getResult().getSig());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // The exception text is shown after a fixed prefix.
                    WinToast.toast(context, "错误：" + t.toString());
                }
            });
        }
    }

    public void cancelCall() {
        if (call != null)
            call.cancel();
    }

}
