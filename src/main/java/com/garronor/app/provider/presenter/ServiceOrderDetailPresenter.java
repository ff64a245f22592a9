/*
 * Drives the service order detail screen by loading the order, signing the user in for it and
 * cancelling the user's join. Each of these is an asynchronous Retrofit request whose success is
 * reported back through ServiceOrderDetailView. Every request first checks connectivity and stops
 * with a toast if there is none. Each enqueued request overwrites the shared call field, so
 * cancelCall reaches only the latest one. The confirmation dialog links the cancel flow: its
 * confirm button calls cancalUserJoinOrder.
 */
package com.garronor.app.provider.presenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.provider.bean.ServiceOrderDetailVO;
import com.garronor.app.provider.view.ServiceOrderDetailView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceOrderDetailPresenter extends Presenter<ServiceOrderDetailView> {
    /**
     * Most recently enqueued request, replaced by each request method and read by cancelCall.
     */
    private Call call;
    /**
     * Kept for connectivity checks, string lookups and toasts inside the asynchronous callbacks.
     */
    private Context context;
    public ServiceOrderDetailPresenter(ServiceOrderDetailView view, Context context) {
        super(view, context);
        this.context = context;
    }

    /**
     * Progress is shown by the caller's refresh spinner rather than a loading dialog, so the
     * caller passes in the layout that must be stopped when the request ends.
     */
    public void getServerOrderInfo(int oid, final RefreshLayout swipeRefreshLayout) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        call = getBaseLoader().getServerOrderInfo(oid);
        call.enqueue(new Callback<ApiResponsible<ServiceOrderDetailVO>>() {
            @Override
            public void onResponse(Call<ApiResponsible<ServiceOrderDetailVO>> call, Response<ApiResponsible<ServiceOrderDetailVO>> response) {
                 // The spinner is stopped before the body is examined, so it ends on success, on a
                 // server-reported failure and on an empty body alike.
                 swipeRefreshLayout.setRefreshing(false);
                // Retrofit leaves body() null for non-2xx HTTP responses, and in that case neither
                // the view callback nor a toast runs.
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        getPresenterView().getServerOrderInfo(response.body().getResponse());
                    } else {
                        // The server declared the request failed, and its message is shown as it
                        // comes.
                        WinToast.toast(context, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                // Reached on network errors and also when the call is cancelled, since Retrofit
                // reports cancellation through onFailure.
                WinToast.toast(context,"错误：" + t.toString());
            }
        });
    }

    public void serverUserSetSignin(int id) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        // The dialog is shown only after the connectivity check passes, so the early return leaves
        // no dialog behind; both callbacks hide it.
        showLoadingDialog(context.getString(R.string.sign_loading));
        call = getBaseLoader().serverUserSetSignin(id);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoadingDialog();
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        // The view gets no data, only the signal that sign-in succeeded.
                        getPresenterView().serverUserSetSignin();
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
     * Follows the same flow as serverUserSetSignin with a cancel-specific loading message; it is
     * called directly or from the confirm button of showOrderDialog.
     */
    public void cancalUserJoinOrder(int id) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.cancel_loading));
        call = getBaseLoader().cancalUserJoinOrder(id);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoadingDialog();
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        getPresenterView().cancalUserJoinOrder();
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

    // 订单确认对话框
    public void showOrderDialog(Context context, final int id) {
        // show() runs before the window is customised because AlertDialog builds its own layout
        // when first shown; replacing the window content afterwards keeps the custom layout.
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        View dlgView = View.inflate(context, R.layout.prompt_box, null);
        TextView mTvContent = (TextView) dlgView.findViewById(R.id.tv_content);
        mTvContent.setText(R.string.order_detail);
        TextView mTvCancel = (TextView) dlgView.findViewById(R.id.tv_cancel);
        TextView mTvSure = (TextView) dlgView.findViewById(R.id.tv_sure);
        window.setContentView(dlgView);
        WindowManager.LayoutParams llp = window.getAttributes();
        // The width is fixed by a dimension resource, while the height wraps the inflated layout
        // and the dialog is centred.
        llp.width = getResources().getDimensionPixelSize(R.dimen.dim512);
        llp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        llp.gravity = Gravity.CENTER;
        window.setAttributes(llp);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is closed first, then the cancel request is sent for the id captured
                // when the dialog was built.
                cancalUserJoinOrder(id);
            }
        });
    }

    /**
     * Cancels only the request stored last; it does nothing if no request has been enqueued yet.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
