/*
 * Loads one system message's detail by id and hands it to a NewDetailView. getSysDetails checks
 * the network, shows a loading dialog and starts an asynchronous request from the base loader. Its
 * callback hides the dialog and either passes the payload to the view or toasts the server's
 * message. The request is kept in a field so that cancelCall can abort it.
 */
package com.garronor.app.sysmsg.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.NewsDetailsVO;
import com.garronor.app.sysmsg.view.NewDetailView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewDetailPresenter extends Presenter<NewDetailView> {

    private Context context;
    /**
     * Holds the most recent request. Each getSysDetails call overwrites it, so cancelCall only
     * reaches the latest one.
     */
    private Call call;

    public NewDetailPresenter(NewDetailView view, Context context) {
        super(view, context);
        this.context = context;
    }

    /**
     * 系统详情
     * @param id
     */
    public void getSysDetails(int id) {
        // When offline, only a toast is shown and the view receives nothing.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog((context.getString(R.string.data_loading)));
            call = getBaseLoader().getSysDetails(id);
            call.enqueue(new Callback<ApiResponsible<NewsDetailsVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<NewsDetailsVO>> call, Response<ApiResponsible<NewsDetailsVO>> response) {
                    // The dialog is hidden before the body is checked, so it closes on every
                    // response.
                    hideLoadingDialog();
                    // Retrofit gives a null body for non-2xx responses; the view is then told
                    // nothing.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            getPresenterView().getSysDetails(response.body().getResponse());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Retrofit also comes here when cancelCall cancels the request.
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
