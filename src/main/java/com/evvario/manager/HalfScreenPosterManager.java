/*
 * Shows a web page in a dialog pinned to the bottom of the screen, sized to the area below the
 * video player. initPosterView must run first, since it creates the dialog and works out its
 * height. setWebView builds a new web view each time, adds user and room data to the URL, and
 * shows the dialog. App-scheme links open in-app screens, and any other link loads into the same
 * view. Dismissing, switching room or closing tears the page down to different degrees.
 */
package com.evvario.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvario.ui.R;
import com.evvario.utils.CustomUrlUtil;
import com.evvario.utils.Utils;
import com.evvario.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HalfScreenPosterManager {

    public Dialog dialog; // 弹窗
    public X5WebView wv_show_poster_show;//webview

    public int height; // 弹窗高度
    /**
     * Records the type passed to the latest setWebView call.
     */
    public int type = 0;//当前来源

    public static final int TYPE_AFTER_REFRESH_MONEY = 1;

    /**
     * The dismiss listener is removed before destroying the web view, because dismissing would
     * otherwise call loadUrl on the destroyed view.
     */
    public void closeManager() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
        if (wv_show_poster_show != null) {
            wv_show_poster_show.removeAllViews();
            wv_show_poster_show.destroy();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    public void dismissWebViewDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Must be called before setWebView, which uses dialog without a null check and sizes the
     * window with height.
     */
    public void initPosterView(Activity activity) {
        dialog = new Dialog(activity, R.style.dialog);
        //弹窗高度为屏幕高度减去播放器高度、视频顶部边距和状态栏高度
        height = Utils.getWindowHeight() - Utils.getDefaultPlayerHeight() - Utils.getVideoTopMargin() - Utils.getStateHeight(activity);
    }

    public void setWebView(Activity activity, String url, int RoomId, int type) {
        this.type = type;
        // Any previous web view is destroyed, so each call gets a fresh page and view.
        if (wv_show_poster_show != null) {
            wv_show_poster_show.removeAllViews();
            wv_show_poster_show.destroy();
        }
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_half_screen_poster, null);
        wv_show_poster_show = inflate.findViewById(R.id.wv_show_poster_show);
        wv_show_poster_show.getView().setBackgroundColor(0);
        //把app信息拼进url
        StringBuilder stringBuilder = new StringBuilder(url);
        if (url.contains("?")) {
            url = stringBuilder.append("&activity=").append(Utils.getWebViewUserInfo(activity)).toString();
        } else {
            url = stringBuilder.append("?activity=").append(Utils.getWebViewUserInfo(activity)).toString();
        }

        // By this point a query always exists, so "&" is correct. An existing roomid in the given
        // URL is kept as is.
        if (!url.contains("roomid=")) {
            url = stringBuilder.append("&roomid=").append(RoomId).toString();
        }

        wv_show_poster_show.loadUrl(url);
        wv_show_poster_show.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    if (url.startsWith("evvario")) {
                        Intent intent = null;
                        try {
                            intent = CustomUrlUtil.parseUrl(url, activity, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            CustomUrlUtil.startActivity(activity, intent);
                        }
                        return true;
                    }
                    webView.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }
        });

        dialog.setContentView(inflate);
        // Without a window the layout cannot be applied, so the dialog is not shown.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setDimAmount(0.0f);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);//设置布局
        dialog.getWindow().setGravity(Gravity.BOTTOM);//dialog居于底部
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.anim_translate_inout_style);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal only blanks the page; the view stays alive until the next setWebView
                // or closeManager destroys it.
                wv_show_poster_show.loadUrl("about:blank");
            }
        });
        dialog.show();
    }

    /**
     * Clears the page and dismisses the dialog; the dismiss listener then loads about:blank. The
     * web view itself is not destroyed.
     */
    public void switchRoom() {
        if (wv_show_poster_show != null) {
            wv_show_poster_show.removeAllViews();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
