/*
 * Wraps the WeChat open SDK behind IPlantform for login and sharing. The constructor registers an
 * IWXAPI bound to the application context, and getInstance keeps one shared instance. share() maps
 * the type from setType to a WeChat scene in mTargetScene. shareToWX then picks a builder by data
 * type: 100001 text, 100002 image, 100003 webpage, 100004 mini program. Each builder reads
 * mTargetScene when it sends, so the scene must be set first; the listeners are only stored and
 * handed out through getters.
 */
package com.evvario.common.plantform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvario.common.plantform.entity.FileUtil;
import com.evvario.common.plantform.entity.ImageUtils;
import com.evvario.common.plantform.entity.ShareInfoEntity;
import com.evvario.ui.R;
import com.evvario.utils.MYConstants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPlantform implements IPlantform {

    /**
     * The application context is kept so that this object holds no activity.
     */
    public Context context;
    public SXAuthListener listener;
    public int type;
    /**
     * getInstance sets this lazily, but the public constructor can still create other instances.
     */
    public static WXPlantform instance;
    /**
     * share() writes this just before building, and each builder copies it into its request.
     */
    public int mTargetScene;

    public final IWXAPI wxApi;
    public SXShareListener shareListener;

    public WXPlantform(Context context){
        this.context = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), MYConstants.WX_APP_ID, true);
    }

    @Override
    public void release() {
        shareListener = null;
        listener = null;
    }

    /**
     * The context from the first call is kept, and the arguments of later calls are ignored.
     */
    public static WXPlantform getInstance(Context appcontext) {
        if (instance == null) {
            instance = new WXPlantform(appcontext);
        }
        return instance;
    }

    @Override
    public void login() {
        // Login requires the installed WeChat to report an API level above a fixed threshold;
        // otherwise only a toast is shown.
        boolean support = wxApi.getWXAppSupportAPI() > 553779201;
        if (!support) {
            Toast.makeText(context, context.getResources().getString(R.string.wx_verson_low_tip), Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "123";
            wxApi.sendReq(req);
        }
    }
    @Override
    public void share(ShareInfoEntity shareInfo, int shareDataType) {
        // Types 2 and 2222 both target the chat session, 22 the timeline and 222 favorites; any
        // other type returns without sharing or feedback.
        switch (type) {
            case 2://微信好友
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 22://微信朋友圈
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 222://收藏到微信
                mTargetScene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            case 2222:
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                break;
            default:
                return;
        }
        shareToWX(shareInfo, shareDataType);
    }


    private void shareToWX(final ShareInfoEntity shareInfo, final int shareDataType) {
        // The install check runs before any building, so nothing is sent when WeChat is missing.
        if (!isInstall()) {
            Toast.makeText(context, context.getResources().getString(R.string.no_install_wx_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-empty remote imageUrl means a builder may download it, so the same dispatch runs
        // on a new thread; otherwise it runs on the caller's thread. An unknown data type does
        // nothing on either path.
        if (TextUtils.isEmpty(shareInfo.getImageUrl())) {
            if (shareDataType == 100001) {
                shareText(shareInfo);
            } else if (shareDataType == 100002) {
                shareImage(shareInfo);
            } else if (shareDataType == 100003) {
                shareUrl(shareInfo);
            } else if (shareDataType == 100004) {
                shareSmallRoutine(shareInfo);
            }
        } else {
            // 网络图片需在子线程中加载
            new Thread() {
                public void run() {
                    super.run();
                    if (shareDataType == 100001) {
                        shareText(shareInfo);
                    } else if (shareDataType == 100002) {
                        shareImage(shareInfo);
                    } else if (shareDataType == 100003) {
                        shareUrl(shareInfo);
                    } else if (shareDataType == 100004) {
                        shareSmallRoutine(shareInfo);
                    }
                }
            }.start();
        }
    }

    /**
     * 分享文本
     */
    private void shareText(final ShareInfoEntity shareInfo) {
        // 初始化一个 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        // The same content is used as both the text body and the description.
        textObj.text = shareInfo.getContent();
        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getContent();
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于标识一个请求
        req.message = msg;
        req.scene = mTargetScene;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * 分享图片
     */
    private void shareImage(final ShareInfoEntity shareInfo) {
        // A local path wins: its compressed file path is sent, and the file is also decoded for
        // the thumbnail. Without a path, a remote URL is downloaded into a Bitmap that serves as
        // both image and thumbnail. With neither, the bitmap stays null and no thumbnail is set.
        Bitmap bmp = null;
        String imagePath = shareInfo.getImageLocalUrl();
        String imageUrl = shareInfo.getImageUrl();
        WXImageObject imgObj;
        if (TextUtils.isEmpty(imagePath)) {
            if (!TextUtils.isEmpty(imageUrl)) {
                bmp = getImageBitmap(imageUrl);
            }
            imgObj = new WXImageObject(bmp);
        } else {
            // 初始化 WXImageObject 和 WXMediaMessage 对象
            imgObj = new WXImageObject();
            imgObj.setImagePath(FileUtil.compressFileForPath(imagePath));
        }
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        // 设置缩略图
        if (!TextUtils.isEmpty(imagePath)) {
            bmp = BitmapFactory.decodeFile(FileUtil.compressFile(imagePath).getPath());
            msg.setThumbImage(bmp);
        } else if (bmp != null){
            msg.setThumbImage(bmp);
        }
        // SendMessageToWX.Req ：向微信终端发送消息
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于标识一个请求
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * Only reached when imageUrl is non-empty, which is exactly when shareToWX runs on a
     * background thread.
     */
    private Bitmap getImageBitmap(final String url) {
        Bitmap bitmap = ImageUtils.getBitmap(context, url);
        return bitmap;
    }

    /**
     * 网页分享
     */
    private void shareUrl(final ShareInfoEntity shareInfo) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getTargetUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        Bitmap bmp = null;
        String imagePath = shareInfo.getImageLocalUrl();
        String imageUrl = shareInfo.getImageUrl();
        // The thumbnail comes from the compressed local file first, then from the downloaded URL
        // image; if the download returns null, the card has no thumbnail.
        if (!TextUtils.isEmpty(imagePath)) {
            bmp = BitmapFactory.decodeFile(FileUtil.compressFile(imagePath).getPath());
            msg.setThumbImage(bmp);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            bmp = getImageBitmap(imageUrl);
            if (bmp != null) {
                msg.setThumbImage(bmp);
            }
        }
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        wxApi.sendReq(req);
    }

    /**
     * 小程序分享
     */
    private void shareSmallRoutine(ShareInfoEntity shareInfo) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareInfo.getTargetUrl();
        //正式版:0
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = shareInfo.getUserName();
        //小程序页面路径
        miniProgramObj.path = shareInfo.getPath();
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        //小程序消息title
        msg.title = shareInfo.getTitle();
        //小程序消息desc
        msg.description = shareInfo.getContent();

        Bitmap bmp = null;
        String imagePath = shareInfo.getImageLocalUrl();
        String imageUrl = shareInfo.getImageUrl();
        // A local image goes through setThumbImage, while a remote one is fetched as bytes by
        // ImageUtils.getUrlBytes with 128 as its size argument and stored directly in thumbData.
        if (!TextUtils.isEmpty(imagePath)) {
            bmp = BitmapFactory.decodeFile(FileUtil.compressFile(imagePath).getPath());
            msg.setThumbImage(bmp);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            msg.thumbData = ImageUtils.getUrlBytes(imageUrl, 128);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = mTargetScene;
        wxApi.sendReq(req);
    }

    /**
     * Appends the current time in milliseconds to the kind, so "img" at time 12345 gives
     * "img12345", and null gives the bare time. Two requests of the same kind in the same
     * millisecond get equal ids.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : new StringBuilder(type).append(String.valueOf(System.currentTimeMillis())).toString();
    }

    @Override
    public boolean containPlatform() {
        // Any exception from the SDK is reported as WeChat not being installed.
        try {
            return isInstall();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setAuthListener(SXAuthListener listener) {
        this.listener = listener;
    }

    /**
     * This class never calls the stored listeners itself; these getters let other code reach them.
     */
    public SXAuthListener getSXAuthListener() {
        return listener;
    }

    @Override
    public void setShareListener(SXShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public SXShareListener getShareListener() {
        return shareListener;
    }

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
    public boolean isInstall() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * This method does nothing, so WeChat results are not handled through activity results here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {

    }
}
