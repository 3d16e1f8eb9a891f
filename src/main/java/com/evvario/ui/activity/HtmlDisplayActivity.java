/*
 * Hosts a WebView screen that loads a URL from the launching intent. The URL is first decoded from
 * Base64 when it lacks an http, https or www prefix, and user-info and extra query parameters are
 * then appended. Links with the evvario scheme are intercepted by the WebViewClient to go back,
 * stop using page history, start a live room, launch an in-app payment or report a phone bind
 * result; other non-web links go to external apps. Page file inputs that accept images open a
 * bottom dialog for gallery or camera. The single pending ValueCallback is answered either from
 * onActivityResult or from the dialog's dismiss listener. Every finish returns RESULT_OK with the
 * launching intent, which carries bind results when they were set.
 */
package com.evvario.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.PermissionHelper.PermissionHelper;
import com.evvario.PermissionHelper.PermissionInterface;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.entity.MobileBind;
import com.evvario.entity.ProductInfo;
import com.evvario.entity.UserInfo;
import com.evvario.manager.RechargeManager;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.EnterRoomUtils;
import com.evvario.utils.FileUtil;
import com.evvario.utils.StatusBarUtil;
import com.evvario.utils.Utils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlDisplayActivity extends BaseActivity implements View.OnClickListener {

    public WebView webView;
    /**
     * Final address loaded by the WebView; it is reloaded as-is by event code 17 and by
     * onNewIntent, so it already contains the appended query.
     */
    public String url;
    public String title;
    public int fuid;
    /**
     * Holds only the query key prefix (?idCheckData=, ?activity= or their & forms when the URL
     * already has a query); the user data itself is appended after it.
     */
    public String userInfo;
    public TextView tv_html_title;
    public boolean showTitle;
    public RelativeLayout rl_html;
    public RechargeManager rechargeManager;
    public int type;//1：需要验证   2：直接设置
    public ImageView back;
    /**
     * Starts empty and gains &level= and &current_count= parts only when those extras differ from
     * -1.
     */
    public String urlQuery = "";
    public String otherQuery = "";
    public boolean needClosePage; // 设置标识，点击返回键，直接关闭活动页面，不再执行网页goBack操作
    /**
     * -1 means the extra was absent, and then no level parameter is appended.
     */
    public int level;
    public int current_count;
    public PermissionHelper permissionHelper;

    @Override
    public void receiveEvent(Event event) {
        // Reloads the stored url when an event with code 17 arrives; any other code is ignored.
        if (event.getCode() == 17) {
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_html_display;
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.html_webView);
        tv_html_title = (TextView) findViewById(R.id.tv_html_title);
        back = (ImageView) findViewById(R.id.iv_html_back);
        rl_html = (RelativeLayout) findViewById(R.id.rl_html);
        back.setOnClickListener(this);
        rechargeManager = new RechargeManager(this);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Any value other than 1, including the default 2, selects the activity= query key below.
        type = getIntent().getIntExtra("type", 2);
        fuid = getIntent().getIntExtra("fuid", 0);
        showTitle = getIntent().getBooleanExtra("showTitle", true);

        level = getIntent().getIntExtra("level", -1);
        current_count = getIntent().getIntExtra("current_count", -1);
        // May be null; it is appended raw at the very end, so callers supply their own leading
        // separator.
        this.otherQuery = getIntent().getStringExtra("otherQuery");
        if (title != null) {
            tv_html_title.setText(title);
        }

        if (showTitle) {
            rl_html.setVisibility(View.VISIBLE);
        } else {
            rl_html.setVisibility(View.GONE);
            StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        }
        if (null != url && !url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("www.")) {
            try {
                url = Utils.base64ToUrl(url);
            } catch (Exception e) {
                url = "";
            }
        }
        if (type == 1) {
            userInfo = "?idCheckData=";
            if (url.contains("?")) {
                userInfo = "&idCheckData=";
            }
        } else {
            userInfo = "?activity=";
            if (url.contains("?")) {
                userInfo = "&activity=";
            }
        }
        // urlQuery parts always begin with &, whatever the key prefix was.
        if (level != -1) {
            urlQuery += "&level=" + level;
        }
        if (current_count != -1) {
            urlQuery += "&current_count=" + current_count;
        }
        String params;
        if (url.startsWith("www.")) {
            url = "https://" + url;
        }
        // A nonzero fuid builds user info for that user id; otherwise the helper builds it from
        // this context.
        if (fuid != 0) {
            params = Utils.getWebViewUserInfo(fuid);
        } else {
            params = Utils.getWebViewUserInfo(this);
        }
        url += userInfo + params + urlQuery + (otherQuery == null ? "" : otherQuery);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Routes every navigation through MyWebViewClient so evvario links are intercepted instead
        // of loaded.
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed content mode exists from Lollipop; compatibility mode lets an https page load some
        // http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The chrome client handles image file choosers and fullscreen custom views.
        webView.setWebChromeClient(m_chromeClient);
        webView.loadUrl(url);
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean addInitSmallViewListener() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Handles the title back button and the three buttons of the image source dialog, which
        // register this activity as their listener in showAvatarDialog.
        switch (v.getId()) {
            case R.id.iv_html_back://返回按钮
                finish();
                break;
            case R.id.btn_one:
                requestReadPermissions();
                break;
            case R.id.btn_two:
                // Hides the dialog content but keeps the dialog open, so its dismiss listener does
                // not yet answer the page while the camera permission and capture run.
                if (ll_avatar_dialog != null) {
                    ll_avatar_dialog.setVisibility(View.INVISIBLE);
                }
                requestCameraPermissions();
                break;
            case R.id.btn_cancel:
                // Dismissing triggers the dismiss listener, which sends null to the pending file
                // chooser callback.
                avatarDialog.dismiss();
                break;

        }
    }

    /**
     * Evvario links are matched by substring anywhere in the URL and handled in-app; web links
     * load in the same WebView and other schemes go to the system.
     */
    public class MyWebViewClient extends WebViewClient {

        public Context context;

        public MyWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Closes the screen instead of going back when history is disabled or empty.
            if (url.contains("evvario://goBackPage")) {
                if (webView == null || needClosePage || !webView.canGoBack()) {
                    finish();
                } else {
                    webView.goBack();
                }
            } else if (url.contains("evvario://clearhistory")) {
                // 以后网页不在需要goBack，点击这里就关闭活动
                needClosePage = true;
                return true;
            } else if (url.contains("evvario://startPerform")) {
                String arr[] = url.substring(11).split("/");
                if (arr != null && arr.length > 1) {
                    int roomId = Integer.parseInt(arr[1]);
                    requestRecordPermissions(roomId);
                }
                return true;
            } else if (url.contains("evvario://bindBack")) {
                // The bind result is handled in parseBindPhoneData, which may finish the screen.
                parseBindPhoneData(url);
                return true;
            } else if(url.contains("evvario://appPay")) {
                String arr[] = url.substring(10).split("/");
                try {
                    if (arr.length > 1) {
                        String decodeData = new String(Base64.decode(arr[1], Base64.DEFAULT));
                        JSONObject jsonObject = new JSONObject(decodeData);
                        // Missing keys give 0 through optInt.
                        int payType = jsonObject.optInt("type");
                        int spend = jsonObject.optInt("spend");
                        int productId = 0;
                        JSONArray jsonArray = jsonObject.optJSONArray("productIdObj");
                        // Picks the first product whose type equals the payment type; with no
                        // match or no array the product id stays 0.
                        if(jsonArray != null && jsonArray.length() > 0) {
                            int len = jsonArray.length();
                            for(int i = 0; i < len; i++) {
                                JSONObject productObject = jsonArray.getJSONObject(i);
                                ProductInfo productInfo = ProductInfo.parseData(productObject.toString());
                                if(productInfo.getType() == payType) {
                                    productId = productInfo.getProductId();
                                    break;
                                }
                            }
                        }
                        // Recharge starts only when the payload segment exists; malformed JSON is
                        // logged and no recharge starts.
                        rechargeManager.recharge(payType, productId, spend);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The http check also matches https, so any web link loads in place; other schemes
                // open an external app when one can handle them and are dropped otherwise.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returning true for every URL means the WebView never loads a link by itself, only
            // through the explicit loadUrl above.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();//证书无效时拒绝加载
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Shows image choosers and swaps the WebView for fullscreen custom views inside the same
     * parent layout.
     */
    public WebChromeClient m_chromeClient = new WebChromeClient() {

        // The custom view currently shown in place of the WebView, or null.
        private View myView = null;

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Stores the callback so onActivityResult or the dialog dismiss listener can answer it
            // later; it is answered once and then cleared.
            mUploadMessageAboveL = valueCallback;
            String[] types = fileChooserParams.getAcceptTypes();
            boolean shown = false;
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals("image/*")) {
                    showAvatarDialog();
                    shown = true;
                }
            }
            // Other types are refused at once with null so the page's input is not left waiting.
            if (!shown) {
                mUploadMessageAboveL = null;
                valueCallback.onReceiveValue(null);
            }

            // true tells the WebView the chooser is handled here.
            return true;
        }

        // Callback for the current custom view, cleared once it has been told the view is hidden.
        private CustomViewCallback myCallback = null;

        @Override
        public void onHideCustomView() {
            // Puts the WebView back into the parent the custom view occupied.
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(webView);
                myView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // If a custom view is already up, the new request only ends the old one and shows
            // nothing.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            // The WebView is removed and the custom view added to the same parent, so
            // onHideCustomView can reverse the swap.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            myView = view;
            myCallback = customViewCallback;
        }

    };
    /**
     * Request codes for gallery and camera, matched in onActivityResult.
     */
    public static final int PHOTO_RESULTCODE = 1111;
    public static final int CAMERA_RESULTCODE = 2222;
    /**
     * Uri of the compressed camera or crop file, used when the result intent carries no data.
     */
    public Uri imageUri;
    /**
     * Pending file chooser callback shared by the chrome client, dialog and result handling; null
     * means nothing is waiting.
     */
    public ValueCallback<Uri[]> mUploadMessageAboveL;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //选择图片后返回

        if (resultCode == RESULT_OK && requestCode == PHOTO_RESULTCODE) {
            // Without a waiting callback the gallery result is discarded.
            if (mUploadMessageAboveL == null) return;
            if (intent != null && resultCode == RESULT_OK) {
                intent.getData();
            }
            if (mUploadMessageAboveL != null) {
                // Gallery results carry the picked image as the intent's data string.
                onActivityResultAboveL(requestCode, resultCode, intent);
            }
        }
        if (resultCode == RESULT_OK && requestCode == CAMERA_RESULTCODE) {
            //拍照返回
            File file = FileUtil.compressFile(Environment.getExternalStorageDirectory() + "/myPhoto/temp", -1, false, false);
            // Compresses the capture that intoPhoto directed to /myPhoto/temp; a null file answers
            // the page with no result.
            if (file == null) {
                onActivityResultAboveL(requestCode, RESULT_CANCELED, null);
                return;
            }
            // From Android N a FileProvider content Uri is built, as in intoPhoto, instead of a
            // file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(HtmlDisplayActivity.this, getPackageName() + ".fileprovider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }

            if (mUploadMessageAboveL == null) return;
            if (intent != null && resultCode == RESULT_OK) {
                intent.getData();
            }
            if (mUploadMessageAboveL != null) {
                // When the intent is null or carries no data, onActivityResultAboveL falls back to
                // imageUri.
                onActivityResultAboveL(requestCode, resultCode, intent);
            }
        }
        // Request code 111 reads a compressed file from /myPhoto/croptemp and passes a null intent
        // so imageUri is sent.
        if (resultCode == RESULT_OK && requestCode == 111) {
            try {
                File file = FileUtil.compressFile(Environment.getExternalStorageDirectory() + "/myPhoto/croptemp", -1, false);
                if (file == null) {
                    onActivityResultAboveL(requestCode, RESULT_CANCELED, null);
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(HtmlDisplayActivity.this, getPackageName() + ".fileprovider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }

                if (mUploadMessageAboveL == null) return;
                if (intent != null && resultCode == RESULT_OK) {
                    intent.getData();
                }
                if (mUploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On cancel, dismissing the dialog lets its dismiss listener send null to the callback.
        if (resultCode == RESULT_CANCELED) {
            //用户取消，web 必须处理用户响应，一定要发送null
            if (avatarDialog != null && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Exits when the callback was already answered, so a second result never reaches the page.
        if (mUploadMessageAboveL == null) {
            return;
        }
        // results stays null on any non-OK code, which the page receives as a cancelled choice.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A ClipData list gives one Uri per item, but a data string, when present,
                // replaces it with a single Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else {
                // A null intent means the file was written by this app, so imageUri is returned.
                results = new Uri[]{imageUri};
            }
            // A camera result whose intent has neither data nor clip items also falls back to
            // imageUri.
            if (results == null && requestCode == CAMERA_RESULTCODE) {
                results = new Uri[]{imageUri};
            }
        }
        mUploadMessageAboveL.onReceiveValue(results);
        // Clearing before dismissing means the dismiss listener finds no callback and sends no
        // second value.
        mUploadMessageAboveL = null;
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks web history unless needClosePage is set or history is empty, and then
        // finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // 以后点击返回按钮都是直接关闭活动了
            if(!needClosePage) {
                // webView有存在可返回栈，webView返回上一个页面
                if (webView.canGoBack()) {
                    webView.goBack();// 返回前一个页面
                    return true;
                }
            }
            finish();
        }
        // After finish the key still passes to the base handler.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (webView != null) {
            Uri data = intent.getData();
            if (data != null) {
                // The new intent's url query parameter is sent to getAuthen; success and error
                // both reload the stored url, not that parameter.
                String urlString = data.getQueryParameter("url");
                MyModel.newInstance().getAuthen(urlString).subscribe(new Observer<BaseRep<Object>>() {

                    @Override
                    public void onError(Throwable e) {
                        webView.loadUrl(url);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> baseRep) {
                        webView.loadUrl(url);
                    }
                });
            }
        }
    }

    /**
     * Built anew on each image chooser request; its dismiss listener is what answers the page with
     * null.
     */
    public Dialog avatarDialog;
    public LinearLayout ll_avatar_dialog;

    private void showAvatarDialog() {
        avatarDialog = new Dialog(this, R.style.dialog);
        // Any dismissal while a callback is still pending answers it with null, so the page never
        // waits on a closed dialog.
        avatarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                    mUploadMessageAboveL = null;
                }
            }
        });
        View cardDialog2 = LayoutInflater.from(this).inflate(R.layout.card_dialog2, null);
        TextView btnOne = (TextView) cardDialog2.findViewById(R.id.btn_one);
        TextView btnTwo = (TextView) cardDialog2.findViewById(R.id.btn_two);
        TextView btnCancel = (TextView) cardDialog2.findViewById(R.id.btn_cancel);
        ll_avatar_dialog = (LinearLayout) cardDialog2.findViewById(R.id.ll_avatar_dialog);
        ll_avatar_dialog.setVisibility(View.VISIBLE);
        avatarDialog.setContentView(cardDialog2);
        // Full-width, bottom-aligned and closable by touching outside.
        avatarDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        avatarDialog.getWindow().setGravity(Gravity.BOTTOM);
        avatarDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        avatarDialog.setCanceledOnTouchOutside(true);
        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        avatarDialog.show();
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    /**
     * 读取相册
     */
    private void requestReadPermissions() {
        // If read access is denied only a toast is shown; the dialog stays open and the callback
        // waits until it is dismissed.
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                Log.e(TAG, "所有权限都已打开！");
                getPic();
            } else {
                Utils.showToast("缺少读取手机相册权限！");
            }
        });
    }

    /**
     * 从相册里获取照片
     */
    private void getPic() {//打开的文件类型为图像
        // The picked image's Uri comes back as intent data under PHOTO_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, PHOTO_RESULTCODE);
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermissions() {
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                Log.e(TAG, "所有权限都已打开！");
                intoPhoto();
            } else {
                Utils.showToast("缺少相机权限！");
                // Denial dismisses the dialog, which answers the page with null.
                avatarDialog.dismiss();
            }
        });
    }

    /**
     * 拍照上传
     */
    private void intoPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Targets the com.android.camera package only when it has a launch intent; otherwise the
        // system picks a camera app.
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            // 设置照相的包名
            intent.setPackage("com.android.camera");
        }
        //新建目录
        File f = new File(Environment.getExternalStorageDirectory() + "/myPhoto");
        if (!f.exists()) {
            f.mkdirs();
        }
        // Deleting the old temp file means the file read in onActivityResult comes from this
        // capture.
        File f2 = new File(Environment.getExternalStorageDirectory() + "/myPhoto/temp");
        if (f2.exists()) {
            f2.delete();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(HtmlDisplayActivity.this, getPackageName() + ".fileprovider", f2);
        } else {
            uri = Uri.fromFile(f2);
        }
        // The camera writes to this Uri, the same path onActivityResult compresses.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_RESULTCODE);
    }

    /**
     * 请求录音权限
     *
     * @param roomId
     */
    private void requestRecordPermissions(int roomId) {
        // The helper is created once and kept, since onRequestPermissionsResult forwards results
        // to it.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionInterface() {
            @Override
            public void requestPermissionsSuccess() {
                // Even after the request succeeds, audio recording is checked again before opening
                // the push stream for the room.
                if (!permissionHelper.checkAudioRecordPermission()) {
                    Utils.showToast("您未开启录音权限，请先开启后再试！");
                } else {
                    EnterRoomUtils.toPushStreamActivity(HtmlDisplayActivity.this, roomId);
                }
            }

            @Override
            public void requestPermissionsFail(String errorMsg) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 申请结果转给 permissionHelper，开播的回调才会执行
        if (permissionHelper != null) {
            permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        // Every exit returns RESULT_OK with the launching intent, so extras set by setBindStatus
        // reach the caller.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    private void parseBindPhoneData(String url) {
        String arr[] = url.substring(10).split("/");
        if (arr != null && arr.length > 1) {
            try {
                String jsonStr = Utils.base64ToUrl(arr[1]);
                JSONObject jsonObject = new JSONObject(jsonStr);
                int bindPhone = jsonObject.optInt("bind");
                int unBind = jsonObject.optInt("unbind");
                String phoneNumber = jsonObject.optString("phone");
                // bind=1 wins over unbind=1; if neither is 1 the screen stays open, and parse
                // failures are ignored.
                if (bindPhone == 1) {
                    setBindStatus(true, phoneNumber);
                } else if (unBind == 1) {
                    setBindStatus(false, "");
                }
            } catch (Exception e) {

            }
        }
    }

    private void setBindStatus(boolean bindSuccess, String phoneNumber) {
        Intent intent = getIntent();
        // Updates the cached user's bind state when a user and bind record exist, then returns the
        // result through intent extras; unbinding stores an empty number.
        UserInfo mUserInfo = CommonData.newInstance().getUserInfo();
        if(mUserInfo != null) {
            MobileBind mobileBind = mUserInfo.getMobileBind();
            if(mobileBind != null) {
                mobileBind.setBindStatus(bindSuccess);
                mobileBind.setPhoneNumber(phoneNumber);
            }
        }
        intent.putExtra("bindStatus", bindSuccess);
        intent.putExtra("phoneNumber", phoneNumber);
        finish();
    }
}
