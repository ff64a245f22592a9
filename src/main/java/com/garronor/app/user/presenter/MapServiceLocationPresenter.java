/*
 * Fetches the server-location list for an oid and hands it to the map view. Each request first
 * checks connectivity and keeps its Retrofit call in a field so cancelCall can stop it. A
 * successful body passes the list to the view, a failure flag shows the server message, and a
 * transport error shows the exception text as a toast.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.MapServerLocationVO;
import com.garronor.app.user.view.MapServiceLocationView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务者位置
 */
public class MapServiceLocationPresenter extends Presenter<MapServiceLocationView> {

    private Context context;
    private Call call;

    public MapServiceLocationPresenter(MapServiceLocationView view, Context context) {
        super(view, context);
        this.context = context;
    }

    /**
     * Without a network no request is made and only a toast appears. A response with a null body,
     * as with a non-2xx HTTP status, triggers nothing at all.
     */
    public void getServerLocation(int oid) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        call = getBaseLoader().getServerLocation(oid);
        call.enqueue(new Callback<ApiResponsible<List<MapServerLocationVO>>>() {
            @Override
            public void onResponse(Call<ApiResponsible<List<MapServerLocationVO>>> call, Response<ApiResponsible<List<MapServerLocationVO>>> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        getPresenterView().getServerLocation(response.body().getResponse());
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    /**
     * Cancels only the call stored by the latest getServerLocation; when no request has been
     * started, call is still null and nothing happens.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
