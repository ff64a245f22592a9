/*
 * Runs the in-call screen. It shows the peer, counts elapsed seconds, charges per started minute
 * against the balance passed in, and settles the order with the server when the call ends. The
 * ticker Runnable drives the clock every second through the shared Handler and calls hangUp when
 * the next minute would exceed the balance. The hang-up button and the back key also lead to
 * hangUp, whose settling flag lets only one settlement run at a time. finish is called only after
 * a successful settlement.
 */
package com.garronor.app.utils.nim.avchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.UserMainVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.AppContext;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 音视频通话：显示对方、通话时长和费用，挂断时结算订单（VideoSettlementOrder）
 */
public class AVChatActivity extends BaseActivity {

    private String account;
    private int callType;
    private int oid;
    /**
     * Balance passed in at launch. It is never reduced here; costs are only compared against it.
     */
    private double amount;
    /**
     * Cost per minute, read from the "VIDEOMONEY" preference, with 200 used when it is unset.
     */
    private int price;
    private int seconds = 0;
    private boolean settling = false;

    private ImageView iv_head;
    private TextView tv_name, tv_call_type, tv_time, tv_cost, tv_hang_up;
    private BaseLoader baseLoader;
    private Handler handler = new Handler();

    /**
     * 每秒计时；按开始的分钟计费（3分钟起），余额不够下一分钟时自动挂断
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            seconds++;
            showTime();
            // This checks the minute after the current one, (seconds + 60) / 60. With price 200
            // and amount 800, the cost stays at the 600 minimum through minute 3 and reaches 800
            // at minute 4. At 240 seconds, minute 5 would cost 1000, so the call is hung up at
            // 04:00.
            if (getCost((seconds + 60) / 60) > amount) {
                hangUp();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void launch(Context context, String account, int callType, int source, int oid, double amount) {
        Intent intent = new Intent(context, AVChatActivity.class)
                .putExtra("account", account)
                .putExtra("callType", callType)
                .putExtra("source", source)
                .putExtra("oid", oid)
                .putExtra("amount", amount);
        // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avchat;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        callType = getIntent().getIntExtra("callType", AVChatType.VIDEO.getValue());
        oid = getIntent().getIntExtra("oid", 0);
        amount = getIntent().getDoubleExtra("amount", 0);
        price = AppContext.getInstance().getSharedPreferences().getInt("VIDEOMONEY", 200);
        baseLoader = new BaseLoader();
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_call_type = (TextView) findViewById(R.id.tv_call_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_cost = (TextView) findViewById(R.id.tv_cost);
        tv_hang_up = (TextView) findViewById(R.id.tv_hang_up);
    }

    @Override
    protected void initListener() {
        tv_hang_up.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_name.setText(account);
        tv_call_type.setText(AVChatType.typeOfValue(callType) == AVChatType.AUDIO ? "语音通话中" : "视频通话中");
        showTime();
        // account must be a decimal user id, since Integer.parseInt throws otherwise. Until this
        // request answers, or if it fails, the name shows the raw account. The isFinishing check
        // stops updates to a closing screen.
        baseLoader.getUsersInfo(Integer.parseInt(account)).enqueue(new Callback<UserMainVO>() {
            @Override
            public void onResponse(Call<UserMainVO> call, Response<UserMainVO> response) {
                if (response.body() != null && response.body().isSuccess() && !isFinishing()) {
                    tv_name.setText(response.body().getResult().getNickname());
                    Glide.with(AVChatActivity.this).load(response.body().getResult().getFace()).placeholder(R.drawable.bitmap_m).error(R.drawable.bitmap_m).into(iv_head);
                }
            }

            @Override
            public void onFailure(Call<UserMainVO> call, Throwable t) {
            }
        });
        handler.postDelayed(ticker, 1000);
    }

    private int getCost(int minutes) {
        // Three minutes is the minimum charge, so 1 minute at price 200 still costs 600.
        return Math.max(3, minutes) * price;
    }

    private void showTime() {
        tv_time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        // (seconds + 59) / 60 rounds up to minutes started, so 61 seconds bills as 2 minutes,
        // which still falls under the 3-minute minimum.
        tv_cost.setText("已消费" + getCost((seconds + 59) / 60) + "旮旯币,余额" + amount);
    }

    /**
     * 挂断并结算；结算失败时停在本页，可再次挂断重试
     */
    private void hangUp() {
        if (settling) {
            return;
        }
        settling = true;
        // The clock stops before the request and is not restarted if settlement fails, so time and
        // cost stay frozen while the user retries.
        handler.removeCallbacks(ticker);
        showLoadingDialog(getString(R.string.data_loading));
        baseLoader.videoSettlementOrder(oid, callType).enqueue(new Callback<CommonVO>() {
            @Override
            public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                hideLoadingDialog();
                if (response.body() != null && response.body().isSuccess()) {
                    WinToast.toast(getApplicationContext(), "通话已结束");
                    finish();
                } else {
                    settling = false;
                    WinToast.toast(getApplicationContext(), response.body() != null ? response.body().getMsg() : getString(R.string.neterror));
                }
            }

            @Override
            public void onFailure(Call<CommonVO> call, Throwable t) {
                hideLoadingDialog();
                settling = false;
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.tv_hang_up) {
            hangUp();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves the screen directly; it only starts
        // settlement.
        hangUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the Runnable does not run after the screen is gone.
        handler.removeCallbacks(ticker);
    }
}
