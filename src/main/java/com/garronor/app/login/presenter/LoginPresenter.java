/*
 * Runs third-party sign-in through the Umeng share API and maps the result onto an account on the
 * app's server. threeSign checks that the chosen app is installed, locks both login icons and
 * requests the platform profile. The listener built in the constructor unlocks the icons, copies
 * uid, icon url and name into threeDataBean and calls getDataList. That method looks the account
 * up by the uid; if none is found, getThreeCreateUser creates one. Either path ends in the view's
 * threeResult. The fields threeName, threeDataBean and threeType carry state between these steps,
 * so they are set in that order.
 */
package com.garronor.app.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.login.bean.ThreeDataBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.view.LoginView;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.Utils;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login页面
 */

public class LoginPresenter extends Presenter<LoginView> {

    private Context context;
    /**
     * Built once in the constructor and reused for every authorization. Its callbacks use
     * mIvWeChat and mIvQq, which threeSign sets before it starts a request.
     */
    private UMAuthListener umAuthListener;
    private Call call;
    /**
     * Filled by the listener and read again by getThreeCreateUser and by both server callbacks, so
     * it must still hold the same platform user when they run.
     */
    private ThreeDataBean threeDataBean;
    /**
     * Holds platform.toString() from the last completed authorization. getDataList and
     * getThreeCreateUser branch on whether it is "QQ" or "WEIXIN".
     */
    private String threeName;
    /**
     * Set to 3 for QQ and 2 for WEIXIN, then passed unchanged to the view's threeResult.
     */
    private int threeType;
    private SHARE_MEDIA platform;
    /**
     * Holds the last isInstall result and is read only right after threeSign sets it.
     */
    private Boolean install = true;
    private ImageView mIvWeChat;
    private ImageView mIvQq;

