/*
 * Receives WeChat login callbacks: onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI, which reports back through onReq or onResp on this activity. onResp turns a successful
 * login response into Event(18) carrying the authorization code, or any error code into Event(19).
 * It posts that event through EventBusUtils and then closes the activity. MyHandler reads openid
 * and token fields from a JSON result delivered in a Message.
 */
package com.evvario.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvario.common.network.entity.Event;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.MYConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录回调
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public MyHandler handler;
    public static String TAG = "MicroMsg.WXEntryActivity";
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must exist before handleIntent is called here and in onNewIntent; it is created
        // for the app id in MYConstants.
        api = WXAPIFactory.createWXAPI(this, MYConstants.WX_APP_ID, false);
        handler = new MyHandler(this);
        try {
            Intent intent = getIntent();
            // An exception while handling the launch intent is only printed, and the activity then
            // stays open, since only onResp calls finish.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the launch
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are ignored; type 3 is matched but its case only breaks.
        switch (baseReq.getType()) {
            case 3: {
                break;
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Event event;

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 1: SendAuth (login) response
                if (baseResp.getType() == 1) {
                    // The cast depends on the type check above; code is the value forwarded to
                    // subscribers in Event(18).
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    event = new Event(18, code);
                    EventBusUtils.sendEvent(event);
                }
                break;
            // Cancel and every other error code both post Event(19), so subscribers cannot tell
            // them apart.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                event = new Event(19);
                EventBusUtils.sendEvent(event);
                break;
            default:
                event = new Event(19);
                EventBusUtils.sendEvent(event);
                break;
        }
        // Runs for every response, including a successful one of another type that posts no event.
        finish();
    }

    public static class MyHandler extends Handler {

        /**
         * Weak reference so a queued message does not keep the finished activity alive.
         */
        public final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; the "result" string must be JSON with all four keys,
            // otherwise getString throws and the error is only logged.
            if (msg.what == 1) {
                Bundle data = msg.getData();
                try {
                    JSONObject jsonObject = new JSONObject(data.getString("result"));
                    String openid = jsonObject.getString("openid");
                    String access_token = jsonObject.getString("access_token");
                    String refresh_token = jsonObject.getString("refresh_token");
                    String scope = jsonObject.getString("scope");
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
