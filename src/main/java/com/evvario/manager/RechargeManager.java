/*
 * Starts in-app recharge purchases through Alipay or WeChat after ordering from the server.
 * recharge refuses while paying is set and dispatches on the payment type. For Alipay, the
 * server's order string is paid with PayTask on a new thread, and the result returns through
 * mHandler, which reports the status. For WeChat, order fields from the server are copied into a
 * PayReq and signed by genPayReq. The request is then sent through the WeChat API. paying is
 * cleared when the order request completes or fails.
 */
package com.evvario.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.entity.AliPayBean;
import com.evvario.entity.PayResult;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.MYConstants;
import com.evvario.utils.Md5Encrypt;
import com.evvario.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import shared.common.support.helper.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RechargeManager {
    /**
     * Set at the start of each payment path and cleared in the order request's onError or
     * onComplete, not when the payment app finishes.
     */
    public boolean paying;//是否正在充值
    /**
     * Message.what that mHandler uses for the Alipay result map.
     */
    public static final int SDK_PAY_FLAG = 0;//支付宝请求码

    public IWXAPI api; // IWXAPI 是第三方app和微信通信的openapi接口
    public static int TYPE_ALIPAY = 116;//支付宝类型
    public static int TYPE_UNIONPAY = 121;//联通支付类型
    public static int TYPE_WXPAY = 131;//微信支付类型
    public PayReq req;
    /**
     * recharge and the payment methods take their own channelId argument, which shadows this
     * field.
     */
    public int channelId = 10003;
    public BaseActivity mActivity; // 上下文

    public RechargeManager(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Has no body here; mHandler1 forwards its messages to it.
     */
    public void refresh(Object... param) {
    }

    /**
     * A type matching none of the three constants does nothing.
     */
    public void recharge(int type, int productId, int channelId) {
        if (paying) {
            Utils.showToast(R.string.paying_wait);
            return;
        }

        if (type == TYPE_ALIPAY) {
            toAlipayPay(productId, channelId);
        } else if (type == TYPE_WXPAY) {
            toWxPay(productId, channelId);
        } else if (type == TYPE_UNIONPAY) {
            toUnionPay(productId);
        }
    }

    private void toAlipayPay(int productId, int channelId) {
        paying = true;
        MyModel.newInstance().payOrder(CommonData.newInstance().getLoginInfo().getUid() + "",
                TYPE_ALIPAY, "AlipayApp", productId, channelId)
                .subscribe(new Observer<BaseRep<AliPayBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<AliPayBean> value) {
                        String msg;
                        // Payment starts only when both the status code is 0 and ret is "0".
                        // Otherwise retMsg, or the status message, is shown as a toast.
                        if (value.getStatus().getStatuscode() == 0) {
                            String ret = value.getData().getRet();
                            String retMsg = value.getData().getRetMsg();
                            if (ret != null && ret.equals("0")) {
                                // payV2 runs on a new thread because it waits for the payment
                                // result; the result map goes back to mHandler as SDK_PAY_FLAG.
                                Runnable payRunnable = () -> {
                                    PayTask alipay = new PayTask(mActivity);
                                    Map<String, String> result = alipay.payV2(retMsg, true);
                                    Message message = new Message();
                                    message.what = SDK_PAY_FLAG;
                                    message.obj = result;
                                    mHandler.sendMessage(message);
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                // Returns early so no toast is shown for an order that led to
                                // payment.
                                return;
                            } else {
                                msg = retMsg;
                            }
                        } else {
                            msg = value.getStatus().getMessage();
                        }
                        Utils.showToast(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        paying = false;
                        // Expects the error to be a ResponseThrowable and shows its message.
                        Utils.showToast(((ResponseThrowable) e).message);
                    }

                    @Override
                    public void onComplete() {
                        paying = false;
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            EventBusUtils.sendEvent(new Event<>(17));
                        } else {
                            // "8000"时不做提示
                            if (TextUtils.equals(resultStatus, "8000")) {
                            } else if (TextUtils.equals(resultStatus, "6001")) { // 用户中途取消支付
                                Utils.showToast("取消支付");
                            } else { // 其他值判断为支付失败
                                Utils.showToast(R.string.pay_failed);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Filled from the WeChat order response in toWxPay, then copied into req by genPayReq.
     */
    public String mAppid = "";
    public String mPartnerId = "";
    public String mNonceStr = "";
    public String mTimeStamp = "";
    public String mPrepayId = "";
    public String mSign = "";

    private void toWxPay(int productId, int channelId) {
        paying = true;
        req = new PayReq();
        api = WXAPIFactory.createWXAPI(mActivity, MYConstants.WX_PAY_APP_ID);
        api.registerApp(MYConstants.WX_PAY_APP_ID);
        // Stops before any order is made and clears paying, so a later recharge is not blocked.
        if (!api.isWXAppInstalled()) {
            paying = false;
            Utils.showToast(mActivity.getResources().getString(R.string.no_install_wx_tip));
            return;
        }

        MyModel.newInstance().payOrder(CommonData.newInstance().getLoginInfo().getUid() + "",
                TYPE_WXPAY, "WexinApp", productId, channelId)
                .subscribe(new Observer<BaseRep<AliPayBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<AliPayBean> value) {
                        if (value.getStatus().getStatuscode() == 0) {
                            AliPayBean data = value.getData();
                            mAppid = MYConstants.WX_PAY_APP_ID;
                            mPartnerId = data.getMchId();
                            mPrepayId = data.getPrepayId();
                            req.packageValue = "Sign=WXPay";
                            mNonceStr = data.getNonceStr();
                            mTimeStamp = data.getTimeStamp();
                            mSign = data.getSign();
                            genPayReq();
                        } else {
                            // A non-zero status is passed to ResponseHelper; paying is still
                            // cleared by onComplete.
                            ResponseHelper.handleFailedResponse(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        paying = false;
                        Utils.showToast(((ResponseThrowable) e).message);
                    }

                    @Override
                    public void onComplete() {
                        paying = false;
                    }
                });
    }

    private void toUnionPay(int productId) {
    }

    private void genPayReq() {
        req.appId = mAppid;
        req.partnerId = mPartnerId;
        req.prepayId = mPrepayId;

        req.packageValue = "Sign=WXPay";

        req.nonceStr = mNonceStr;
        req.timeStamp = mTimeStamp;

        // Parameters are added in ascending name order. genAppSign joins them in list order, so
        // the signature depends on this order.
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", mNonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", mTimeStamp));

        req.sign = genAppSign(signParams);

        Log.e("orion", signParams.toString());

        sendPayReq();
    }

    private void sendPayReq() {
        api.registerApp(MYConstants.WX_PAY_APP_ID);
        api.sendReq(req);
    }

    /**
     * Builds "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=R&timestamp=T&key=<api
     * key>". It then takes the MD5 hex of its bytes and upper-cases it.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(MYConstants.WX_PAY_API_KEY);

        String appSign = Md5Encrypt.md5(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * Forwards each message's what, obj and arg1 to refresh.
     */
    public Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mHandler1 != null)
                refresh(msg.what, msg.obj, msg.arg1);
        }
    };
}
