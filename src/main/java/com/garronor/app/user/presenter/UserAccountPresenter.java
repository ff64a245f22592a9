/*
 * Loads the user's account data for a pull-to-refresh screen and passes it to a UserAccountView.
 * Instead of a loading dialog, the caller's RefreshLayout serves as the busy indicator. The
 * request runs asynchronously through Retrofit. A success hands the payload to the view, while a
 * server-side failure toasts its message.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.UserAccountVO;
import com.garronor.app.user.view.UserAccountView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAccountPresenter extends Presenter<UserAccountView> {
    private Context context;
    /**
     * Overwritten on each getUserAccount call, so cancelCall affects only the latest refresh.
     */
    private Call call;
    public UserAccountPresenter(UserAccountView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * swipeRefreshLayout is stopped in both callbacks, and at once in the offline branch.
     */
    public void getUserAccount(RefreshLayout swipeRefreshLayout){
        if (!Utils.isNetWorkAvailable(context)) {
            swipeRefreshLayout.setRefreshing(false);
            WinToast.toast(context, R.string.network_error_info);
        } else {
            call = getBaseLoader().getUserAccountOutput();
            call.enqueue(new Callback<ApiResponsible<UserAccountVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<UserAccountVO>> call, Response<ApiResponsible<UserAccountVO>> response) {
                    // Stopping the spinner before checking the body means it also stops when the
                    // body is null and neither branch below runs.
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.body()!=null) {
                        if (response.body().isSuccess()){
                            getPresenterView().getUserAccount(response.body().getResponse());
                        }else{
                            WinToast.toast(context,response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    WinToast.toast(context,"错误："+t.toString());
                }
            });
        }
    }

    //取消请求
    public void cancelCall() {
        // A cancelled Retrofit call reports through onFailure, which also clears the refresh
        // indicator.
        if (call != null)
            call.cancel();
    }
}
