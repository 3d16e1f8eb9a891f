// Stand-in for the one-key mobile login SDK (gateway auth, not the SDK): answers in this process with a token made from its input.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * How the login page looks; the stand-in's page shows only the login button text and the privacy
 * line, the other values are only kept.
 */
public class AuthUIConfig {
    /**
     * Only logBtnText and the privacy fields are read; the logo, slogan, number, status bar, nav,
     * switch-account, checkbox and orientation values change nothing in this stub, whereas the SDK
     * builds its page from them.
     */
    private boolean lightColor;
    private boolean navHidden;
    private int statusBarColor;
    private int statusBarUIFlag;
    private boolean logoHidden;
    private String logoImgPath;
    private int logoWidth;
    private int logoHeight;
    private String sloganText;
    private int sloganTextColor;
    private int sloganTextSize;
    private int sloganOffsetY;
    private int numberColor;
    private int numFieldOffsetY;
    private int numberSize;
    private String logBtnText;
    private String logBtnBackgroundPath;
    private int logBtnTextColor;
    private int logBtnTextSize;
    private int logBtnHeight;
    private int logBtnMarginLeftAndRight;
    private int logBtnOffsetY;
    private boolean switchAccHidden;
    private boolean checkboxHidden;
    private String privacyBefore;
    private int screenOrientation;
    private String appPrivacyOneName;
    private String appPrivacyOneUrl;
    private String appPrivacyTwoName;
    private String appPrivacyTwoUrl;
    private int appPrivacyBaseColor;
    private int appPrivacyColor;

    /**
     * Stand-in internal, read by PhoneNumberAuthHelper.
     */
    String getLogBtnText() {
        return logBtnText;
    }

    /**
     * Stand-in internal: the privacy line under the login button, each agreement's name opening its page in a
     * web view of its own; Back closes it.
     */
    LinearLayout privacyLine(Context context) {
        // No agreement checkbox is drawn, whatever checkboxHidden holds, and the login button
        // reports it as checked; the SDK shows a checkbox unless it is hidden.
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_HORIZONTAL);
        String[][] parts = {{privacyBefore, null}, {appPrivacyOneName, appPrivacyOneUrl}, {"和", null},
                {appPrivacyTwoName, appPrivacyTwoUrl}};
        for (final String[] part : parts) {
            TextView text = new TextView(context);
            text.setText(part[0]);
            text.setTextColor(part[1] == null ? appPrivacyBaseColor : appPrivacyColor);
            if (part[1] != null) {
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebView web = new WebView(v.getContext());
                        web.setWebViewClient(new WebViewClient());
                        Dialog page = new Dialog(v.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        page.setContentView(web);
                        page.show();
                        web.loadUrl(part[1]);
                    }
                });
            }
            line.addView(text);
        }
        return line;
    }

    public static class Builder {
        private final AuthUIConfig mConfig = new AuthUIConfig();

        public Builder setLightColor(boolean lightColor) {
            mConfig.lightColor = lightColor;
            return this;
        }

        public Builder setNavHidden(boolean navHidden) {
            mConfig.navHidden = navHidden;
            return this;
        }

        public Builder setStatusBarColor(int statusBarColor) {
            mConfig.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setStatusBarUIFlag(int statusBarUIFlag) {
            mConfig.statusBarUIFlag = statusBarUIFlag;
            return this;
        }

        public Builder setLogoHidden(boolean logoHidden) {
            mConfig.logoHidden = logoHidden;
            return this;
        }

        public Builder setLogoImgPath(String logoImgPath) {
            mConfig.logoImgPath = logoImgPath;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            mConfig.logoWidth = logoWidth;
            return this;
        }

        public Builder setLogoHeight(int logoHeight) {
            mConfig.logoHeight = logoHeight;
            return this;
        }

        public Builder setSloganText(String sloganText) {
            mConfig.sloganText = sloganText;
            return this;
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            mConfig.sloganTextColor = sloganTextColor;
            return this;
        }

        public Builder setSloganTextSize(int sloganTextSize) {
            mConfig.sloganTextSize = sloganTextSize;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            mConfig.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            mConfig.numberColor = numberColor;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            mConfig.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            mConfig.numberSize = numberSize;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            mConfig.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String logBtnBackgroundPath) {
            mConfig.logBtnBackgroundPath = logBtnBackgroundPath;
            return this;
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            mConfig.logBtnTextColor = logBtnTextColor;
            return this;
        }

        public Builder setLogBtnTextSize(int logBtnTextSize) {
            mConfig.logBtnTextSize = logBtnTextSize;
            return this;
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            mConfig.logBtnHeight = logBtnHeight;
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int logBtnMarginLeftAndRight) {
            mConfig.logBtnMarginLeftAndRight = logBtnMarginLeftAndRight;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            mConfig.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setAppPrivacyOne(String appPrivacyOneName, String appPrivacyOneUrl) {
            mConfig.appPrivacyOneName = appPrivacyOneName;
            mConfig.appPrivacyOneUrl = appPrivacyOneUrl;
            return this;
        }

        public Builder setAppPrivacyTwo(String appPrivacyTwoName, String appPrivacyTwoUrl) {
            mConfig.appPrivacyTwoName = appPrivacyTwoName;
            mConfig.appPrivacyTwoUrl = appPrivacyTwoUrl;
            return this;
        }

        public Builder setAppPrivacyColor(int appPrivacyBaseColor, int appPrivacyColor) {
            mConfig.appPrivacyBaseColor = appPrivacyBaseColor;
            mConfig.appPrivacyColor = appPrivacyColor;
            return this;
        }

        public Builder setSwitchAccHidden(boolean switchAccHidden) {
            mConfig.switchAccHidden = switchAccHidden;
            return this;
        }

        public Builder setCheckboxHidden(boolean checkboxHidden) {
            mConfig.checkboxHidden = checkboxHidden;
            return this;
        }

        public Builder setPrivacyBefore(String privacyBefore) {
            mConfig.privacyBefore = privacyBefore;
            return this;
        }

        public Builder setScreenOrientation(int screenOrientation) {
            mConfig.screenOrientation = screenOrientation;
            return this;
        }

        public AuthUIConfig create() {
            return mConfig;
        }
    }
}
