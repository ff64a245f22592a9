/*
 * Sends the do-not-disturb and public-profile flags to the server and tells the SetFocusView once
 * the change is accepted. Each method checks connectivity, shows a loading dialog, enqueues a
 * Retrofit call and hides the dialog in every callback. On success it toasts and calls the view's
 * matching update method, which takes no argument. On a server-side failure it shows the server
 * message, and on a transport failure it shows the throwable's text.
 */
package com.garronor.app.set.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.set.view.SetFocusView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 勿扰、公开
 */
public class SetFocusPresenter extends Presenter<SetFocusView> {
    /**
     * Only the latest request is kept, because each update call replaces it.
     */
    private Call call;
    private Context context;

    public SetFocusPresenter(SetFocusView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * 设置勿扰开关
     */
    public void updateIsMessage(int isMessage) {
        // isMessage is the new value chosen by the caller; it is sent as is and not checked here.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.revising));
            call = getBaseLoader().updateIsMessage(isMessage);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Hidden before the body is checked, so a null body still closes the dialog.
                    hideLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            WinToast.toast(context, R.string.revise_success);
                            // The toast comes first, then the view flips its own stored flag
                            // instead of reading the sent value.
                            getPresenterView().updateIsMessage();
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
     * 设置公开开关
     */
    public void updateIsPrivacy(int isPrivacy) {
        // Same flow as updateIsMessage, but for the privacy flag.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.revising));
            call = getBaseLoader().updateIsPrivacy(isPrivacy);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Closing the dialog first keeps it from staying open on an error body.
                    hideLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            WinToast.toast(context, R.string.revise_success);
                            // Tells the view to flip its privacy flag and switch and persist the
                            // change.
                            getPresenterView().updateIsPrivacy();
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
     * Cancels only the most recent update; Retrofit then calls onFailure, which hides the dialog.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
