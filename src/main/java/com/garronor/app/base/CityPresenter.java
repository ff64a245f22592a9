/*
 * Fetches the city list through BaseLoader with Retrofit and hands it to a CityView. getCity
 * checks the network, shows the loading dialog, then enqueues the call. Both callbacks hide the
 * dialog before either passing the result to the view or showing a toast. The last enqueued call
 * is kept so cancelCall can dismiss the dialog and cancel it.
 */
package com.garronor.app.base;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.activity.bean.CitysVO;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p/>获取城市列表
 */
public class CityPresenter extends Presenter<CityView> {

    private Context context;
    /**
     * Holds only the most recent call; a second getCity replaces it.
     */
    private Call call;


    public CityPresenter(CityView cityView, Context context) {
        super(cityView, context);
        this.context = context;
    }


    public void getCity() {
        // Without a network it only shows a toast and returns, so no dialog is left open.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.data_loading));
        call = getBaseLoader().getCityList();
        call.enqueue(new Callback<ApiResponsible<List<CitysVO>>>() {
            @Override
            public void onResponse(Call<ApiResponsible<List<CitysVO>>> call, Response<ApiResponsible<List<CitysVO>>> response) {
                hideLoadingDialog();
                // A null response or body hides the dialog but shows nothing.
                if (response != null && response.body() != null) {
                    //操作成功。
                    if (response.body().isSuccess()) {
                        getPresenterView().getCity(response.body().getResponse());
                    } else {
                        //操作失败，提示错误信息
                        String errMsg = response.body().getMsg();
                        WinToast.toast(context, errMsg);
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

    public void cancelCall() {
        if(call!=null){
            hideLoadingDialog();
            call.cancel();
        }
    }
}
