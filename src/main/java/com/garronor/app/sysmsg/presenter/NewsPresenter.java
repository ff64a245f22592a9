/*
 * Drives the system-notice list screen for a NewsView. getSysList fetches one page of 20 notices
 * and reports either the list or a failure. showDeleteDialog asks for confirmation and then calls
 * clearMessage, which deletes one notice on the server and reports the list position back so the
 * view can drop that row. All network calls share one call field, which cancelCall cancels.
 * readerNumber only forwards to the view.
 */
package com.garronor.app.sysmsg.presenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.NewsAllVO;
import com.garronor.app.sysmsg.view.NewsView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsPresenter extends Presenter<NewsView> {

    private Context context;
    /**
     * Shared by getSysList and clearMessage. Whichever request started last replaces the other,
     * and only that one can be cancelled.
     */
    private Call call;

    public NewsPresenter(NewsView view, Context context) {
        super(view, context);
        this.context = context;
    }

    /**
     * 获取通知列表
     *
     * @param page
     */
    public void getSysList(int page) {
        // Failure is reported even though no request is made, so the view always hears back from
        // each getSysList call.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            getPresenterView().getSysListFailed();
        } else {
            // The page number is sent as text with a fixed page size. For example, page 3 is sent
            // as "3" with 20.
            call = getBaseLoader().getSysList(page + "", 20);
            // Unlike the other requests here, no loading dialog is shown for list pages.
            call.enqueue(new Callback<ApiResponsible<List<NewsAllVO>>>() {
                @Override
                public void onResponse(Call<ApiResponsible<List<NewsAllVO>>> call, Response<ApiResponsible<List<NewsAllVO>>> response) {
                    // A null body is reported to the view as a failure, without a toast.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            getPresenterView().getSysList(response.body().getResponse());
                        } else {
                            // A rejected request gets both the server's message as a toast and the
                            // failure callback.
                            WinToast.toast(context, response.body().getMsg());
                            getPresenterView().getSysListFailed();
                        }
                    } else {
                        getPresenterView().getSysListFailed();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    WinToast.toast(context, "错误：" + t.toString());
                    // A transport error, or a cancellation through cancelCall, also ends in
                    // getSysListFailed.
                    getPresenterView().getSysListFailed();
                }
            });
        }
    }

    /**
     * 删除消息
     *
     * @param pos
     * @param id
     */
    public void clearMessage(String id, int pos) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            // The dialog stays up until the delete response or failure arrives.
            showLoadingDialog((context.getString(R.string.delete_system)));
            call = getBaseLoader().clearMessage(id);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    hideLoadingDialog();
                    // A null body only closes the dialog, so the row stays on screen.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // Only pos goes back to the view; id is used solely for the server
                            // request.
                            getPresenterView().clearMessage(pos);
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
     * 删除提示框
     * @param context
     * @param id
     * @param pos
     */
    public void showDeleteDialog(Context context, final String id, final int pos) {
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown. Replacing the window content afterwards is what makes prompt_box visible.
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();

        // set content
        window.setBackgroundDrawableResource(R.color.transparent);
        View dlgView = View.inflate(context, R.layout.prompt_box, null);
        TextView mTvContent = dlgView.findViewById(R.id.tv_content);
        mTvContent.setText(R.string.news_hint);
        TextView mTvCancel = dlgView.findViewById(R.id.tv_cancel);
        TextView mTvSure = dlgView.findViewById(R.id.tv_sure);
        window.setContentView(dlgView);

        // The width is fixed from a dimension resource, the height wraps the content, and the
        // dialog is centred on screen.
        WindowManager.LayoutParams llp = window.getAttributes();
        llp.width = getResources().getDimensionPixelSize(R.dimen.dim512);
        llp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llp.gravity = Gravity.CENTER;
        window.setAttributes(llp);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, and then the delete runs with the id and pos
                // captured when the dialog was opened.
                dialog.dismiss();
                clearMessage(id, pos);
            }
        });

    }

    /**
     * This only forwards to the view; no request is made here.
     */
    public void readerNumber() {
        getPresenterView().readerNumber();
    }

    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }

}
