/*
 * Fetches system configuration entries by key and passes the returned list to a SystemConfigView.
 * The public string fields are the keys callers hand to getConfig, each selecting one
 * configuration item. A request checks connectivity, shows a loading dialog and enqueues an
 * asynchronous Retrofit call. On success the list goes to the view; a server-side error message is
 * toasted instead.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.view.SystemConfigView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemConfigPresenter extends Presenter<SystemConfigView> {
    private Context context;
    /**
     * Only the last call from getConfig is kept, so after two keys are requested back to back the
     * first request cannot be cancelled through cancelCall.
     */
    private Call call;
    /**
     * 保证金介绍接口所需参数
     */
    public String BOND_KEY = "MarginIntroduction";
    /**
     * 关于我们
     */
    public String ABOUT = "About";
    /**
     * 关版本更新信息
     */
    public String VERSION = "VersionUpdate";
    /**
     * 购买会员 初始价格
     */
    public String MEMBERAMOUNT = "buymember";
    /**
     * 会员权益
     */
    public String MEMBERSHIPRIGHTS = "MembershipRights";
    /**
     * 用户注册协议
     */
    public String USERREG = "UserReg";
    /**
     * 购买说明
     */
    public String PurchaseGlbNotes = "PurchaseGlbNotes";
    /**
     * 实名认证简介
     */
    public String REALNAMEAUTHENTICATION = "RealNameAuthentication";

    /**
     * 私聊时长
     */
    public String LINEDATETIMENUMBER = "LineDateTimeNumber";

    /**
     * 会员有效期
     */
    public String MEMBEREFFECTIVEDAYS = "MemberEffectiveDays";

    /**
     * 视频豆价格
     */
    public String VIDEOPAYMONEY = "VideoPayGlCurrency";
    /**
     * The key fields are plain instance fields rather than static constants, so each presenter
     * carries its own copy and a caller could reassign them.
     */
    public SystemConfigPresenter(SystemConfigView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * key goes to the loader unchanged, and each request, whatever its key, produces its own
     * getConfig callback on the view.
     */
    public void getConfig(String key){
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.data_loading));
            call = getBaseLoader().getConfig(key);
            call.enqueue(new Callback<ApiResponsible<List<SystemConfigVO>>>() {
                @Override
                public void onResponse(Call<ApiResponsible<List<SystemConfigVO>>> call, Response<ApiResponsible<List<SystemConfigVO>>> response) {
                    hideLoadingDialog();
                    // A null body, as with a non-2xx status, hides the dialog and reports nothing
                    // to the user or the view.
                    if (response.body()!=null) {
                        if (response.body().isSuccess()){
                            getPresenterView().getConfig(response.body().getResponse());
                        }else{
                            WinToast.toast(context,response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponsible<List<SystemConfigVO>>> call, Throwable t) {
                    hideLoadingDialog();
                    // Network errors and cancellations both arrive here and show the exception's
                    // toString after the prefix.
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
