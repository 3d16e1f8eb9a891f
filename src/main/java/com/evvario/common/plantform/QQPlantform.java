/*
 * Wraps the Tencent QQ SDK behind IPlantform so callers can log in and share to QQ or Qzone. The
 * first constructor call creates one static Tencent client, and every later instance reuses it, so
 * the app id and session are shared. share() first checks that QQ is installed, then routes on the
 * type from setType: 1 goes to shareToQQ, 11 goes to shareToQzone, and any other value does
 * nothing. login() toggles between starting a login and logging out. Its result arrives only when
 * the host activity forwards onActivityResult, which hands it to loginListener.
 */
package com.evvario.common.plantform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvario.common.plantform.entity.FileUtil;
import com.evvario.common.plantform.entity.ShareInfoEntity;
import com.evvario.ui.R;
import com.evvario.utils.MYConstants;
import com.evvario.utils.Utils;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class QQPlantform implements IPlantform {
    public Activity activity;
    public int type;
    /**
     * Static, so it outlives the activity given to the first constructor, and the static
     * initOpenidAndToken can store the session in it.
     */
    public static Tencent mTencent;
    /**
     * Receives login results in onActivityResult; after release() sets it to null, the SDK gets no
     * listener.
     */
    public IUiListener loginListener;
    /**
     * Login callback that shows a failure toast for a null or empty JSON response and otherwise
     * stores the token and openid through initOpenidAndToken.
     */
    public static class BaseUiListener extends DefaultUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Utils.showToast("登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // An empty object such as {} counts as a failure even though the SDK reported
            // completion.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Utils.showToast("登录失败");
                return;
            }
            Utils.showToast("授权成功");
            doComplete((JSONObject)response);
        }
        public void doComplete(JSONObject values) {
            initOpenidAndToken(values);
        }
        @Override
        public void onError(UiError e) {
            Utils.showToast("登录失败");
        }
        /**
         * Cancelling is silent: no toast and no state change.
         */
        @Override
        public void onCancel() {
        }
    }

    public QQPlantform(Activity activity, IUiListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        // Only the first constructor call creates the client, so the activity passed then stays
        // bound to it for every later instance.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(MYConstants.QQ_APP_ID, activity, "com.tencent.sample.fileprovider");
        }
    }

    /**
     * All four keys must be present and non-empty before anything is stored. A missing key makes
     * getString throw, and the empty catch swallows it, which leaves the previous session
     * untouched.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            String expiresTime = jsonObject.getString("expires_time");
            // expires_time is required here, but only the token, the expiry and the openid are
            // stored.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)&& !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(expiresTime)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {

        }
    }

    /**
     * Builds the QQ share Bundle. shareType 100002 sends an image-only request that needs a local
     * file; any other value sends a link card with title, summary and target URL.
     */
    private void shareToQQ(ShareInfoEntity info, int shareType) {
        Bundle params = new Bundle();
        String imageUrl = info.getImageUrl();
        String imageLocalUrl = info.getImageLocalUrl();
        if (shareType == 100002) {
            params.putInt("req_type", 5);
            // An image-only share cannot use the remote URL here, so without a local path the user
            // sees a toast and nothing is sent.
            if (TextUtils.isEmpty(imageLocalUrl)) {
                Toast.makeText(activity.getApplicationContext(), R.string.share_image_put_localurl, Toast.LENGTH_SHORT).show();
                return;
            }
            params.putString("imageLocalUrl", FileUtil.compressFileForPath(imageLocalUrl));
        } else {
            params.putInt("req_type", 1);
            params.putString("title", info.getTitle());
            params.putString("summary", info.getContent());
            params.putString("targetUrl", info.getTargetUrl());
            // A remote image URL wins over a local path, and a local file is compressed before its
            // path is passed.
            if (!TextUtils.isEmpty(imageUrl)) {
                    params.putString("imageUrl", imageUrl);
            } else if (!TextUtils.isEmpty(imageLocalUrl)) {
                    params.putString("imageLocalUrl", FileUtil.compressFileForPath(imageLocalUrl));
            }
        }
        params.putString("appName", info.getAppName());
        mTencent.shareToQQ(activity, params, new DefaultUiListener());
    }
    /**
     * Collects images from getImageList plus at most one of imageUrl or the compressed local file.
     * 100002 publishes those images, 100003 shares a link card with them, 100001 publishes text
     * only, and any other value returns without sending.
     */
    private void shareToQzone(ShareInfoEntity info, int shareType) {
        Bundle params = new Bundle();
        ArrayList<String> imageUrls= info.getImageList();
        // A null list is replaced so that the add below cannot throw.
        if (imageUrls == null) {
            imageUrls = new ArrayList<String>();
        }
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            imageUrls.add(info.getImageUrl());
        } else if (!TextUtils.isEmpty(info.getImageLocalUrl())){
            String localUrl = FileUtil.compressFileForPath(info.getImageLocalUrl());
            imageUrls.add(localUrl);
        }
        if (shareType == 100002) {
            params.putInt("req_type", 3);
        } else if (shareType == 100003) {
            params.putString("title", info.getTitle());
            params.putString("summary", info.getContent());
            params.putString("targetUrl", info.getTargetUrl());
        } else {
            // A text-only publish returns before the collected images are attached, so they are
            // not sent.
            if (shareType == 100001) {
                params.putInt("req_type", 3);
                params.putString("summary", info.getContent());
                mTencent.publishToQzone(activity, params, new DefaultUiListener());
            }
            return;
        }
        params.putStringArrayList("imageUrl", imageUrls);
        if (shareType == 100002) {
            mTencent.publishToQzone(activity, params, new DefaultUiListener());
        } else {
            mTencent.shareToQzone(activity, params, new DefaultUiListener());
        }
    }

    @Override
    public boolean containPlatform() {
        // Any exception from the SDK is reported as QQ not being installed.
        try {
            return mTencent.isQQInstalled(activity);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setAuthListener(SXAuthListener listener) {
    }

    @Override
    public void setShareListener(SXShareListener listener) {
    }

    /**
     * Selects QQ (1) or Qzone (11) for share(); any other value makes share() a no-op.
     */
    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Unlike containPlatform, this method lets SDK exceptions propagate.
     */
    public boolean isQQInstalled() {
        return mTencent.isQQInstalled(activity);
    }

    @Override
    public void login() {
        // When the session is still valid, this logs out instead, so a second call acts as
        // sign-out.
        if (!mTencent.isSessionValid()) {
            HashMap<String, Object> loginParams = new HashMap<String, Object>();
            // Only sensor-landscape triggers the restore-landscape flag; a fixed landscape
            // orientation does not match this check.
            if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
                loginParams.put(Constants.KEY_RESTORE_LANDSCAPE, true);
            }
            loginParams.put(Constants.KEY_SCOPE, "all");
            mTencent.login(activity, loginListener, loginParams);
        } else {
            mTencent.logout(activity);
        }
    }

    @Override
    public void share(ShareInfoEntity info, int shareType) {
        if (!mTencent.isQQInstalled(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_install_qq), Toast.LENGTH_SHORT).show();
            return;
        }
        if (type == 1) {
            shareToQQ(info, shareType);
        } else if (type == 11) {
            shareToQzone(info, shareType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult, because this is where the SDK
        // passes the result to loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void release() {
        // Only the listener is dropped, and the static Tencent client stays for the next instance.
        loginListener = null;
    }

}
