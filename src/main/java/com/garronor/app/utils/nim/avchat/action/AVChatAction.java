/*
 * Adds an audio or video call entry to the chat input panel. Before the call screen opens, it
 * checks the network and runtime permissions, shows a price confirmation, and then runs a chain of
 * three asynchronous server calls. Each Retrofit callback starts the next request only on success:
 * fetch the peer's user info, create an order for that peer, then begin the video for the order
 * id. A progress dialog appears after confirmation and is dismissed on every terminal branch of
 * the chain. The call screen opens only when the balance returned by the last call covers three
 * minutes at the configured per-minute rate.
 */
package com.garronor.app.utils.nim.avchat.action;

import android.support.annotation.NonNull;
import android.util.Log;

import com.garronor.app.R;
import com.garronor.app.bean.AddVideoOrderVO;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.VideoStartVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.avchat.activity.AVChatActivity;
import com.garronor.app.view.dialog.JudgeDialog;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.lanrotro.baselibrary.dialog.WinToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 音视频通话
 */
public class AVChatAction extends BaseAction {
    private static final String TAG = "AVChatAction";
    /**
     * Set once in the constructor and reused on every click; it becomes the type value handed to
     * the call screen.
     */
    private AVChatType avChatType;
    public AVChatAction(AVChatType avChatType) {
        // Only AUDIO picks the audio icon and label; every other value, null included, falls to
        // the video resources.
        super(avChatType == AVChatType.AUDIO ? R.drawable.message_plus_audio_chat_selector : R.drawable.message_plus_video_chat_selector,
                avChatType == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.avChatType = avChatType;
    }

    @Override
    public void onClick() {
        // The network check comes first, so an offline tap shows a toast and returns before any
        // permission prompt, dialog or request.
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_is_not_available);
            return;
        }
        startAudioVideoCall(avChatType);
    }


    // 启动视频聊天
    public void startAudioVideoCall(final AVChatType avChatType) {
        // All three permissions must already be held to skip the prompt. If any is missing, the
        // library requests them and the confirmation dialog follows only through
        // permissionGranted.
        boolean has = PermissionsUtil.hasPermission(getActivity(),"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.RECORD_AUDIO","android.permission.CAMERA");
        if(has){
            initAVChat(avChatType);
        }else{
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener(){
                @Override
                public void permissionGranted(@NonNull String[] permission){
                    // 请求权限后，如果同意了就会回到这里
                    initAVChat(avChatType);
                }

                // On denial the flow stops here with a toast, so no dialog or server call happens.
                @Override
                public void permissionDenied(@NonNull String[] permission){
                    // 请求权限后，如果拒绝了就会回到这里
                    WinToast.toast(getActivity(),"视频权限被拒绝!");
                }
            },"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.RECORD_AUDIO","android.permission.CAMERA");
        }
    }


    /**
     * The dialog text reads the per-minute rate from the "VIDEOMONEY" preference, defaulting to
     * 200. The same key is read again when the balance is checked, so both the dialog and the
     * threshold follow the stored value.
     */
    private void initAVChat(final AVChatType avChatType) {
        new JudgeDialog(getActivity())
                .setContent("是否开始视频下单聊天\n"+AppContext.getInstance().getSharedPreferences().getInt("VIDEOMONEY",200)+"旮旯币每分钟，3分钟起聊")
                .setPositiveListener(new JudgeDialog.OnPositiveListener() {
                    @Override
                    public void onClick(JudgeDialog dialog) {
                        // The confirmation dialog is closed before the spinner appears, so the two
                        // are never on screen together.
                        dialog.dismiss();
                        // 1、获取对方信息
                        DialogMaker.showProgressDialog(getActivity(),null);
                        // One loader instance is captured by all three nested callbacks and issues
                        // every request in the chain.
                        final BaseLoader apiStores = new BaseLoader();
                        // The account must parse as a decimal int; Integer.parseInt throws
                        // NumberFormatException before any request is sent if it does not.
                        Call<ApiResponsible<UserInfoVO>> observable = apiStores.getUserInfo(Integer.parseInt(getAccount()));
                        observable.enqueue(new Callback<ApiResponsible<UserInfoVO>>() {
                            @Override
                            public void onResponse(Call<ApiResponsible<UserInfoVO>> call, Response<ApiResponsible<UserInfoVO>> response) {
                                // Retrofit returns a null body for non-2xx responses; that branch
                                // only dismisses the spinner, with no message.
                                if(response.body() != null){
                                    if(response.body().isSuccess()){
                                        final UserInfoVO userInfoVO = response.body().getResponse();
                                        // Only user type "1" continues to ordering; any other type
                                        // gets a toast. The order is created with the id from the
                                        // fetched info, not with the account string.
                                        if(userInfoVO.getUserType().equals("1")){
                                            // 2、添加订单
                                            Call<AddVideoOrderVO> observable = apiStores.addVideoOrder(userInfoVO.getId());
                                            observable.enqueue(new Callback<AddVideoOrderVO>() {
                                                @Override
                                                public void onResponse(Call<AddVideoOrderVO> call, Response<AddVideoOrderVO> response) {
                                                    if(response.body() != null){
                                                        final AddVideoOrderVO addVideoOrderVO = response.body();
                                                        if(addVideoOrderVO.isSuccess()){
                                                            // The order id ties the begin-video request to this
                                                            // order and is passed on to the call screen.
                                                            final int oid = addVideoOrderVO.getResult().getOid();
                                                            // 3、开始视频
                                                            Call<VideoStartVO> observable = apiStores.beginVideo(oid);
                                                            observable.enqueue(new Callback<VideoStartVO>() {
                                                                @Override
                                                                public void onResponse(Call<VideoStartVO> call, Response<VideoStartVO> response) {
                                                                    if(response.body() != null){
                                                                        VideoStartVO videoStartVO = response.body();
                                                                        if(videoStartVO.isSuccess()){
                                                                            DialogMaker.dismissProgressDialog();
                                                                            // Example: with the default rate of 200 the
                                                                            // threshold is 600, so an amount of 599.5 shows the
                                                                            // low-balance toast and 600 launches the call. The
                                                                            // product is computed as an int before widening to
                                                                            // double.
                                                                            double initPrice = AppContext.getInstance().getSharedPreferences().getInt("VIDEOMONEY",200)*3;
                                                                            double amount = videoStartVO.getResult().getAmount();
                                                                            Log.i(TAG,"视频聊天起始金额==>"+initPrice);
                                                                            Log.i(TAG,"传递给用户当前的可用金额==>"+amount);
                                                                            // The spinner is already dismissed at this point, so
                                                                            // both outcomes leave no progress dialog behind.
                                                                            if(amount < initPrice){
                                                                                WinToast.toast(getActivity(),"您当前的余额不足,请前去充值!");
                                                                            }else{
                                                                                // Passes the peer account, the call type value, the
                                                                                // order id and the returned amount to the call
                                                                                // screen; the comparison above is the only gate
                                                                                // before launch.
                                                                                AVChatActivity.launch(getActivity(), getAccount(), avChatType.getValue(), 1,oid,amount);
                                                                            }
                                                                        }else{
                                                                            DialogMaker.dismissProgressDialog();
                                                                            WinToast.toast(getActivity(),videoStartVO.getMsg());
                                                                        }
                                                                    }else{
                                                                        DialogMaker.dismissProgressDialog();
                                                                    }

                                                                }

                                                                // A transport failure on the last step is the only
                                                                // failure that shows the network error toast; the
                                                                // earlier onFailure handlers only dismiss the
                                                                // spinner.
                                                                @Override
                                                                public void onFailure(Call<VideoStartVO> call, Throwable t) {
                                                                    DialogMaker.dismissProgressDialog();
                                                                    WinToast.toast(getActivity(),R.string.neterror);
                                                                }
                                                            });
                                                        }else{
                                                            DialogMaker.dismissProgressDialog();
                                                            WinToast.toast(getActivity(),addVideoOrderVO.getMsg());
                                                        }
                                                    }else{
                                                        DialogMaker.dismissProgressDialog();
                                                    }


                                                }

                                                // Order creation failing at the transport level ends
                                                // the chain silently, apart from removing the
                                                // spinner.
                                                @Override
                                                public void onFailure(Call<AddVideoOrderVO> call, Throwable t) {
                                                    DialogMaker.dismissProgressDialog();
                                                }
                                            });
                                        }else{
                                            DialogMaker.dismissProgressDialog();
                                            WinToast.toast(getActivity(),"对方不是服务者,不能聊天!");
                                        }
                                    }else{
                                        DialogMaker.dismissProgressDialog();
                                        WinToast.toast(getActivity(),response.body().getMsg());
                                    }
                                }else{
                                    DialogMaker.dismissProgressDialog();
                                }

                            }

                            // A failed user-info request stops before any order is created.
                            @Override
                            public void onFailure(Call<ApiResponsible<UserInfoVO>> call, Throwable t) {
                                DialogMaker.dismissProgressDialog();
                            }
                        });

                    }
                })
                .setNegativeListener(new JudgeDialog.OnNegativeListener() {
                    @Override
                    public void onClick(JudgeDialog dialog) {
                        // Cancelling only closes the dialog; no spinner was shown and no request
                        // was made.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
