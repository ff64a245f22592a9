/*
 * Fetches guide pages for the launch screen with one Retrofit request and hands a successful list
 * to the GuideView. The call is kept in a field so cancelCall can stop it when the view goes away.
 */
package com.garronor.app.activity.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.activity.bean.GuideVO;
import com.garronor.app.activity.view.GuideView;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Response;

/**
 * 启动页
 */
public class GuidePresenter extends Presenter<GuideView> {

    private Context context;

    private retrofit2.Call call;
    public GuidePresenter(GuideView view, Context context) {
        super(view, context);
        this.context=context;
    }

    public void getGuide(int type) {

        // Offline: shows a toast and sends nothing, so the view keeps whatever list it already
        // had.
        if (!Utils.isNetWorkAvailable(context)){
            WinToast.toast(context, R.string.network_error_info);
            return;
        }

        call = getBaseLoader().getGuide(type);
        call.enqueue(new retrofit2.Callback<ApiResponsible<List<GuideVO>>>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponsible<List<GuideVO>>> call, Response<ApiResponsible<List<GuideVO>>> response) {
                // A null body and a transport failure are both ignored silently; only a
                // server-side error message is toasted.
                if (response.body()!=null) {
                    if (response.body().isSuccess()) {
                        getPresenterView().getGuide(response.body().getResponse());
                    }else{
                        WinToast.toast(context,response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
            }
        });
    }

    /**
     * Does nothing when getGuide never reached the network, since call is still null then.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
