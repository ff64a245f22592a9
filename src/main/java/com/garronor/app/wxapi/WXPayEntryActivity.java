/*
 * Receives WeChat SDK callbacks: each intent that opens or reopens the activity goes to IWXAPI,
 * which calls onResp. A pay response posts a WxPayVO on the default EventBus, and the activity
 * closes after any response.
 */
package com.garronor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garronor.app.wxapi.bean.WxPayVO;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页: 微信支付结束后由微信打开, 发出 WxPayVO, 支付页面据此向后台查询充值记录确认是否到账
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            // The SDK found nothing to handle, so the activity closes at once.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only the fact that payment ended is posted; the response's error code is not passed
            // on.
            EventBus.getDefault().post(new WxPayVO());
        }
        finish();
    }
}
