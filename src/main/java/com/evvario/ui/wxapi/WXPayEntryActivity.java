/*
 * Receives WeChat payment callbacks. It shows the pay_result layout and hands the intent to the
 * IWXAPI. In onResp it turns a pay response into a toast, posts Event(17) only when the payment
 * reports success, and then closes.
 */
package com.evvario.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvario.common.network.entity.Event;
import com.evvario.ui.R;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.MYConstants;
import com.evvario.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, MYConstants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response
        if (resp.getType() == 5) {
            String message = "支付失败";
            // Only errCode 0 counts as success; cancel or any other code keeps the failure message
            // and posts nothing.
            if (resp.errCode == 0) {
                message = "正在处理，请稍后...";
                EventBusUtils.sendEvent(new Event(17));
            }
            Utils.showToast(this, message);
        }
        // Finishes for every response, including non-payment types that show no toast.
        finish();

    }

}
