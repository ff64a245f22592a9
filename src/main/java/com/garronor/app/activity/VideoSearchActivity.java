/*
 * Shows the users passed in the "model" extra as candidates for a video order, then lets the
 * caller pick one within a time limit. initData starts a spinning search icon and asks the
 * messaging service for the users' profiles. Whatever that request returns, the handler then
 * reveals one user per second. After the last user, it hides the loading panel and starts a
 * five-minute CountDownTimer that closes the screen when it ends. Tapping a row's chat button
 * stores uid, checks permissions, then runs two chained server calls and launches AVChatActivity.
 * Back and the top-left button cancel the order on the server after confirmation.
 */
package com.garronor.app.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.OrderResultVO.ResultBean.UserListBean;
import com.garronor.app.bean.UserSelectVO;
import com.garronor.app.bean.VideoStartVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.avchat.activity.AVChatActivity;
import com.garronor.app.view.dialog.JudgeDialog;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.AnimationUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoSearchActivity extends BaseActivity {

    private static final String TAG = "VideoSearchActivity";
    private LinearLayout mLlTopLeft;
    private TextView tv_top_title;
    private RelativeLayout rl_load;
    private TextView tv_notice;
    private TextView tv_timer;
    private ImageView iv_image_search;
    private Animation circle_anim;
    private ListView lv;
    /**
     * Backing list of searchAdapter, the same instance passed in initData. It starts empty and
     * only the handler adds to it, so the list shows just the users revealed so far.
     */
    private List<UserListBean> mList = new ArrayList<>();
    private SearchAdapter searchAdapter;
    /**
     * Index of the next entry of model to reveal. It is read and advanced only on the main thread,
     * by the handler.
     */
    private int nextIndex = 0;
    /**
     * Reveals the fetched users one at a time, one per second, copying model[nextIndex] into
     * mList. Each message schedules the next, so a single chain runs until model is used up. With
     * 3 users, messages at 1s, 2s and 3s add them and the 4th message ends the search.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same as nextIndex < model.size(). nextIndex only grows, so each user is added
            // exactly once.
            if (model.size() - nextIndex > 0) {
                mList.add(model.get(nextIndex));
                tv_notice.setText("已通知\n" + mList.size() + "位用户");
                searchAdapter.notifyDataSetChanged();
                nextIndex++;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                if (circle_anim != null) {
                    iv_image_search.clearAnimation();
                }
                tv_top_title.setVisibility(View.VISIBLE);
                tv_top_title.setText("抢单人数:" + mList.size());
                rl_load.setAnimation(AnimationUtil.moveToViewBottom());
                rl_load.setVisibility(View.GONE);
                tv_timer.setVisibility(View.VISIBLE);
                // The countdown starts only once every user has been revealed. With 4 users that
                // is about 5 s after the profile fetch returns.
                timer.start();
            }
        }
    };
    private BaseLoader baseLoader;
    /**
     * Comes from the intent and is 0 when the extra is missing. initCamera refuses to start a call
     * when it is 0.
     */
    private int oid;
    /**
     * Must be non-null and non-empty, or initData shows a toast and finishes at once.
     */
    private List<UserListBean> model;
    /**
     * Set by the row whose chat button was tapped last. initCamera reads it later, possibly only
     * after the permission dialog returns, so a second tap before then replaces the first.
     */
    private String uid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_search;
    }

    /**
     * Runs for 300000 ms and ticks every 1000 ms. onTick receives the time left, for example
     * 299000 ms, which toTimeStr renders as "4:59".
     */
    private CountDownTimer timer = new CountDownTimer(5 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The 5 in the text is fixed and is not tied to the timer length.
            tv_timer.setText("抢单倒计时" + toTimeStr(millisUntilFinished) + ",截止后还有" + 5 + "分钟选人时间,请选择");
        }

        @Override
        public void onFinish() {
            // When time runs out the screen closes without calling cancelVideoOrder, unlike the
            // back and top-left paths.
            finish();
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {

        baseLoader = new BaseLoader();
        oid = getIntent().getIntExtra("oid", 0);
        model = (List<UserListBean>) getIntent().getSerializableExtra("model");
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        rl_load = (RelativeLayout) findViewById(R.id.rl_load);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        iv_image_search = (ImageView) findViewById(R.id.iv_image_search);
        lv = (ListView) findViewById(R.id.lv);
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        mLlTopLeft.setVisibility(View.VISIBLE);

        // The adapter wraps mList itself, so the handler's add plus notifyDataSetChanged is enough
        // to show a new row.
        searchAdapter = new SearchAdapter(this, R.layout.item_video_search, mList);
        lv.setAdapter(searchAdapter);

        circle_anim = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        // Requires a non-empty model. Otherwise the else branch leaves before any message is
        // queued or the timer starts.
        if (circle_anim != null && model != null && model.size() > 0) {
            iv_image_search.startAnimation(circle_anim);

            //获取用户userid，添加到userList里
            List<String> userList = new ArrayList<>();
            for (int j = 0; j < model.size(); j++) {
                // Each numeric id becomes a String, because fetchUserInfo takes account ids as
                // strings.
                userList.add(model.get(j).getId() + "");
            }
            // The profiles are only logged. Success, failure and exception all queue the first
            // reveal 1 s later, so the list appears even when the fetch fails.
            NIMClient.getService(UserService.class).fetchUserInfo(userList).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> param) {
                    // The list can come back empty, e.g. for ids the messaging service doesn't know.
                    if (param != null && param.size() > 0) {
                        Log.i(TAG, "nimUserInfos==>" + param.get(0).getAvatar());
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                }

                @Override
                public void onFailed(int code) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }

                @Override
                public void onException(Throwable exception) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            });
        } else {
            WinToast.toast(getApplicationContext(), "当前没有服务者!");
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the spin in case the screen closes before the reveal chain ends.
        if (circle_anim != null) {
            iv_image_search.clearAnimation();
        }
        if (timer != null) {
            // Cancelling keeps onTick and onFinish from running after the activity is gone.
            timer.cancel();
        }
        // Drops the pending reveal messages, which would otherwise start the timer later.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:

                // Only a successful server reply closes the screen. A reply that is not a success
                // shows the server's message. An empty body or a network failure just hides the
                // loader and keeps the user here.
                new JudgeDialog(this).setContent("您确定取消视频订单!").setPositiveListener(new JudgeDialog.OnPositiveListener() {
                    @Override
                    public void onClick(JudgeDialog dialog) {
                        dialog.dismiss();
                        showLoadingDialog(getString(R.string.data_loading));
                        // Uses the oid read in initViews. If that was 0, the request is still sent
                        // with 0.
                        Call<CommonVO> call = baseLoader.cancelVideoOrder(oid);
                        call.enqueue(new Callback<CommonVO>() {
                            @Override
                            public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                                if (response.body() != null) {
                                    CommonVO commonVO = response.body();
                                    if (commonVO.isSuccess()) {
                                        hideLoadingDialog();
                                        finish();
                                    } else {
                                        hideLoadingDialog();
                                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                                    }
                                } else {
                                    hideLoadingDialog();
                                }
                            }

                            @Override
                            public void onFailure(Call<CommonVO> call, Throwable t) {
                                hideLoadingDialog();
                            }
                        });
                    }
                }).setNegativeListener(new JudgeDialog.OnNegativeListener() {
                    @Override
                    public void onClick(JudgeDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();

                break;
        }
    }

    //转换为具体时间显示
    private String toTimeStr(long msTotal) {
        //毫秒->秒
        long sec = msTotal / 1000;

        // Whole minutes, with the leftover seconds kept below 60. For example, 125000 ms gives sec
        // 125, then min 2 and sec 5, and the result is "2:05".
        long min = sec / 60;
        sec = sec % 60;
        return min + ":" + to2Str(sec);
    }

    private String to2Str(long i) {
        // Pads values 0 to 9 with a leading zero, so 7 becomes "07" and 42 stays "42". Minutes are
        // not padded, only seconds.
        return i > 9 ? "" + i : "0" + i;
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private int GET_PERMISSION_REQUEST_CAMERA = 1001;

    private void getPermissionsCamera() {
        // Before API 23, permissions are granted at install, so the call can go straight to
        // initCamera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限
            int writeFile = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //录音
            int writeAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            //相机
            int writeCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // If any one of the three permissions is missing, all three are requested together.
            // The flow then goes on in onRequestPermissionsResult instead of here.
            if (writeFile != PackageManager.PERMISSION_GRANTED || writeAudio != PackageManager.PERMISSION_GRANTED || writeCamera != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST_CAMERA);
            } else {
                initCamera();
            }
        } else {
            initCamera();
        }
    }

    private void initCamera() {
        // oid 0 means no order. Nothing is sent and only a toast is shown.
        if (oid != 0) {
            DialogMaker.showProgressDialog(VideoSearchActivity.this, null);
            // First step: it tells the server which user was chosen for this order. beginVideo
            // runs only if this step reports success. Each exit from either call dismisses the
            // progress dialog.
            Call<UserSelectVO> call = baseLoader.getUserChooseServer(oid, uid);
            call.enqueue(new Callback<UserSelectVO>() {
                @Override
                public void onResponse(Call<UserSelectVO> call, Response<UserSelectVO> response) {
                    if (response.body() != null) {
                        UserSelectVO userSelectVO = response.body();
                        if (userSelectVO.isSuccess()) {
                            Call<VideoStartVO> call2 = baseLoader.beginVideo(oid);
                            call2.enqueue(new Callback<VideoStartVO>() {
                                @Override
                                public void onResponse(Call<VideoStartVO> call, Response<VideoStartVO> response) {
                                    if (response.body() != null) {
                                        VideoStartVO videoStartVO = response.body();
                                        if (videoStartVO.isSuccess()) {
                                            DialogMaker.dismissProgressDialog();
                                            // The threshold is three times the stored VIDEOMONEY
                                            // integer, which defaults to 200 when unset. With the
                                            // default, the threshold is 600 and an amount of 599
                                            // is refused.
                                            double initPrice = AppContext.getInstance().getSharedPreferences().getInt("VIDEOMONEY", 200) * 3;
                                            double amount = videoStartVO.getResult().getAmount();
                                            Log.i(TAG, "视频聊天起始金额==>" + (initPrice));
                                            Log.i(TAG, "传递给用户当前的可用金额==>" + amount);

                                            // An insufficient balance keeps this screen open after
                                            // the toast, so the user can pick again before the
                                            // timer ends.
                                            if (amount < initPrice) {
                                                WinToast.toast(VideoSearchActivity.this, "您当前的余额不足,请前去充值!");
                                            } else {
                                                // Passes the chosen uid, the video call type, the
                                                // order id and the balance the server returned. This
                                                // screen then finishes, so back does not return to
                                                // the search.
                                                AVChatActivity.launch(VideoSearchActivity.this, uid, AVChatType.VIDEO.getValue(), 1, oid, amount);
                                                VideoSearchActivity.this.finish();

                                            }
                                        } else {
                                            DialogMaker.dismissProgressDialog();
                                            WinToast.toast(VideoSearchActivity.this, videoStartVO.getMsg());
                                        }
                                    } else {
                                        DialogMaker.dismissProgressDialog();
                                    }
                                }

                                @Override
                                public void onFailure(Call<VideoStartVO> call, Throwable t) {
                                    DialogMaker.dismissProgressDialog();
                                    WinToast.toast(VideoSearchActivity.this, R.string.neterror);
                                }
                            });
                        } else {
                            DialogMaker.dismissProgressDialog();
                            WinToast.toast(getApplicationContext(), userSelectVO.getMsg());
                        }
                    } else {
                        DialogMaker.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<UserSelectVO> call, Throwable t) {
                    DialogMaker.dismissProgressDialog();
                }
            });
        } else {
            WinToast.toast(getApplicationContext(), "暂无订单!");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores results for other request codes.
        if (requestCode == GET_PERMISSION_REQUEST_CAMERA) {
            int size = 0;
            // Denials are counted in the order the permissions were requested: storage, audio,
            // camera. If the request is cancelled the array is empty and nothing happens.
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                if (!writeGranted) {
                    size++;
                }
                //录音权限
                int recordPermissionResult = grantResults[1];
                boolean recordPermissionGranted = recordPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!recordPermissionGranted) {
                    size++;
                }
                //相机权限
                int cameraPermissionResult = grantResults[2];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!cameraPermissionGranted) {
                    size++;
                }
                Log.i("zzezze", "sizecamera==>" + size);
                // The call goes ahead only when all three were granted. Otherwise the user is
                // pointed to the system settings.
                if (size == 0) {
                    initCamera();
                } else {
                    WinToast.toast(getApplicationContext(), "请到设置-权限管理中开启");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Same confirm-and-cancel flow as the top-left button. Because the default back handling
        // is not called, back closes the screen only after the server accepts the cancellation.
        new JudgeDialog(this).setContent("您确定取消视频订单!").setPositiveListener(new JudgeDialog.OnPositiveListener() {
            @Override
            public void onClick(JudgeDialog dialog) {
                dialog.dismiss();
                showLoadingDialog(getString(R.string.data_loading));
                Call<CommonVO> call = baseLoader.cancelVideoOrder(oid);
                call.enqueue(new Callback<CommonVO>() {
                    @Override
                    public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                        if (response.body() != null) {
                            CommonVO commonVO = response.body();
                            if (commonVO.isSuccess()) {
                                hideLoadingDialog();
                                finish();
                            } else {
                                hideLoadingDialog();
                                WinToast.toast(getApplicationContext(), commonVO.getMsg());
                            }
                        } else {
                            hideLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonVO> call, Throwable t) {
                        hideLoadingDialog();
                    }
                });
            }
        }).setNegativeListener(new JudgeDialog.OnNegativeListener() {
            @Override
            public void onClick(JudgeDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Binds one revealed user per row. Its click handlers either open that user's VideoActivity or
     * start the call flow with that user.
     */
    private class SearchAdapter extends CommonAdapter<UserListBean> {
        public SearchAdapter(Context context, int layoutId, List<UserListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, UserListBean item, int position) {
            Glide.with(VideoSearchActivity.this)
                    .load(item.getFace())
                    .into((ImageView) viewHolder.getView(R.id.iv_head));
            viewHolder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the user's id under the "id" extra.
                    startActivity(new Intent(VideoSearchActivity.this, VideoActivity.class).putExtra("id", item.getId()));
                }
            });
            viewHolder.setText(R.id.tv_nickname, item.getNickName());
            TextView tv_age = viewHolder.getView(R.id.tv_age);
            tv_age.setText("" + item.getAge());
            // Sex value 1 selects one text and icon. Any other value, including 0 or unknown
            // codes, selects the other pair.
            if (item.getSex() == 1) {
                viewHolder.setText(R.id.tv_chat_sex, "和他通话");
                Drawable drawable = getResources().getDrawable(R.drawable.boy_icon_d);
                // setCompoundDrawables draws using the drawable's current bounds. Without
                // setBounds the icon would have empty bounds and not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_age.setCompoundDrawables(drawable, null, null, null);
            } else {
                viewHolder.setText(R.id.tv_chat_sex, "和她通话");
                Drawable drawable = getResources().getDrawable(R.drawable.gril_icon_d);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_age.setCompoundDrawables(drawable, null, null, null);
            }
            // Height and weight are shown as they come, with fixed "cm" and "kg" suffixes.
            viewHolder.setText(R.id.tv_health, item.getHeight() + "cm   " + item.getWeight() + "kg");
            viewHolder.setOnClickListener(R.id.ll_chat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the id in the shared field, because the permission callback cannot
                    // carry it to initCamera.
                    uid = item.getId() + "";
                    getPermissionsCamera();
                }
            });
        }
    }
}