    public LoginPresenter(LoginView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
        umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                // The dialog was shown by threeSign. Re-enabling both icons here, and in onError
                // and onCancel, ends the lock taken when the request started.
                hideLoadingDialog();
                mIvWeChat.setClickable(true);
                mIvQq.setClickable(true);
                WinToast.toast(context, R.string.authorized_success);
                // Stored before parsing so that getDataList can choose the id key from it.
                threeName = platform.toString();
                if (data != null) {
                    // Only QQ and WEIXIN are parsed. Any other platform, or a null data map, stops
                    // here without a server lookup. The two branches do the same work.
                    if (platform.toString().equals("QQ")) {
                        Gson gson = new Gson();
                        // The string map is turned into JSON so that JSONObject.getString can read
                        // it. getString throws JSONException when uid, iconurl or name is missing;
                        // the exception is caught below and no lookup happens.
                        String json = gson.toJson(data);
                        try {
                            threeDataBean = new ThreeDataBean();
                            JSONObject jsonObject = new JSONObject(json);
                            threeDataBean.setUid(jsonObject.getString("uid"));
                            threeDataBean.setIconurl(jsonObject.getString("iconurl"));
                            threeDataBean.setName(jsonObject.getString("name"));
                            // Starts the server lookup, using the platform uid as the open id.
                            getDataList(threeDataBean.getUid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (platform.toString().equals("WEIXIN")) {
                        Gson gson = new Gson();
                        String json = gson.toJson(data);
                        try {
                            threeDataBean = new ThreeDataBean();
                            JSONObject jsonObject = new JSONObject(json);
                            threeDataBean.setUid(jsonObject.getString("uid"));
                            threeDataBean.setIconurl(jsonObject.getString("iconurl"));
                            threeDataBean.setName(jsonObject.getString("name"));
                            getDataList(threeDataBean.getUid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // An authorization error sends nothing to the server. It only unlocks the icons
                // and shows a failure toast.
                hideLoadingDialog();
                mIvWeChat.setClickable(true);
                mIvQq.setClickable(true);
                WinToast.toast(context, R.string.authorized_fail);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideLoadingDialog();
                mIvWeChat.setClickable(true);
                mIvQq.setClickable(true);
                WinToast.toast(context, R.string.authorized_cancel);
            }
        };
    }

    /**
     * 友盟三方登录
     */
    public void threeSign(UMShareAPI mShareAPI, ImageView mIvWeChat, ImageView mIvQq, Boolean isWeChat) {
        // The icons are kept so the shared listener can unlock them when authorization ends.
        this.mIvWeChat = mIvWeChat;
        this.mIvQq = mIvQq;
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            if (isWeChat) {
                // The context is cast to Activity, so this presenter must be constructed with an
                // Activity context.
                install = mShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
                if (install) {
                    showLoadingDialog(context.getString(R.string.jump_we_chat));
                    platform = SHARE_MEDIA.WEIXIN;
                    mShareAPI.getPlatformInfo((Activity) context, platform, umAuthListener);
                    // The icons are disabled after the request is issued, so a second tap cannot
                    // start a parallel authorization.
                    mIvWeChat.setClickable(false);
                    mIvQq.setClickable(false);
                } else {
                    WinToast.toast(context, "您的手机没有该软件，请安装后重试！");
                }
            } else {
                install = mShareAPI.isInstall((Activity) context, SHARE_MEDIA.QQ);
                if (install) {
                    showLoadingDialog(context.getString(R.string.jump_qq));
                    platform = SHARE_MEDIA.QQ;
                    mShareAPI.getPlatformInfo((Activity) context, platform, umAuthListener);
                    mIvWeChat.setClickable(false);
                    mIvQq.setClickable(false);
                } else {
                    WinToast.toast(context, "您的手机没有该软件，请安装后重试！");
                }
            }
        }
    }

    /**
     * 根据三方openId查询用户，判断是否已绑定手机号
     */
    private void getDataList(final String openId) {
        // Called from the listener, with the parsed uid as the open id. The request it starts
        // overwrites the shared call field.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.data_inspect));
            Map<String, Object> map = new HashMap<>();
            // Chooses the query key by platform. For example, threeName "QQ" sends qqId=openId and
            // sets threeType to 3, while "WEIXIN" sends weixinId and sets 2. Any other name sends
            // an empty map.
            if (threeName.equals("QQ")) {
                map.put("qqId", openId);
                threeType = 3;
            } else if (threeName.equals("WEIXIN")) {
                map.put("weixinId", openId);
                threeType = 2;
            }
            call = getBaseLoader().getUserByOpenId(map);
            call.enqueue(new Callback<ApiResponsible<UserInfoVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<UserInfoVO>> call, Response<ApiResponsible<UserInfoVO>> response) {
                    hideLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // A missing user, or an id of 0 or less, means no account exists for
                            // this open id, so a new one is created instead.
                            if (response.body().getResponse() != null&&response.body().getResponse().getId()>0) {
                                // An empty phone means the account still has to bind one. The
                                // third-party icon and name are saved under threeUrl and
                                // threeName, and threeResult gets true.
                                if (TextUtils.isEmpty(response.body().getResponse().getPhone())) {
                                    SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                                    edit.putString("threeUrl", threeDataBean.getIconurl());
                                    edit.putString("threeName", threeDataBean.getName());
                                    edit.apply();
                                    getPresenterView().threeResult(response.body().getResponse().getId(), true, openId, threeType);
                                } else {

                                    // A phone is already bound, so nothing is stored and
                                    // threeResult gets false.
                                    getPresenterView().threeResult(response.body().getResponse().getId(), false, openId, threeType);
                                }
                            }else{
                                getThreeCreateUser();
                            }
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
     * 第一次进来添加的时候
     */
    private void getThreeCreateUser() {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.register_net));
            // Uses the same platform keys and threeType codes as getDataList, plus the nikeName
            // and face keys taken from threeDataBean.
            Map<String, Object> map = new HashMap<>();
            if (threeName.equals("QQ")) {
                threeType = 3;
                map.put("qqId", threeDataBean.getUid().toString());
                map.put("nikeName", threeDataBean.getName().toString());
                map.put("face", threeDataBean.getIconurl().toString());
            } else if (threeName.equals("WEIXIN")) {
                threeType = 2;
                map.put("weixinId", threeDataBean.getUid().toString());
                map.put("nikeName", threeDataBean.getName().toString());
                map.put("face", threeDataBean.getIconurl().toString());
            }
            // Replaces the lookup request in the shared call field, so cancelCall now stops this
            // create request.
            call = getBaseLoader().addUser(map);
            call.enqueue(new Callback<ApiResponsible<UserInfoVO>>() {
                @Override
                public void onResponse(Call<ApiResponsible<UserInfoVO>> call, Response<ApiResponsible<UserInfoVO>> response) {
                    hideLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            // On success the icon and name are stored as in getDataList.
                            // threeResult is always passed true here, with the uid from
                            // threeDataBean as the open id.
                            SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                            edit.putString("threeUrl", threeDataBean.getIconurl());
                            edit.putString("threeName", threeDataBean.getName());
                            edit.apply();
                            getPresenterView().threeResult(response.body().getResponse().getId(), true, threeDataBean.getUid().toString(), threeType);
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
     * Cancels only the latest request. After a lookup that falls through to creation, that is the
     * create request.
     */
    public void cancelCall() {
        if (call != null)
            call.cancel();
    }
}
