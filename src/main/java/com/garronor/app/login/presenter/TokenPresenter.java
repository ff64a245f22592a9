/*
 * Requests a login token and turns the outcome into a view callback or a toast. getToken checks
 * connectivity, shows a loading dialog and enqueues the request built from the given map, keeping
 * it in call for cancelCall. The callback branches on the HTTP status: 200 hands the TokenBean to
 * the view, 400 reads the error body as JSON and shows its description, and any other status shows
 * a general network-failure message.
 */
package com.garronor.app.login.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ErrorBean;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.view.TokenView;
import com.garronor.app.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenPresenter extends Presenter<TokenView> {

    private Context context;
    private Call call;
    /**
     * Fallback charset for error bodies whose content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public TokenPresenter(TokenView mvpView, Context context) {
        super(mvpView, context);
        this.context = context;
    }

    /**
     * 获取Token
     */
    public void getToken(HashMap<String, Object> map) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.login_loading));
            call = getBaseLoader().getToken(map);
            call.enqueue(new Callback<TokenBean>() {
                @Override
                public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                    hideLoadingDialog();
                    // Only exactly 200 counts as success; a 201 or 204, for example, falls to the
                    // final else and shows the general message.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            getPresenterView().getToken(response.body());
                        }
                    } else if (response.code() == 400) {
                        // For a non-2xx status Retrofit leaves body() null and puts the payload in
                        // errorBody(), so it is read by hand here.
                        ResponseBody responseBody = response.errorBody();
                        BufferedSource source = responseBody.source();
                        try {
                            source.request(Long.MAX_VALUE); // Buffer the entire body.
                            Buffer buffer = source.buffer();
                            Charset charset = UTF8;
                            MediaType contentType = responseBody.contentType();
                            if (contentType != null) {
                                // Uses the charset declared in the content type, or UTF8 when the
                                // header gives none, e.g. application/json without a charset
                                // parameter.
                                charset = contentType.charset(UTF8);
                            }
                            // Reading a clone leaves the buffered bytes in place.
                            String result = buffer.clone().readString(charset);
                            // An empty body gives no ErrorBean: the general message is shown then.
                            ErrorBean errorBean = new Gson().fromJson(result,ErrorBean.class);
                            WinToast.toast(context,errorBean != null ? errorBean.getError_description() : "网络连接失败，请稍后重试...");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonParseException e) {
                            // A body that is not JSON has no description either.
                            WinToast.toast(context, "网络连接失败，请稍后重试...");
                        }
                    }else {
                        // Covers every status other than 200 and 400, such as 401 or 500.
                        WinToast.toast(context, "网络连接失败，请稍后重试...");
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // A cancelled call is no network error.
                    if (!call.isCanceled()) {
                        WinToast.toast(context, R.string.neterror);
                    }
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
