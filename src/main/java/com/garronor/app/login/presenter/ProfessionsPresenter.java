/*
 * Fetches the list of professions from the server and hands it to the view. getProfessions checks
 * connectivity, then shows a loading dialog and enqueues the request. Both callbacks hide the
 * dialog first. The request is kept in a field so that cancelCall can stop it.
 */
package com.garronor.app.login.presenter;

import android.content.Context;
import android.util.Log;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.ProfessionsVO;
import com.garronor.app.login.view.ProfessionsView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 职业
 */

public class ProfessionsPresenter extends Presenter<ProfessionsView> {

    private Context context;
    /**
     * Holds the latest getProfessions request. Each new call replaces it.
     */
    private Call call;

    public ProfessionsPresenter(ProfessionsView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    public void getProfessions() {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.data_loading));
            call = getBaseLoader().getProfessions();
            call.enqueue(new Callback<ApiResponsible<List<ProfessionsVO>>>() {
                @Override
                public void onResponse(Call<ApiResponsible<List<ProfessionsVO>>> call, Response<ApiResponsible<List<ProfessionsVO>>> response) {
                    hideLoadingDialog();
                    // A null body yields neither a list nor a message.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The list is passed exactly as getResponse() returns it, on success
                            // only.
                            getPresenterView().getProfessions(response.body().getResponse());
                        } else {
                            WinToast.toast(context, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // The exception text goes to the log at verbose level, while the user sees
                    // only the generic network message.
                    Log.v("错误",t.toString());
                    WinToast.toast(context, R.string.neterror);

                }
            });
        }
    }

    public void cancelCall() {
        // Does nothing before the first getProfessions call.
        if (call != null)
            call.cancel();
    }

}
