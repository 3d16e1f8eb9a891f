/*
 * Holds session-wide data in one shared instance reached through newInstance: login, user and
 * system info, plus the local search history. It also defines numeric login-type codes and strings
 * for the privacy policy and user agreement pages.
 */
package com.evvario.utils;

import com.evvario.entity.LoginInfo;
import com.evvario.entity.SysInfo;
import com.evvario.entity.UserInfo;

import java.util.ArrayList;

public class CommonData {
    /**
     * volatile so the double-checked locking in newInstance never hands another thread a partly
     * built object.
     */
    public volatile static CommonData commonData = null;
    //本地保存的搜索记录
    public ArrayList<String> searchHistoryList;
    /**
     * Login-type codes; 6 is not defined here.
     */
    public static final int COMMON_LOGIN_TYPE = 0;
    public static final int SINA_LOGIN_TYPE = 1;
    public static final int QQ_LOGIN_TYPE = 2;
    public static final int RENREN_LOGIN_TYPE = 3;
    public static final int VISITOR_LOGIN_TYPE = 4;
    public static final int WX_LOGIN_TYPE = 5;
    public static final int ONE_KEY_LOGIN_TYPE = 7;
    public static final int ONE_KEY_LOGIN_TYPE_ALI = 8;
    public final static String PRIVACY_RULE = "https://pics.app.example/clause/privacyPolicy.html";
    public final static String USERAGREEMENT_RULE = "https://pics.app.example/clause/userAgreement.html";
    public final static String PRIVACY_RULE_ALI = "https://pics.app.example/clause/privacyPolicyNoArrow.html";
    public final static String USERAGREEMENT_RULE_ALI = "https://pics.app.example/clause/userAgreementNoArrow.html";

    public LoginInfo loginInfo;
    public UserInfo userInfo;
    public SysInfo sysInfo;

    /**
     * Returns the same shared object on every call, creating it once under the class lock.
     */
    public static CommonData newInstance() {
        if (commonData == null) {
            synchronized (CommonData.class) {
                if (commonData == null) {
                    commonData = new CommonData();
                }

            }
        }
        return commonData;
    }

    /**
     * Public, so new CommonData() builds a separate object that does not share state with
     * newInstance.
     */
    public CommonData() {
    }

    /**
     * Never returns null: an empty LoginInfo is created on first use, while getSysInfo and
     * getUserInfo return null until set.
     */
    public LoginInfo getLoginInfo() {
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
        }
        return loginInfo;
    }

    /**
     * Created empty on first call so callers can add to it without a null check.
     */
    public ArrayList<String> getSearchHistoryList() {
        if (searchHistoryList == null) {
            searchHistoryList = new ArrayList<>();
        }
        return searchHistoryList;
    }

    public SysInfo getSysInfo() {
        return sysInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setSysInfo(SysInfo sysInfo) {
        this.sysInfo = sysInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
