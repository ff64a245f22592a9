/*
 * Fetches the common question list with one asynchronous Retrofit request and passes a successful
 * result to ProblemsView. Without connectivity it shows a toast and sends nothing. The latest
 * request is kept in call so that cancelCall can stop it.
 */
package com.garronor.app.publicSet.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.publicSet.bean.ProblemsVO;
import com.garronor.app.publicSet.view.ProblemsView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProblemsPresenter extends Presenter<ProblemsView> {
    private Call call;
    private Context context;
    public ProblemsPresenter(ProblemsView view, Context context) {
        super(view, context);
        this.context = context;
    }

    public void getProblems() {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        call = getBaseLoader().getProblems();
        call.enqueue(new Callback<ApiResponsible<List<ProblemsVO>>>() {
            @Override
            public void onResponse(Call<ApiResponsible<List<ProblemsVO>>> call, Response<ApiResponsible<List<ProblemsVO>>> response) {
                // A null body (a non-2xx HTTP status) produces neither the view callback nor a
                // toast, and a server-declared failure shows the server's message instead.
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        getPresenterView().getProblems(response.body().getResponse());
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context,"错误：" + t.toString());
            }
        });
    }

    /**
     * Does nothing if getProblems has not enqueued a request yet.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
