/*
 * Uploads a longitude/latitude pair through the base presenter's loader and reports the outcome:
 * success goes to the AddUserPositionView, while server errors and network failures are shown as
 * toasts. The most recently enqueued call is kept so cancelCall can cancel it.
 */
package com.garronor.app.service.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.service.view.AddUserPositionView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUserPositionPresenter extends Presenter<AddUserPositionView> {

    private Context context;
    /**
     * Holds only the latest request, so a later addUserPosition replaces it and cancelCall cancels
     * just that one.
     */
    private Call call;

    public AddUserPositionPresenter(AddUserPositionView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    public void addUserPosition(String lng, String lat) {
        // When offline, only a toast is shown: no request is sent and the view is not called.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            call = getBaseLoader().addUserPosition(lng, lat);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Retrofit gives a null body for non-2xx responses, so those responses produce
                    // neither a callback nor a toast.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            getPresenterView().addUserPosition();
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Transport or conversion failures are shown with the throwable's text.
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
