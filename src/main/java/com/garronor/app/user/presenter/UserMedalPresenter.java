/*
 * Loads one page of the user's medals and passes the list, with the caller's refresh flag, to a
 * UserMedalView. No loading dialog or refresh indicator is handled here, so any busy state belongs
 * to the caller. A server-side error is toasted, and a null body gives no feedback at all.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.UserMedalVO;
import com.garronor.app.user.view.UserMedalView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserMedalPresenter extends Presenter<UserMedalView> {
    private Context context;
    private Call call;
    public UserMedalPresenter(UserMedalView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * pageindex goes to the loader unchanged with a fixed page size of 20; isRefresh is not used
     * here and is only passed back to the view with the result.
     */
    public void getUserMedal(int pageindex,final boolean isRefresh){
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            call = getBaseLoader().getUserMedal(pageindex,20);
            call.enqueue(new Callback<ApiResponsible<List<UserMedalVO>>>() {
                @Override
                public void onResponse(Call<ApiResponsible<List<UserMedalVO>>> call, Response<ApiResponsible<List<UserMedalVO>>> response) {

                    if (response.body()!=null) {
                        if (response.body().isSuccess()){
                            getPresenterView().getUserMedal(response.body().getResponse(),isRefresh);
                        }else{
                            WinToast.toast(context,response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // The view gets no callback on failure, so a caller waiting to end its loading
                    // state is not told about it.
                    WinToast.toast(context,"错误："+t.toString());
                }
            });
        }
    }


    //取消请求
    public void cancelCall() {
        if (call != null)
            call.cancel();
    }
}
