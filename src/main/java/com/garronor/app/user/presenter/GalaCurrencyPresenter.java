/*
 * Groups the Gala currency requests for a GalaCurrencyView: loading the GlbProportionVO list,
 * creating a currency order, fetching a WXPayEntryVO for an order, reading a recharge record and
 * exchanging an order. Each method is independent and asynchronous. It checks connectivity, shows
 * a loading dialog and enqueues the loader's Call. It then hides the dialog and either passes the
 * response to the matching view method or toasts the server message or the exception. The order id
 * used by the last three requests comes from the caller, since the presenter keeps no state beyond
 * the context and the last Call.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.GlbProportionVO;
import com.garronor.app.user.bean.UserGLCurrencyVO;
import com.garronor.app.user.view.GalaCurrencyView;
import com.garronor.app.utils.Utils;
import com.garronor.app.wxapi.bean.RechargeVO;
import com.garronor.app.wxapi.bean.WXPayEntryVO;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @describe Gala币相关公共
 */
public class GalaCurrencyPresenter extends Presenter<GalaCurrencyView> {
    private Context context;
    /**
     * Only the last started request is held. Each of the five methods overwrites it, and
     * cancelCall acts on that one alone.
     */
    private Call call;

    public GalaCurrencyPresenter(GalaCurrencyView view, Context context) {
        super(view, context);
        this.context = context;
    }

    /**
     * Takes no input. The list returned on success goes straight to the view, and an empty list is
     * passed on like any other.
     */
    public void getGlbProportion() {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.data_loading));
        call = getBaseLoader().getGlbProportion();
        call.enqueue(new Callback<ApiResponsible<List<GlbProportionVO>>>() {
            @Override
            public void onResponse(Call<ApiResponsible<List<GlbProportionVO>>> call, Response<ApiResponsible<List<GlbProportionVO>>> response) {
                hideLoadingDialog();
                // This check has no braces, so it governs the inner if/else as one statement. A
                // null body therefore produces no toast and no view call.
                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().getGlbProportion(response.body().getResponse());
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    /**
     * The caller's map is sent unchanged. The UserGLCurrencyVO from a successful response is the
     * only result, and it goes to the view.
     */
    public void addGlOrder(Map<String, Object> body) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.order_loading));
        call = getBaseLoader().addGlOrder(body);
        call.enqueue(new Callback<ApiResponsible<UserGLCurrencyVO>>() {
            @Override
            public void onResponse(Call<ApiResponsible<UserGLCurrencyVO>> call, Response<ApiResponsible<UserGLCurrencyVO>> response) {
                hideLoadingDialog();
                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().addGlOrder(response.body().getResponse());
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
            }
            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    /**
     * oid is forwarded as given, with no range check. A server rejection comes back as isSuccess
     * false and is shown as a toast.
     */
    public void getGlCurrencyPrepay(int oid) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.wx_pay));
        call = getBaseLoader().getGlCurrencyPrepay(oid);
        call.enqueue(new Callback<ApiResponsible<WXPayEntryVO>>() {
            @Override
            public void onResponse(Call<ApiResponsible<WXPayEntryVO>> call, Response<ApiResponsible<WXPayEntryVO>> response) {
                hideLoadingDialog();

                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().getGlCurrencyPrepay(response.body().getResponse());
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    /**
     * Both oid and type go to the loader untouched, and the presenter does not interpret type. The
     * RechargeVO returned on success is passed to the view.
     */
    public void getRechargeLog(int oid,int type) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.pay_recharge));
        call = getBaseLoader().getRechargeLog(oid,type);
        call.enqueue(new Callback<ApiResponsible<RechargeVO>>() {
            @Override
            public void onResponse(Call<ApiResponsible<RechargeVO>> call, Response<ApiResponsible<RechargeVO>> response) {
                hideLoadingDialog();
                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().getRechargeLog(response.body().getResponse());
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    /**
     * Reports success to the view without data. Failure details reach the user only as a toast.
     */
    public void exchangeGlcurrency(int oid) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.pay));
        call = getBaseLoader().exchangeGlcurrency(oid);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoadingDialog();
                if (response.body() != null)
                    if (response.body().isSuccess()) {
                        getPresenterView().exchangeGlcurrency();
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    /**
     * Cancels whichever of the five requests was enqueued last. Nothing happens when no request
     * has passed the network check.
     */
    public void cancelCall() {
        if (call != null)
            call.cancel();
    }
}
